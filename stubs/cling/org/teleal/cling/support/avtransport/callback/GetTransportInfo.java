/*
 * Stand-in for the cling 1.0 UPnP library (org.teleal.cling), which no registry serves: only the
 * members that com.media.dlna.DLNAPlayer calls. See stubs/cling/de/mideom/upnp/UpnpClient.java.
 */
package org.teleal.cling.support.avtransport.callback;

import org.teleal.cling.controlpoint.ActionCallback;
import org.teleal.cling.model.action.ActionInvocation;
import org.teleal.cling.model.meta.Service;
import org.teleal.cling.model.types.UnsignedIntegerFourBytes;
import org.teleal.cling.support.model.TransportInfo;
import org.teleal.cling.support.model.TransportState;

public abstract class GetTransportInfo extends ActionCallback {
	public GetTransportInfo(UnsignedIntegerFourBytes instanceId, Service service) {
		super(new ActionInvocation(service.getAction("GetTransportInfo")));
		actionInvocation.setInput("InstanceID", instanceId);
	}

	@Override
	public void success(ActionInvocation invocation) {
		// Reads only the state; cling's also keeps status and speed.
		received(invocation, new TransportInfo(TransportState.valueOrCustomOf(invocation.getOutput("CurrentTransportState"))));
	}

	public abstract void received(ActionInvocation invocation, TransportInfo transportInfo);
}
