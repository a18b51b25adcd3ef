/*
 * Stand-in for the cling 1.0 UPnP library (org.teleal.cling), which no registry serves: only the
 * members that com.media.dlna.DLNAPlayer calls. See stubs/cling/de/mideom/upnp/UpnpClient.java.
 */
package org.teleal.cling.support.renderingcontrol.callback;

import org.teleal.cling.controlpoint.ActionCallback;
import org.teleal.cling.model.action.ActionInvocation;
import org.teleal.cling.model.meta.Service;
import org.teleal.cling.model.types.UnsignedIntegerFourBytes;

/** Sets the volume of the renderer's Master channel. */
public abstract class SetVolume extends ActionCallback {
	public SetVolume(UnsignedIntegerFourBytes instanceId, Service service, long newVolume) {
		super(new ActionInvocation(service.getAction("SetVolume")));
		actionInvocation.setInput("InstanceID", instanceId);
		actionInvocation.setInput("Channel", "Master");
		// Sent unchecked; cling's type rejects values outside 0 to 65535.
		actionInvocation.setInput("DesiredVolume", newVolume);
	}
}
