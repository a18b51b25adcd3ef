/*
 * Stand-in for the cling 1.0 UPnP library (org.teleal.cling), which no registry serves: only the
 * members that com.media.dlna.DLNAPlayer calls. See stubs/cling/de/mideom/upnp/UpnpClient.java.
 */
package org.teleal.cling.model.meta;

import org.teleal.cling.model.types.ServiceId;

import java.net.URL;

public abstract class Service {
	private final String serviceType;
	private final ServiceId serviceId;
	private final URL controlURL;

	protected Service(String serviceType, ServiceId serviceId, URL controlURL) {
		this.serviceType = serviceType;
		this.serviceId = serviceId;
		this.controlURL = controlURL;
	}

	public String getServiceType() {
		return serviceType;
	}

	public ServiceId getServiceId() {
		return serviceId;
	}

	/** Where its actions are sent as SOAP requests. */
	public URL getControlURL() {
		return controlURL;
	}

	/**
	 * Any name gives an Action; cling returns null for undeclared ones.
	 */
	public Action getAction(String name) {
		return new Action(name, this);
	}
}
