/*
 * Stand-in for the cling 1.0 UPnP library (org.teleal.cling), which no registry serves: only the
 * members that com.media.dlna.DLNAPlayer calls. See stubs/cling/de/mideom/upnp/UpnpClient.java.
 */
package org.teleal.cling.model.types;

/** A UPnP ui4, checked by jupnp's type of the same name. */
public class UnsignedIntegerFourBytes {
	private final org.jupnp.model.types.UnsignedIntegerFourBytes value;

	public UnsignedIntegerFourBytes(long value) {
		this.value = new org.jupnp.model.types.UnsignedIntegerFourBytes(value);
	}

	@Override
	public String toString() {
		return value.toString();
	}
}
