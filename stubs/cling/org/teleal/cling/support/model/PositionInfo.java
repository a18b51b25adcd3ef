/*
 * Stand-in for the cling 1.0 UPnP library (org.teleal.cling), which no registry serves: only the
 * members that com.media.dlna.DLNAPlayer calls. See stubs/cling/de/mideom/upnp/UpnpClient.java.
 */
package org.teleal.cling.support.model;

/** A GetPositionInfo answer; jupnp's PositionInfo turns its H:MM:SS times into seconds. */
public class PositionInfo extends org.jupnp.support.model.PositionInfo {
	public PositionInfo(long track, String trackDuration, String trackURI, String relTime, String absTime) {
		super(track, trackDuration, trackURI, relTime, absTime);
	}
}
