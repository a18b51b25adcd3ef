/*
 * Stand-in for the cling 1.0 UPnP library (org.teleal.cling), which no registry serves: only the
 * members that com.media.dlna.DLNAPlayer calls. See stubs/cling/de/mideom/upnp/UpnpClient.java.
 */
package org.teleal.cling.model.meta;

public class Action {
	private final String name;
	private final Service service;

	public Action(String name, Service service) {
		this.name = name;
		this.service = service;
	}

	public String getName() {
		return name;
	}

	public Service getService() {
		return service;
	}

	@Override
	public String toString() {
		return service.getServiceType() + "#" + name;
	}
}
