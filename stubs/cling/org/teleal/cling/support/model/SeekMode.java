/*
 * Stand-in for the cling 1.0 UPnP library (org.teleal.cling), which no registry serves: only the
 * members that com.media.dlna.DLNAPlayer calls. See stubs/cling/de/mideom/upnp/UpnpClient.java.
 */
package org.teleal.cling.support.model;

/** The Unit of an AVTransport Seek. */
public enum SeekMode {
	TRACK_NR, ABS_TIME, REL_TIME, ABS_COUNT, REL_COUNT
}
