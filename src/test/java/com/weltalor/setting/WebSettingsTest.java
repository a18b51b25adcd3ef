/*
 * Walks the device settings screen, and each web-setting entry it opens, against a running
 * SpeakerStandIn. The tests check both what the dialogs show and what the speaker has stored
 * afterwards. setUp starts the speaker, fakes the phone's Wi-Fi and opens DeviceSettingActivity
 * from the main list, and every test goes on from that activity through openEntry. Requests to the
 * speaker complete off the main looper, so results are checked through await, which alternates
 * sleeping with idling the looper. The static helpers onTheSpeakersWifi and await are also used by
 * UpgradeAndWebPageTest.
 */
package com.weltalor.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.DhcpInfo;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.preference.CheckBoxPreference;
import android.provider.Settings;
import android.text.InputType;
import android.widget.EditText;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.Spinner;

import com.cyreren.app.MainActivity;
import com.cyreren.app.R;
import com.norlerix.GlobalFiled;
import com.pelrevex.Dialog.APListDialog;
import com.pelrevex.Dialog.AirNameSettingDialog;
import com.pelrevex.Dialog.ApDialog;
import com.pelrevex.Dialog.RouterSettingDialog;
import com.pelrevex.Dialog.WaitRestartDialog;
import com.pelrevex.WebSetting.datastructures.AP;
import com.valdavio.raop.DeviceInfo;
import com.valdavio.raop.DeviceScanService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWifiInfo;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import stubs.speaker.SpeakerStandIn;

/** Setting the speaker up through its web interface, from the main screen's settings row. */
@RunWith(RobolectricTestRunner.class)
public class WebSettingsTest {
	private Context app;
	private SpeakerStandIn speaker;
	private DeviceSettingActivity settings;

	/** The phone on the speaker's own WiFi, with the speaker's web interface at 127.0.0.1. */
	static void onTheSpeakersWifi(Context app) {
		// Sets the global base address first. It then fakes a connected Wi-Fi network in
		// ConnectivityManager and gives WifiManager a connection with a BSSID and DHCP details, so
		// code that checks for Wi-Fi or reads the connection finds values in place.
		GlobalFiled.IP_ADDRESS = "http://127.0.0.1";
		ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
		WifiManager wifi = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
		WifiInfo info = ShadowWifiInfo.newInstance();
		shadowOf(info).setBSSID("84:5d:d7:a0:00:01");
		shadowOf(wifi).setConnectionInfo(info);
		DhcpInfo dhcp = new DhcpInfo();
		dhcp.ipAddress = 0x0100007f;
		shadowOf(wifi).setDhcpInfo(dhcp);
	}

