/*
 * Stand-in for the cling 1.0 UPnP library (org.teleal.cling), which no registry serves: only the
 * members that com.media.dlna.DLNAPlayer calls. See stubs/cling/de/mideom/upnp/UpnpClient.java.
 */
package org.teleal.cling.model.message;

/** The HTTP status of a control request that failed; 0 where no answer came. */
public class UpnpResponse {
	/**
	 * Only toString shows these; cling's has getters.
	 */
	private final int statusCode;
	private final String statusMessage;

	public UpnpResponse(int statusCode, String statusMessage) {
		this.statusCode = statusCode;
		this.statusMessage = statusMessage;
	}

	@Override
	public String toString() {
		return statusCode + " " + statusMessage;
	}
}
