/*
 * Stand-in for the cling 1.0 UPnP library (org.teleal.cling), which no registry serves: only the
 * members that com.media.dlna.DLNAPlayer calls. See stubs/cling/de/mideom/upnp/UpnpClient.java.
 */
package org.teleal.cling.model.meta;

import org.teleal.cling.model.types.ServiceId;

import java.net.URL;

/** A service of a device on the network. */
public class RemoteService extends Service {
	/**
	 * Cling's takes a control URI, not a URL.
	 */
	public RemoteService(String serviceType, ServiceId serviceId, URL controlURL) {
		super(serviceType, serviceId, controlURL);
	}
}
