/*
 * Stand-in for the cling 1.0 UPnP library (org.teleal.cling), which no registry serves: only the
 * members that com.media.dlna.DLNAPlayer calls. See stubs/cling/de/mideom/upnp/UpnpClient.java.
 */
package org.teleal.cling.support.model;

public enum TransportState {
	STOPPED, PLAYING, TRANSITIONING, PAUSED_PLAYBACK, PAUSED_RECORDING, RECORDING, NO_MEDIA_PRESENT, CUSTOM;

	public static TransportState valueOrCustomOf(String state) {
		try {
			return valueOf(state);
		} catch (RuntimeException e) {
			// Drops the unknown text, which cling's CUSTOM keeps.
			return CUSTOM;
		}
	}
}
