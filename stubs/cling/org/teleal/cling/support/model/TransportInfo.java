/*
 * Stand-in for the cling 1.0 UPnP library (org.teleal.cling), which no registry serves: only the
 * members that com.media.dlna.DLNAPlayer calls. See stubs/cling/de/mideom/upnp/UpnpClient.java.
 */
package org.teleal.cling.support.model;

public class TransportInfo {
	private final TransportState currentTransportState;

	public TransportInfo(TransportState currentTransportState) {
		this.currentTransportState = currentTransportState;
	}

	public TransportState getCurrentTransportState() {
		return currentTransportState;
	}
}
