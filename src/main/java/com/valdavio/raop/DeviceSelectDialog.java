/*
 * Holds only the chosen speaker, null until something assigns it.
 */
package com.valdavio.raop;

/**
 * The device that a device choice dialog picked. Nothing opens such a dialog; the home screens only
 * read its choice.
 */
public class DeviceSelectDialog {
	public DeviceInfo mCurSelectInfo;
}
