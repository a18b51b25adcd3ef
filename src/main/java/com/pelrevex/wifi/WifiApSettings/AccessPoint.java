/*
 * Sorts a scan result into one of four security types by searching its capabilities text.
 */
package com.pelrevex.wifi.WifiApSettings;

import android.net.wifi.ScanResult;

public class AccessPoint {
	public static final int SECURITY_NONE = 0;
	public static final int SECURITY_WEP = 1;
	public static final int SECURITY_PSK = 2;
	public static final int SECURITY_EAP = 3;

	/**
	 * The security type that a scan result's capabilities announce: 0 for an open network.
	 */
	public static int getSecurity(ScanResult result) {
		String capabilities = result.capabilities == null ? "" : result.capabilities;
		// The checks run in order, so capabilities naming both WEP and PSK count as WEP; null, or
		// text naming none of them, counts as open.
		if (capabilities.contains("WEP")) {
			return SECURITY_WEP;
		} else if (capabilities.contains("PSK")) {
			return SECURITY_PSK;
		} else if (capabilities.contains("EAP")) {
			return SECURITY_EAP;
		}
		return SECURITY_NONE;
	}
}
