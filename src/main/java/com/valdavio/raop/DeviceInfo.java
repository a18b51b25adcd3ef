/*
 * Mutable record that DeviceScan fills from a resolved mDNS service; its public fields are set by
 * the constructor.
 */
package com.valdavio.raop;

/**
 * A speaker that can be played on: its name, address and RAOP port. The local device has port 0.
 */
public class DeviceInfo {
	public String name;
	public String ipAddr;
	public int port;

	public DeviceInfo(String name, String ipAddr, int port) {
		this.name = name;
		this.ipAddr = ipAddr;
		this.port = port;
	}
}
