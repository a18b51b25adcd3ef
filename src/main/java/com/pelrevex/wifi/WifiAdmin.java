/*
 * Wraps the system WifiManager, taken from the application context, to switch WiFi on, scan,
 * report the current SSID and add, join or remove saved networks. Saved networks are matched by
 * SSID with double quotes removed, so the quoted form that WifiConfiguration keeps and the plain
 * form of scan results compare equal.
 */
package com.pelrevex.wifi;

import android.content.Context;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import com.pelrevex.wifi.WifiApSettings.AccessPoint;

import java.util.List;

/**
 * The WifiManager calls of the auto-connect task.
 */
public class WifiAdmin {
	private WifiManager mWifiManager;

	public WifiAdmin(Context context) {
		mWifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
	}

	public int checkState() {
		return mWifiManager.getWifiState();
	}

	public void openWifi() {
		// Only asks for WiFi when it is off; the switch happens asynchronously, so checkState may
		// still report enabling.
		if (!mWifiManager.isWifiEnabled()) {
			mWifiManager.setWifiEnabled(true);
		}
	}

	/**
	 * Results arrive later; getWifiManagerScanResult returns what the last finished scan left.
	 */
	public void startScan() {
		mWifiManager.startScan();
	}

	public List<ScanResult> getWifiManagerScanResult() {
		return mWifiManager.getScanResults();
	}

	/**
	 * The SSID of the network that WiFi is on, without its quotes; null when there is none.
	 */
	public String getSSID() {
		WifiInfo info = mWifiManager.getConnectionInfo();
		// All double quotes are removed, e.g. "HomeNet" becomes HomeNet.
		return (info == null || info.getSSID() == null) ? null : info.getSSID().replace("\"", "");
	}

	private WifiConfiguration getConfiguration(String ssid) {
		List<WifiConfiguration> configs = mWifiManager.getConfiguredNetworks();
		if (configs != null) {
			for (WifiConfiguration config : configs) {
				// The first saved network whose unquoted SSID matches wins.
				if (config.SSID != null && config.SSID.replace("\"", "").equals(ssid)) {
					return config;
				}
			}
		}
		return null;
	}

	public boolean isConfiguration(ScanResult result) {
		return getConfiguration(result.SSID) != null;
	}

	public boolean connectConfiguration(String ssid) {
		WifiConfiguration config = getConfiguration(ssid);
		// Passing true disables the other saved networks so the system tries this one.
		return config != null && mWifiManager.enableNetwork(config.networkId, true);
	}

	/**
	 * Adds the network with its password for its security type (an AccessPoint type) and joins it.
	 */
	public boolean Connect(String ssid, String password, int type) {
		WifiConfiguration config = new WifiConfiguration();
		// WifiConfiguration takes the SSID in double quotes.
		config.SSID = "\"" + ssid + "\"";
		if (type == AccessPoint.SECURITY_NONE) {
			config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
		} else if (type == AccessPoint.SECURITY_WEP) {
			config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
			config.allowedAuthAlgorithms.set(WifiConfiguration.AuthAlgorithm.OPEN);
			config.allowedAuthAlgorithms.set(WifiConfiguration.AuthAlgorithm.SHARED);
			config.wepKeys[0] = "\"" + password + "\"";
			config.wepTxKeyIndex = 0;
		} else {
			// PSK, and EAP too, put the password in as a pre-shared key.
			config.preSharedKey = "\"" + password + "\"";
		}
		int networkId = mWifiManager.addNetwork(config);
		// addNetwork gives -1 on failure, in which case nothing is enabled.
		return networkId != -1 && mWifiManager.enableNetwork(networkId, true);
	}

	public boolean Forget(String ssid) {
		WifiConfiguration config = getConfiguration(ssid);
		return config != null && mWifiManager.removeNetwork(config.networkId);
	}
}
