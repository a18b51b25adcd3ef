/*
 * Stand-in for the cling 1.0 UPnP library (org.teleal.cling), which no registry serves: only the
 * members that com.media.dlna.DLNAPlayer calls. See stubs/cling/de/mideom/upnp/UpnpClient.java.
 */
package org.teleal.cling.support.avtransport.callback;

import org.teleal.cling.controlpoint.ActionCallback;
import org.teleal.cling.model.action.ActionInvocation;
import org.teleal.cling.model.meta.Service;
import org.teleal.cling.model.types.UnsignedIntegerFourBytes;
import org.teleal.cling.support.model.PositionInfo;

/**
 * Sends GetPositionInfo for one InstanceID and hands received a PositionInfo, a missing Track
 * counting as 0.
 */
public abstract class GetPositionInfo extends ActionCallback {
	public GetPositionInfo(UnsignedIntegerFourBytes instanceId, Service service) {
		super(new ActionInvocation(service.getAction("GetPositionInfo")));
		actionInvocation.setInput("InstanceID", instanceId);
	}

	@Override
	public void success(ActionInvocation invocation) {
		String track = invocation.getOutput("Track");
		received(invocation, new PositionInfo(track == null ? 0 : Long.parseLong(track), invocation.getOutput("TrackDuration"),
				invocation.getOutput("TrackURI"), invocation.getOutput("RelTime"), invocation.getOutput("AbsTime")));
	}

	public abstract void received(ActionInvocation invocation, PositionInfo positionInfo);
}
