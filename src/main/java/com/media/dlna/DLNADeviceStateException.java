/*
 * Checked exception DLNAPlayer throws when no renderer with the expected friendly name is found.
 */
package com.media.dlna;

public class DLNADeviceStateException extends Exception {
	public final static String DLNADeviceStateException = "dlna_device_state_exception";
}
