/*
 * Mutable holder for one access point: its SSID, whether it is secured, whether it is remembered,
 * its signal level, whether the phone is connected to it, and a security-type number. The
 * constructor sets every field and each setter replaces one, with no checks.
 */
package com.pelrevex.wifi.WifiApSettings;

/**
 * One access point as the WiFi list shows it.
 */
public class WifiListData {
	private String ssid;
	private boolean security;
	private boolean remember;
	/**
	 * SwitchListAdapter uses it as an index into four-entry icon tables, so keep it in 0..3.
	 */
	private int level;
	private boolean connected;
	private int securitytype;

	public WifiListData(String ssid, boolean security, boolean remember, int level, boolean connected, int securitytype) {
		this.ssid = ssid;
		this.security = security;
		this.remember = remember;
		this.level = level;
		this.connected = connected;
		this.securitytype = securitytype;
	}

	public String getSSID() { return ssid; }
	public void setSSID(String ssid) { this.ssid = ssid; }
	public boolean getSecurity() { return security; }
	public void setSecurity(boolean security) { this.security = security; }
	public boolean getRemember() { return remember; }
	public void setRemember(boolean remember) { this.remember = remember; }
	public int getLevel() { return level; }
	public void setLevel(int level) { this.level = level; }
	public boolean getConnected() { return connected; }
	public void setConnected(boolean connected) { this.connected = connected; }
	public int getSecuritytype() { return securitytype; }
	public void setSecuritytype(int securitytype) { this.securitytype = securitytype; }
}
