/*
 * Tests the prompt that DeviceScanService shows in a window when the pick-device broadcast arrives
 * with WiFi off and no scan present. setUp clears GlobalFiled.mDeviceScan, turns WiFi off and
 * disconnected, creates the service and sends the pick broadcast, so each test begins with exactly
 * one prompt window. window() always reads the most recently added view from
 * ShadowWindowManagerImpl. untilThePasswordIsAsked walks from OK through WiFi on, the scan results
 * and the speaker list to the password field, and the last two tests cancel or connect from there.
 */
package com.valdavio.raop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.cyreren.app.R;
import com.norlerix.GlobalFiled;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowScanResult;
import org.robolectric.shadows.ShadowWifiInfo;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.util.Arrays;

/** With no speaker found, the device button offers to join the speaker's WiFi. */
@RunWith(RobolectricTestRunner.class)
public class DeviceAutoConnectTest {
	private Context app;
	private WifiManager wifi;
	private ServiceController<DeviceScanService> service;
	private ShadowWindowManagerImpl windows;

	@Before
	public void setUp() {
		app = RuntimeEnvironment.getApplication();
		GlobalFiled.mDeviceScan = null;
		wifi = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
		// With WiFi disabled and a disconnected network, the pick broadcast shows the join prompt
		// instead of a device list.
		wifi.setWifiEnabled(false);
		wifiConnected(NetworkInfo.State.DISCONNECTED);
		windows = (ShadowWindowManagerImpl) Shadow.extract(app.getSystemService(Context.WINDOW_SERVICE));
		service = Robolectric.buildService(DeviceScanService.class).create();
		app.sendBroadcast(new Intent(DeviceScanService.ACTION_DEVICESCANSERVICE_PICKDEVICE));
		shadowOf(Looper.getMainLooper()).idle();
	}

	@After
	public void tearDown() {
		service.destroy();
	}

	private void wifiConnected(NetworkInfo.State state) {
		ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		// The detailed state is chosen to match the coarse one; the remaining arguments are
		// subtype 0 and available true.
		shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(
				state == NetworkInfo.State.CONNECTED ? NetworkInfo.DetailedState.CONNECTED : NetworkInfo.DetailedState.DISCONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, state));
	}

	private View window() {
		// The last view is the one added most recently; with no window open this throws
		// IndexOutOfBoundsException.
		return windows.getViews().get(windows.getViews().size() - 1);
	}

	private String body() {
		return ((TextView) window().findViewById(R.id.pick_device_connect_task_body)).getText().toString();
	}

	/** Runs the main looper until the condition holds, for up to 10 s. */
	private void await(java.util.function.BooleanSupplier condition) throws InterruptedException {
		// 200 rounds of 50 ms give 10 s. Idling each round lets work that background threads post
		// reach the views, and the final assert fails the test if time runs out.
		for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertTrue(condition.getAsBoolean());
	}

	@Test
	public void thePromptClosesByCancelBackAndATouchOutside() {
		// Each way of closing removes the only window, so the broadcast is sent again to reopen
		// the prompt before the next way is tried.
		assertEquals(1, windows.getViews().size());
		window().findViewById(R.id.pick_device_ask_connect_cancel).performClick();
		assertTrue(windows.getViews().isEmpty());

		app.sendBroadcast(new Intent(DeviceScanService.ACTION_DEVICESCANSERVICE_PICKDEVICE));
		shadowOf(Looper.getMainLooper()).idle();
		View prompt = window();
		prompt.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		prompt.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		assertTrue(windows.getViews().isEmpty());

		app.sendBroadcast(new Intent(DeviceScanService.ACTION_DEVICESCANSERVICE_PICKDEVICE));
		shadowOf(Looper.getMainLooper()).idle();
		// ACTION_OUTSIDE is the event a window receives for a touch outside its bounds; its
		// coordinates do not matter here.
		window().dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_OUTSIDE, 0, 0, 0));
		assertTrue(windows.getViews().isEmpty());
	}

	/** OK, then the speakers' list, where the secured one asks for its password. */
	private void untilThePasswordIsAsked() throws Exception {
		// Kitchen is open and Hall is secured, and both share their first three BSSID bytes, which
		// Home does not. The list is then expected to hold two entries, with Hall at position 1.
		shadowOf(wifi).setScanResults(Arrays.asList(
				ShadowScanResult.newInstance("Kitchen", "84:5d:d7:a0:00:01", "[ESS]", -40, 2412),
				ShadowScanResult.newInstance("Hall", "84:5d:d7:a0:00:02", "[WPA2-PSK-CCMP][ESS]", -60, 2437),
				ShadowScanResult.newInstance("Home", "00:11:22:33:44:55", "[WPA2-PSK-CCMP][ESS]", -50, 2462)));
		// OK must turn WiFi on. The scan-results broadcast is sent by hand only after that, since
		// the results were set in advance.
		window().findViewById(R.id.pick_device_ask_connect_ok).performClick();
		await(() -> wifi.isWifiEnabled());
		app.sendBroadcast(new Intent(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION));
		final ListView speakers = (ListView) window().findViewById(R.id.pick_device_ask_connect_list);
		await(() -> speakers.getVisibility() == View.VISIBLE && speakers.getAdapter() != null);
		assertEquals(2, speakers.getAdapter().getCount());

		// Position 1 is Hall, the secured network, so the password row must become visible.
		speakers.performItemClick(null, 1, 1);
		final View password = window().findViewById(R.id.ll_password);
		await(() -> password.getVisibility() == View.VISIBLE);
	}

	@Test
	public void cancelAtThePasswordJoinsNothing() throws Exception {
		untilThePasswordIsAsked();
		((EditText) window().findViewById(R.id.et_password)).setText("sec");
		// Pressing pick_device_connect_task_btn here cancels, so 500 ms later no network has been
		// configured.
		window().findViewById(R.id.pick_device_connect_task_btn).performClick();
		Thread.sleep(500);
		assertTrue(wifi.getConfiguredNetworks().isEmpty());
	}

	@Test
	public void okTurnsWifiOnListsTheSpeakersAndJoinsTheChosenOneWithItsPassword() throws Exception {
		untilThePasswordIsAsked();
		((EditText) window().findViewById(R.id.et_password)).setText("secret");
		// Connect must add a WifiConfiguration whose SSID and key are wrapped in double quotes,
		// the form WifiManager expects for plain-text values.
		window().findViewById(R.id.pick_device_connect_task_btn_connect).performClick();
		await(() -> !wifi.getConfiguredNetworks().isEmpty());
		WifiConfiguration joined = wifi.getConfiguredNetworks().get(0);
		assertEquals("\"Hall\"", joined.SSID);
		assertEquals("\"secret\"", joined.preSharedKey);

		// With the connection info set to Hall and WiFi connected, the body must read "Hall:"
		// followed by the success string, and the button must turn to OK, which closes the window.
		WifiInfo info = ShadowWifiInfo.newInstance();
		shadowOf(info).setSSID("Hall");
		shadowOf(info).setBSSID("84:5d:d7:a0:00:02");
		shadowOf(wifi).setConnectionInfo(info);
		wifiConnected(NetworkInfo.State.CONNECTED);
		await(() -> body().equals("Hall:" + app.getString(R.string.pick_device_connect_task_body_wifi_connect_succeed)));
		final Button button = (Button) window().findViewById(R.id.pick_device_connect_task_btn);
		await(() -> button.getText().toString().equals(app.getString(R.string.pick_device_connect_task_btn_ok)));
		button.performClick();
		assertTrue(windows.getViews().isEmpty());
	}
}
