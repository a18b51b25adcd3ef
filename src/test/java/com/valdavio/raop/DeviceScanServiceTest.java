/*
 * Tests DeviceScanService finding a SpeakerStandIn named "Kitchen" (built with 5000 and 8081) over
 * a WiFi network marked connected. Results are read from the static GlobalFiled.mDeviceScan that
 * the service fills. waitForSpeaker idles the main looper and polls that device list for up to 15
 * s. One test follows a rename, then the loss and partial return of WiFi; the other drives the
 * pick-device window the service toggles and checks the selection a tap makes.
 */
package com.valdavio.raop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.DhcpInfo;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.widget.ListView;

import com.norlerix.GlobalFiled;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import org.robolectric.shadow.api.Shadow;

import stubs.speaker.SpeakerStandIn;

@RunWith(RobolectricTestRunner.class)
public class DeviceScanServiceTest {
	private SpeakerStandIn speaker;
	private ServiceController<DeviceScanService> service;

	@Before
	public void setUp() throws Exception {
		speaker = new SpeakerStandIn("Kitchen", 5000, 8081);
		speaker.start();
		WifiManager wifi = (WifiManager) RuntimeEnvironment.getApplication().getSystemService(Context.WIFI_SERVICE);
		DhcpInfo dhcp = new DhcpInfo();
		// The DHCP address and a connected WiFi network are both in place before the service is
		// created; the speaker is then expected at 127.0.0.1.
		dhcp.ipAddress = 0x0100007f;
		shadowOf(wifi).setDhcpInfo(dhcp);
		shadowOf(cm()).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
		service = Robolectric.buildService(DeviceScanService.class).create();
	}

	private static ConnectivityManager cm() {
		return (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
	}

	@After
	public void tearDown() throws Exception {
		service.destroy();
		speaker.stop();
	}

	private DeviceInfo waitForSpeaker(String name) throws InterruptedException {
		// 150 rounds of 100 ms give about 15 s; idling first lets the service's main-thread work
		// update the list before it is read.
		for (int i = 0; i < 150; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			DeviceScan scan = GlobalFiled.mDeviceScan;
			if (scan != null) {
				// The scan may not exist yet, so null is passed over until the next round; names
				// are compared exactly.
				for (DeviceInfo d : scan.getDeviceSelect().getDeviceList()) {
					if (d.name.equals(name)) {
						return d;
					}
				}
			}
			Thread.sleep(100);
		}
		throw new AssertionError("no speaker " + name);
	}

	@Test
	public void findsTheSpeakerBehindLocalHostAndFindsItAgainUnderItsNewName() throws Exception {
		DeviceInfo found = waitForSpeaker("Kitchen");
		assertEquals("127.0.0.1", found.ipAddr);
		assertEquals(5000, found.port);
		// Index 0 always holds "This phone", so the found speaker comes after it, which is why the
		// pick test taps position 1.
		assertEquals("This phone", GlobalFiled.mDeviceScan.getDeviceSelect().getDeviceList().get(0).name);

		speaker.rename("Hall");
		// The change-name broadcast makes the service look again, and the speaker must turn up
		// under its new name.
		RuntimeEnvironment.getApplication().sendBroadcast(new Intent(DeviceScanService.ACTION_DEVICESCANSERVICE_AIRDEVICE_CHANGENAME));
		waitForSpeaker("Hall");

		// Losing WiFi must clear the scan within 5 s (50 rounds of 100 ms).
		shadowOf(cm()).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.DISCONNECTED));
		for (int i = 0; i < 50 && GlobalFiled.mDeviceScan != null; i++) {
			Thread.sleep(100);
		}
		assertNull(GlobalFiled.mDeviceScan);

		WifiManager wifi = (WifiManager) RuntimeEnvironment.getApplication().getSystemService(Context.WIFI_SERVICE);
		// An empty DhcpInfo with a network that is only CONNECTING must not bring the scan back
		// within 2.5 s.
		shadowOf(wifi).setDhcpInfo(new DhcpInfo());
		shadowOf(cm()).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTING,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTING));
		Thread.sleep(2500);
		assertNull(GlobalFiled.mDeviceScan);
	}

	@Test
	public void theDeviceButtonTogglesTheListWhereATapSelectsASpeaker() throws Exception {
		waitForSpeaker("Kitchen");
		Intent pick = new Intent(DeviceScanService.ACTION_DEVICESCANSERVICE_PICKDEVICE);
		RuntimeEnvironment.getApplication().sendBroadcast(pick);
		shadowOf(Looper.getMainLooper()).idle();
		ShadowWindowManagerImpl windows = (ShadowWindowManagerImpl) Shadow.extract(RuntimeEnvironment.getApplication().getSystemService(Context.WINDOW_SERVICE));
		// The first pick broadcast opens one window listing two devices, this phone and Kitchen;
		// the same broadcast sent again closes it.
		assertEquals(1, windows.getViews().size());
		ListView list = (ListView) windows.getViews().get(0).findViewById(com.cyreren.app.R.id.pick_device_listview);
		assertEquals(2, list.getAdapter().getCount());
		RuntimeEnvironment.getApplication().sendBroadcast(pick);
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(windows.getViews().isEmpty());

		RuntimeEnvironment.getApplication().sendBroadcast(pick);
		shadowOf(Looper.getMainLooper()).idle();
		list = (ListView) windows.getViews().get(0).findViewById(com.cyreren.app.R.id.pick_device_listview);
		// Tapping position 1 closes the window and makes Kitchen the current device, at index 1.
		list.performItemClick(null, 1, 1);
		assertTrue(windows.getViews().isEmpty());
		assertEquals(1, GlobalFiled.mDeviceScan.getDeviceSelect().getCurDeviceIndex());
		assertEquals("Kitchen", GlobalFiled.mDeviceScan.getDeviceSelect().getCurDeviceInfo().name);
	}
}
