/*
 * The constructor reads the phone's WiFi address and holds a multicast lock so that the app
 * receives mDNS packets. It then starts a thread that binds JmDNS to that address and listens for
 * RAOP services. JmDNS calls serviceAdded, which asks for the details, and serviceResolved, which
 * records the speaker; serviceRemoved drops it. After each change the found map is copied whole
 * into DeviceSelect. browse() and destroy() share the instance lock, so destroy() either keeps
 * browse() from starting or waits for it, then closes JmDNS and releases the multicast lock.
 */
package com.valdavio.raop;

import android.content.Context;
import android.net.wifi.WifiManager;
import android.text.format.Formatter;
import android.util.Log;

import java.io.IOException;
import java.net.InetAddress;
import java.util.ArrayList;
import java.util.LinkedHashMap;

import javax.jmdns.JmDNS;
import javax.jmdns.ServiceEvent;
import javax.jmdns.ServiceInfo;
import javax.jmdns.ServiceListener;

/**
 * Finds the AirPlay speakers on the WiFi network by browsing mDNS for RAOP services on the phone's
 * WiFi address, and keeps them in its DeviceSelect behind the local device.
 */
public class DeviceScan implements ServiceListener {
	private static final String TAG = "DeviceScan";
	private static final String RAOP_TYPE = "_raop._tcp.local.";

	public String mCurIPAddr;
	private DeviceSelect mDeviceSelect;
	private JmDNS mJmDNS;
	private WifiManager.MulticastLock mMulticastLock;
	/**
	 * Checked by browse() under the same lock, so a scan destroyed before its thread runs never
	 * opens JmDNS.
	 */
	private boolean mDestroyed = false;
	/**
	 * Keyed by full service name; the map keeps first-seen order, and a service resolved again
	 * replaces its entry in place.
	 */
	private final LinkedHashMap<String, DeviceInfo> mFound = new LinkedHashMap<String, DeviceInfo>();

	public DeviceScan(Context context) {
		mDeviceSelect = new DeviceSelect(context);
		WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
		mCurIPAddr = Formatter.formatIpAddress(wifiManager.getDhcpInfo().ipAddress);
		mMulticastLock = wifiManager.createMulticastLock(TAG);
		mMulticastLock.acquire();
		new Thread() {
			public void run() {
				browse();
			}
		}.start();
	}

	private synchronized void browse() {
		if (mDestroyed) {
			return;
		}
		try {
			mJmDNS = JmDNS.create(InetAddress.getByName(mCurIPAddr));
			mJmDNS.addServiceListener(RAOP_TYPE, this);
		} catch (IOException e) {
			Log.e(TAG, "mDNS on " + mCurIPAddr + " failed", e);
		}
	}

	public DeviceSelect getDeviceSelect() {
		return mDeviceSelect;
	}

	public synchronized void destroy() {
		mDestroyed = true;
		if (mJmDNS != null) {
			mJmDNS.removeServiceListener(RAOP_TYPE, this);
			try {
				mJmDNS.close();
			} catch (IOException e) {
				Log.e(TAG, "close", e);
			}
			mJmDNS = null;
		}
		if (mMulticastLock.isHeld()) {
			mMulticastLock.release();
		}
	}

	@Override
	public void serviceAdded(ServiceEvent event) {
		event.getDNS().requestServiceInfo(event.getType(), event.getName());
	}

	@Override
	public void serviceRemoved(ServiceEvent event) {
		synchronized (mFound) {
			mFound.remove(event.getName());
			mDeviceSelect.setDeviceList(new ArrayList<DeviceInfo>(mFound.values()));
		}
	}

	/**
	 * A RAOP service is named MAC@Name; the speaker is shown under the part after the '@'.
	 */
	@Override
	public void serviceResolved(ServiceEvent event) {
		ServiceInfo info = event.getInfo();
		if (info.getInet4Addresses().length == 0) {
			return;
		}
		String name = event.getName();
		synchronized (mFound) {
			// For example, "AABBCC@Kitchen" is shown as "Kitchen"; a name with no '@' gives
			// indexOf -1 and stays whole.
			mFound.put(name, new DeviceInfo(name.substring(name.indexOf('@') + 1),
					info.getInet4Addresses()[0].getHostAddress(), info.getPort()));
			mDeviceSelect.setDeviceList(new ArrayList<DeviceInfo>(mFound.values()));
		}
	}
}
