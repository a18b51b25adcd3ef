/*
 * Stand-in for the cling 1.0 UPnP library (org.teleal.cling), which no registry serves: only the
 * members that com.media.dlna.DLNAPlayer calls. See stubs/cling/de/mideom/upnp/UpnpClient.java.
 */
package org.teleal.cling.model.types;

public class ServiceId {
	private final String namespace;
	private final String id;

	public ServiceId(String namespace, String id) {
		this.namespace = namespace;
		this.id = id;
	}

	/** As a device description writes it: urn:NAMESPACE:serviceId:ID. */
	@Override
	public String toString() {
		return "urn:" + namespace + ":serviceId:" + id;
	}

	@Override
	public boolean equals(Object o) {
		return o instanceof ServiceId && toString().equals(o.toString());
	}

	@Override
	public int hashCode() {
		return toString().hashCode();
	}
}
