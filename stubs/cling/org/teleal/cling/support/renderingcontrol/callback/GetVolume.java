/*
 * Stand-in for the cling 1.0 UPnP library (org.teleal.cling), which no registry serves: only the
 * members that com.media.dlna.DLNAPlayer calls. See stubs/cling/de/mideom/upnp/UpnpClient.java.
 */
package org.teleal.cling.support.renderingcontrol.callback;

import org.teleal.cling.controlpoint.ActionCallback;
import org.teleal.cling.model.action.ActionInvocation;
import org.teleal.cling.model.meta.Service;
import org.teleal.cling.model.types.UnsignedIntegerFourBytes;

/** The volume of the renderer's Master channel. */
public abstract class GetVolume extends ActionCallback {
	public GetVolume(UnsignedIntegerFourBytes instanceId, Service service) {
		super(new ActionInvocation(service.getAction("GetVolume")));
		actionInvocation.setInput("InstanceID", instanceId);
		actionInvocation.setInput("Channel", "Master");
	}

	@Override
	public void success(ActionInvocation invocation) {
		received(invocation, Integer.parseInt(invocation.getOutput("CurrentVolume")));
	}

	public abstract void received(ActionInvocation invocation, int currentVolume);
}