	/**
	 * Polls the condition up to 300 times, sleeping 50 ms and then idling the main looper each
	 * time, so a condition gets about 15 seconds to hold. The sleep gives work outside the main
	 * looper time to finish, and the idle runs whatever it posted back. The final assertion checks
	 * the condition once more, so a last-moment success still passes and a timeout fails the test.
	 */
	static void await(BooleanSupplier condition) throws InterruptedException {
		for (int i = 0; i < 300 && !condition.getAsBoolean(); i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertTrue(condition.getAsBoolean());
	}

	/**
	 * Throws ClassCastException if the latest dialog is not an AlertDialog.
	 */
	static AlertDialog latestDialog() {
		return (AlertDialog) ShadowDialog.getLatestDialog();
	}

	@Before
	public void setUp() throws Exception {
		app = RuntimeEnvironment.getApplication();
		speaker = new SpeakerStandIn("Kitchen", 5000, 80);
		speaker.start();
		onTheSpeakersWifi(app);
		// Position 4 of the main list is the row that starts DeviceSettingActivity; replaying the
		// started intent gives settings the extras the app passed.
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		((ListView) main.findViewById(R.id.lv_airplaylist)).performItemClick(null, 4, 4);
		settings = Robolectric.buildActivity(DeviceSettingActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
	}

	@After
	public void tearDown() throws Exception {
		// Stops whichever speaker the field holds, which is why a test that replaces the speaker
		// assigns the new one back to the field.
		speaker.stop();
	}

	/**
	 * Clicks the preference for key, then builds and starts whatever activity class the resulting
	 * intent names, so each test gets the real screen with the app's own extras. Because the cast
	 * is unchecked, a wrong T shows up as ClassCastException at the caller, and a class name that
	 * cannot be loaded becomes an AssertionError.
	 */
	@SuppressWarnings("unchecked")
	private <T extends Activity> T openEntry(String key) {
		settings.onPreferenceClick(settings.findPreference(key));
		Intent intent = shadowOf(settings).getNextStartedActivity();
		try {
			return (T) Robolectric.buildActivity((Class<T>) Class.forName(intent.getComponent().getClassName()), intent).setup().get();
		} catch (ClassNotFoundException e) {
			throw new AssertionError(e);
		}
	}

	/**
	 * Every change the speaker must restart for is expected to end the same way. The wait dialog
	 * appears, then four seconds of looper time let delayed work run, after which the screen
	 * finishes, the system Wi-Fi settings open and the settings screen finishes too.
	 */
	private void awaitRestartThenWifiSettings(Activity screen) throws InterruptedException {
		await(() -> ShadowDialog.getLatestDialog() instanceof WaitRestartDialog);
		shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(4));
		assertTrue(screen.isFinishing());
		assertEquals(Settings.ACTION_WIFI_SETTINGS, shadowOf(screen).getNextStartedActivity().getAction());
		assertTrue(settings.isFinishing());
	}

	@Test
	public void theSettingsScreenOpensItsEntriesAndShowsTheFirmware() throws Exception {
		// The about summary is filled in only after the speaker answers, so the test waits for it
		// before comparing the firmware text.
		await(() -> settings.findPreference("key_setting_about").getSummary() != null);
		assertEquals("Firmware: 1.0.2 & 2.1.0", settings.findPreference("key_setting_about").getSummary().toString());
		// Each pair maps a preference key to the class-name suffix its click must start.
		// getNextStartedActivity removes the intent it returns, so each loop pass reads only what
		// its own click started.
		String[][] entries = { { "key_setting_remote_air", "SettingAirDeviceActivity" }, { "key_setting_remote_ap", "SettingAPActivity" },
				{ "key_setting_remote_wireless", "SettingWirelessActivity" }, { "key_setting_remote_upgrade", "SettingUpgrade" } };
		for (String[] entry : entries) {
			settings.onPreferenceClick(settings.findPreference(entry[0]));
			assertTrue(shadowOf(settings).getNextStartedActivity().getComponent().getClassName().endsWith(entry[1]));
		}
	}

	@Test
	public void renamingSendsTheNameAndTheRescanFindsItUnderIt() throws Exception {
		// The scan service is created here and destroyed in finally, so it does not carry into
		// later tests even when an assertion fails.
		ServiceController<DeviceScanService> scan = Robolectric.buildService(DeviceScanService.class).create();
		try {
			SettingAirDeviceActivity rename = openEntry("key_setting_remote_air");
			rename.onPreferenceClick(rename.findPreference("key_service_air_setting"));
			await(() -> ShadowDialog.getLatestDialog() instanceof AirNameSettingDialog);
			AlertDialog dialog = latestDialog();
			EditText name = (EditText) dialog.findViewById(R.id.et_directory);
			assertEquals("Kitchen", name.getText().toString());
			// The confirm button stays disabled while the name equals the current one or is empty,
			// and is enabled for a different non-empty name.
			assertFalse(dialog.getButton(AlertDialog.BUTTON_POSITIVE).isEnabled());
			name.setText("");
			assertFalse(dialog.getButton(AlertDialog.BUTTON_POSITIVE).isEnabled());
			name.setText("Hall");
			assertTrue(dialog.getButton(AlertDialog.BUTTON_POSITIVE).isEnabled());
			dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
			await(() -> app.getString(R.string.setting_remote_service_setting_succeed).equals(ShadowToast.getTextOfLatestToast()));
			// The stored airplay name is checked right after the success toast, then the test
			// waits for a scan result listing the device under the new name.
			assertEquals("Hall", speaker.get("airplay", "name"));
			await(() -> {
				// mDeviceScan is checked for null so the condition answers false, rather than
				// throwing, until it is set.
				if (GlobalFiled.mDeviceScan != null) {
					for (DeviceInfo d : GlobalFiled.mDeviceScan.getDeviceSelect().getDeviceList()) {
						if (d.name.equals("Hall")) {
							return true;
						}
					}
				}
				return false;
			});
		} finally {
			scan.destroy();
		}
	}

	@Test
	public void aRenameScreenLeftWhileItAsksTheSpeakerShowsNoDialog() throws Exception {
		SettingAirDeviceActivity rename = openEntry("key_setting_remote_air");
		rename.onPreferenceClick(rename.findPreference("key_service_air_setting"));
		// Finishing right after the click closes the screen while the speaker is still being
		// asked.
		rename.finish();
		// With no condition to await, it idles a fixed 20 rounds of 50 ms, about one second,
		// before checking that the closed screen showed no rename dialog.
		for (int i = 0; i < 20; i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertFalse(ShadowDialog.getLatestDialog() instanceof AirNameSettingDialog);
	}

	@Test
	public void theSpeakersOwnWifiIsSentAndTheRestartAwaited() throws Exception {
		SettingAPActivity ap = openEntry("key_setting_remote_ap");
		ap.onPreferenceClick(ap.findPreference("key_ap_setting"));
		await(() -> ShadowDialog.getLatestDialog() instanceof ApDialog);
		AlertDialog dialog = latestDialog();
		// The dialog is expected to open filled with the speaker's current SSID, security and
		// password.
		assertEquals("Speaker-AP", ((EditText) dialog.findViewById(R.id.ssid)).getText().toString());
		assertEquals("WPA2-PSK", ((Spinner) dialog.findViewById(R.id.security)).getSelectedItem().toString());
		assertEquals("12345678", ((EditText) dialog.findViewById(R.id.password)).getText().toString());
		((EditText) dialog.findViewById(R.id.ssid)).setText("Living");
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		awaitRestartThenWifiSettings(ap);
		assertEquals("Living", speaker.get("SSID", "name"));
	}

	@Test
	public void theSpeakersInternetLinkIsShownAndANetworkJoined() throws Exception {
		List<Map<String, String>> aps = speaker.settings.get("APList");
		// A copy of entry 1 is appended, index 3 is given -40 and entry 0 is weakened to -75,
		// before the screen reads the list.
		aps.add(new LinkedHashMap<String, String>(aps.get(1)));
		aps.get(3).put("rssi", "-40");
		aps.get(0).put("rssi", "-75");
		SettingWirelessActivity wireless = openEntry("key_setting_remote_wireless");
		CheckBoxPreference client = (CheckBoxPreference) wireless.findPreference("key_wireless_switch_wireless");
		await(() -> client.isChecked());
		assertEquals("Connected-Home", client.getSummaryOn().toString());
		assertFalse(((CheckBoxPreference) wireless.findPreference("key_wireless_switch_wired")).isChecked());

		wireless.onPreferenceClick(wireless.findPreference("key_wireless_scan"));
		await(() -> ShadowDialog.getLatestDialog() instanceof APListDialog);
		ListView networks = (ListView) latestDialog().findViewById(R.id.wifi_switch_list);
		// Only two rows are expected from the edited list, Home at -70 and another network at -40.
		// Their order is not assumed, so home takes whichever index Home landed at.
		assertEquals(2, networks.getAdapter().getCount());
		int home = ((AP) networks.getAdapter().getItem(0)).name.equals("Home") ? 0 : 1;
		assertEquals("-70", ((AP) networks.getAdapter().getItem(home)).rssi);
		assertEquals("-40", ((AP) networks.getAdapter().getItem(1 - home)).rssi);
		networks.performItemClick(null, home, home);
		shadowOf(Looper.getMainLooper()).idle();
		AlertDialog password = latestDialog();
		((CheckBox) password.findViewById(R.id.show_password)).setChecked(true);
		// With show_password checked the field's input class must be plain text; TYPE_MASK_CLASS
		// strips the variation flags before comparing.
		assertEquals(InputType.TYPE_CLASS_TEXT, ((EditText) password.findViewById(R.id.etpassword)).getInputType() & InputType.TYPE_MASK_CLASS);
		((EditText) password.findViewById(R.id.etpassword)).setText("homepass2");
		password.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		awaitRestartThenWifiSettings(wireless);
		assertEquals("homepass2", speaker.get("RemoteAP", "password"));
	}

	@Test
	public void theWiredLinkIsSetStaticAndASilentSpeakerFails() throws Exception {
		SettingWirelessActivity wireless = openEntry("key_setting_remote_wireless");
		await(() -> ((CheckBoxPreference) wireless.findPreference("key_wireless_switch_wireless")).isChecked());
		wireless.onPreferenceClick(wireless.findPreference("key_wireless_wired_setting"));
		await(() -> ShadowDialog.getLatestDialog() instanceof RouterSettingDialog);
		AlertDialog router = latestDialog();
		router.findViewById(R.id.rb_router_static_ip).performClick();
		((EditText) router.findViewById(R.id.et_ip_address)).setText("10.0.0.9");
		// Stopping the speaker before confirming makes the request fail, and the app is expected
		// to show the failure toast.
		speaker.stop();
		router.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		await(() -> app.getString(R.string.setting_remote_wireless_setting_ssid_failed).equals(ShadowToast.getTextOfLatestToast()));
		// The new speaker goes back into the field so tearDown stops it. The same dialog is then
		// pressed again, so the test relies on it staying open after the failure.
		speaker = new SpeakerStandIn("Kitchen", 5000, 80);
		speaker.start();
		router.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		await(() -> ShadowDialog.getLatestDialog() instanceof WaitRestartDialog);
		// The retry must send the static mode and the address typed before the failure.
		assertEquals("StaticIP", speaker.get("JoinWired", "WiredMode"));
		assertEquals("10.0.0.9", speaker.get("JoinWired", "ip"));
	}

	@Test
	public void turningTheWirelessClientOffIsSentAndTheRestartAwaited() throws Exception {
		SettingWirelessActivity wireless = openEntry("key_setting_remote_wireless");
		CheckBoxPreference client = (CheckBoxPreference) wireless.findPreference("key_wireless_switch_wireless");
		await(() -> client.isChecked());
		// Calling the change listener with false does what unchecking the box would, without going
		// through a click.
		client.getOnPreferenceChangeListener().onPreferenceChange(client, false);
		awaitRestartThenWifiSettings(wireless);
		assertEquals("OFF", speaker.get("Client", "enable"));
	}
}
