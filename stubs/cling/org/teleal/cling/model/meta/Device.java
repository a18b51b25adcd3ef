/*
 * Stand-in for the cling 1.0 UPnP library (org.teleal.cling), which no registry serves: only the
 * members that com.media.dlna.DLNAPlayer calls. See stubs/cling/de/mideom/upnp/UpnpClient.java.
 */
package org.teleal.cling.model.meta;

import org.teleal.cling.model.types.ServiceId;

import java.util.List;

/** A device as its description tells it: its details and its services. */
public class Device {
	private final DeviceDetails details;
	private final List<RemoteService> services;

	public Device(DeviceDetails details, List<RemoteService> services) {
		this.details = details;
		this.services = services;
	}

	public DeviceDetails getDetails() {
		return details;
	}

	/** The service with that id, or null. */
	public Service findService(ServiceId serviceId) {
		// Searches only these services; cling's also searches embedded devices.
		for (RemoteService service : services) {
			if (service.getServiceId().equals(serviceId)) {
				return service;
			}
		}
		return null;
	}
}
