/*
 * Tests MainActivity_two, the grid home reached through its launcher entry, and the NewSetting
 * screens it leads to. Each test has two songs in MediaStoreStandIn and a running SpeakerStandIn
 * named "Kitchen". home() launches through Start.launcherIntent, and started() builds whatever
 * activity the given one last asked to start, so a test can follow a click into the next screen.
 * answer() plays a settings sub-screen: it clicks a preference and returns RESULT_OK with one
 * Serializable extra, after which speaker.get shows what NewSettingActivity sent. await and
 * onTheSpeakersWifi come from WebSettingsTest.
 */
package com.weltalor.setting;

import static com.weltalor.setting.WebSettingsTest.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.text.InputType;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.cyreren.app.MainActivity_two;
import com.cyreren.app.R;
import com.cyreren.app.Start;
import com.pelrevex.Dialog.WaitRestartDialog;
import com.pelrevex.WebSetting.datastructures.AirDevice;
import com.pelrevex.WebSetting.datastructures.Client;
import com.pelrevex.WebSetting.datastructures.JoinWired;
import com.pelrevex.WebSetting.datastructures.RemoteAP;
import com.pelrevex.WebSetting.datastructures.ThreeG;
import com.valdavio.raop.DeviceScanService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.Serializable;

import stubs.media.MediaStoreStandIn;
import stubs.speaker.SpeakerStandIn;
import xm.view.View.SwitchBox;
import xm.view.View.TextAndEditText;

/** The second home screen and the settings screens that only it opens. */
@RunWith(RobolectricTestRunner.class)
public class SecondHomeTest {
	private Context app;
	private SpeakerStandIn speaker;

	@Before
	public void setUp() throws Exception {
		app = RuntimeEnvironment.getApplication();
		MediaStoreStandIn.install();
		MediaStoreStandIn.addSong(app, "One", "Ann", "First", 180000, "/sdcard/one.mp3");
		MediaStoreStandIn.addSong(app, "Two", "Bob", "Second", 200000, "/sdcard/two.mp3");
		speaker = new SpeakerStandIn("Kitchen", 5000, 80);
		speaker.start();
	}

	@After
	public void tearDown() throws Exception {
		speaker.stop();
	}

	private MainActivity_two home() {
		// Built with the launcher intent, so the activity sees the same MAIN intent the launcher
		// would give it; setup runs create, start and resume.
		return Robolectric.buildActivity(MainActivity_two.class, Start.launcherIntent("MainActivity_two")).setup().get();
	}

	@SuppressWarnings("unchecked")
	private static <T extends Activity> T started(Activity from) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		try {
			return (T) Robolectric.buildActivity((Class<T>) Class.forName(intent.getComponent().getClassName()), intent).setup().get();
		} catch (ClassNotFoundException e) {
			throw new AssertionError(e);
		}
	}

	@Test
	public void theGridShowsItsEntriesOpensThemAndAsksBeforeExit() {
		MainActivity_two home = home();
		GridView grid = (GridView) home.findViewById(R.id.lv_airplaylist);
		// Five entries: four library screens at positions 0 to 3 and settings at 4. The albums row
		// reads "2 albums" because the two songs sit on albums First and Second.
		assertEquals(5, grid.getAdapter().getCount());
		View albums = grid.getAdapter().getView(1, null, grid);
		assertEquals("Albums", ((TextView) albums.findViewById(R.id.tvName)).getText().toString());
		assertEquals("2 albums", ((TextView) albums.findViewById(R.id.tvMessage)).getText().toString());
		String[] screens = { "Airplay_APlayListActivity", "Airplay_AlbumsActivity", "Airplay_ArtistsActivity", "Airplay_AListActivity" };
		for (int i = 0; i < 4; i++) {
			grid.performItemClick(null, i, i);
			assertTrue(shadowOf(home).getNextStartedActivity().getComponent().getClassName().endsWith(screens[i]));
		}
		// Settings needs the speaker's WiFi: before onTheSpeakersWifi a toast reports no device,
		// and afterwards NewSettingActivity starts.
		grid.performItemClick(null, 4, 4);
		assertEquals(app.getString(R.string.error_no_device_settings), ShadowToast.getTextOfLatestToast());
		WebSettingsTest.onTheSpeakersWifi(app);
		grid.performItemClick(null, 4, 4);
		assertTrue(shadowOf(home).getNextStartedActivity().getComponent().getClassName().endsWith("NewSettingActivity"));

		// The return button asks before leaving: the negative button keeps the activity, and the
		// positive one finishes it.
		home.findViewById(R.id.playlist_button_return).performClick();
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(!home.isFinishing());
		home.findViewById(R.id.playlist_button_return).performClick();
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(home.isFinishing());
	}

	@Test
	public void aFinishedMediaScanShowsTheChangeAndRestartsTheScreen() {
		MainActivity_two home = home();
		// The count covers the span from scan start to scan finish: one song added in between
		// gives "1 songs added.", and the screen then finishes and starts itself again.
		app.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_STARTED, Uri.parse("file:///sdcard")));
		shadowOf(Looper.getMainLooper()).idle();
		MediaStoreStandIn.addSong(app, "Three", "Bob", "Second", 210000, "/sdcard/three.mp3");
		app.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_FINISHED, Uri.parse("file:///sdcard")));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("Scan finished: 1 songs added.", ShadowToast.getTextOfLatestToast());
		assertTrue(home.isFinishing());
		assertTrue(shadowOf(home).getNextStartedActivity().getComponent().getClassName().endsWith("MainActivity_two"));
	}

	private NewSettingActivity newSettings() {
		WebSettingsTest.onTheSpeakersWifi(app);
		MainActivity_two home = home();
		((GridView) home.findViewById(R.id.lv_airplaylist)).performItemClick(null, 4, 4);
		// Position 4 starts NewSettingActivity once on the speaker's WiFi; started builds it from
		// the recorded intent.
		return started(home);
	}

	private void answer(NewSettingActivity settings, String key, String resultKey, Serializable value) {
		// The preference click is called directly, and the request it starts for result is
		// answered at once with RESULT_OK and the value under resultKey.
		settings.onPreferenceClick(settings.findPreference(key));
		Intent request = shadowOf(settings).getNextStartedActivityForResult().intent;
		shadowOf(settings).receiveResult(request, Activity.RESULT_OK, new Intent().putExtra(resultKey, value));
	}

	@Test
	public void theNewSettingsSendWhatTheirScreensReturn() throws Exception {
		NewSettingActivity settings = newSettings();
		settings.onPreferenceClick(settings.findPreference("key_setting_web"));
		assertTrue(shadowOf(settings).getNextStartedActivity().getComponent().getClassName().endsWith("WebSet"));

		AirDevice name = new AirDevice();
		name.name = "Hall";
		answer(settings, "key_setting_devicename", "airplay", name);
		// The setting is sent in the background, so this waits for the success toast. The speaker
		// must then hold the name under airplay/name, and the last broadcast must be the
		// change-name action.
		await(() -> app.getString(R.string.setting_remote_service_setting_succeed).equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("Hall", speaker.get("airplay", "name"));
		assertEquals(DeviceScanService.ACTION_DEVICESCANSERVICE_AIRDEVICE_CHANGENAME,
				shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().get(
						shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().size() - 1).getAction());

		Client off = new Client();
		off.enable = "OFF";
		answer(settings, "key_setting_network", "Client", off);
		// Turning the client off must show a WaitRestartDialog. The same network preference also
		// takes G3, JoinWired and RemoteAP results, each stored under its own section of the
		// speaker.
		await(() -> ShadowDialog.getLatestDialog() instanceof WaitRestartDialog);
		assertEquals("OFF", speaker.get("Client", "enable"));
		ThreeG threeG = new ThreeG();
		threeG.enable = "ON";
		threeG.WorkMode = "manual";
		threeG.APN = "internet";
		answer(settings, "key_setting_network", "G3", threeG);
		await(() -> "internet".equals(speaker.get("G3", "APN")));
		JoinWired wired = new JoinWired();
		wired.WiredMode = "StaticIP";
		wired.ip = "10.0.0.9";
		answer(settings, "key_setting_network", "JoinWired", wired);
		await(() -> "10.0.0.9".equals(speaker.get("JoinWired", "ip")));
		RemoteAP home = new RemoteAP();
		home.ssid = "Cafe";
		home.encrypt = "NONE";
		answer(settings, "key_setting_network", "RemoteAP", home);
		await(() -> "Cafe".equals(speaker.get("RemoteAP", "ssid")));
		// After the RemoteAP change, 4 s of looper time must finish the settings screen and open
		// the system WiFi settings.
		shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(4));
		assertTrue(settings.isFinishing());
		assertEquals(android.provider.Settings.ACTION_WIFI_SETTINGS, shadowOf(settings).getNextStartedActivity().getAction());
	}

	@Test
	public void theNameScreenShowsTheNameAndReturnsAValidOne() throws Exception {
		WebSettingsTest.onTheSpeakersWifi(app);
		// The name screen loads the current name from the speaker, so the test waits until
		// "Kitchen" shows.
		NewSettingDeviceNameActivity screen = Robolectric.buildActivity(NewSettingDeviceNameActivity.class).setup().get();
		TextAndEditText name = (TextAndEditText) screen.findViewById(R.id.TAE_ssid);
		await(() -> "Kitchen".equals(name.getValue()));
		View save = screen.findViewById(R.id.setting_title_save_button);
		// An empty name is rejected with the length toast; a valid one finishes the screen with an
		// AirDevice returned under "airplay".
		name.setValue("");
		save.performClick();
		assertEquals(app.getString(R.string.ssid_length_error), ShadowToast.getTextOfLatestToast());
		name.setValue("Living room");
		save.performClick();
		assertTrue(screen.isFinishing());
		assertEquals("Living room", ((AirDevice) shadowOf(screen).getResultIntent().getSerializableExtra("airplay")).name);

		// With the speaker stopped the load fails, showing the error toast and hiding the body; a
		// new speaker is started afterwards so tearDown has one to stop.
		speaker.stop();
		NewSettingDeviceNameActivity silent = Robolectric.buildActivity(NewSettingDeviceNameActivity.class).setup().get();
		await(() -> app.getString(R.string.device_setting_error).equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(View.GONE, silent.findViewById(R.id.ll_base_body).getVisibility());
		speaker = new SpeakerStandIn("Kitchen", 5000, 80);
		speaker.start();
	}

	private RadioButton option(NewSettingDeviceNetWorkActivity screen, Class<?> link) {
		RadioGroup group = (RadioGroup) screen.findViewById(R.id.rgNetworkMode);
		for (int i = 0; i < group.getChildCount(); i++) {
			// Each option carries its link type as its tag; the first child whose tag is an
			// instance of link is returned, or null if there is none.
			if (link.isInstance(group.getChildAt(i).getTag())) {
				return (RadioButton) group.getChildAt(i);
			}
		}
		return null;
	}

	/** Each field, by its id, shows the string that is its label. */
	private void assertLabels(Activity screen, int[][] labels) {
		for (int[] label : labels) {
			// label[0] is the field's view id and label[1] is the id of the string its name must
			// equal.
			assertEquals(app.getString(label[1]), ((TextAndEditText) screen.findViewById(label[0])).getName());
		}
	}

	@Test
	public void theNetworkScreenOffersTheLinksAndReturnsTheEditedOne() throws Exception {
		WebSettingsTest.onTheSpeakersWifi(app);
		// With these records the screen must build three options and check the wired one, showing
		// the wired drawable.
		speaker.record("G3", "enable", "ON", "WorkMode", "auto", "APN", "", "UserName", "", "PassWord", "");
		speaker.record("WorkMode", "workMode", "0");
		NewSettingDeviceNetWorkActivity screen = Robolectric.buildActivity(NewSettingDeviceNetWorkActivity.class).setup().get();
		RadioGroup group = (RadioGroup) screen.findViewById(R.id.rgNetworkMode);
		await(() -> group.getChildCount() == 3);
		assertTrue(option(screen, JoinWired.class).isChecked());
		assertEquals(R.drawable.network_wired, shadowOf(((android.widget.ImageView) screen.findViewById(R.id.isNetworkMode)).getDrawable()).getCreatedFromResId());

		int[][] labels = { { R.id.TAE_IPAddress, R.string.setting_remote_service_router_setting_ip_address },
				{ R.id.TAE_Mask, R.string.setting_remote_service_router_setting_subnet_mask },
				{ R.id.TAE_Gateway, R.string.setting_remote_service_router_setting_gateway },
				{ R.id.TAE_dns1, R.string.setting_remote_service_router_setting_dns_preferred },
				{ R.id.TAE_dns2, R.string.setting_remote_service_router_setting_dns_backup } };
		assertLabels(screen, labels);
		TextAndEditText ip = (TextAndEditText) screen.findViewById(R.id.TAE_IPAddress);
		((TextView) screen.findViewById(R.id.sWiredWorkMode).findViewById(R.id.listitem8_title)).setText("StaticIP");
		ip.setValue("10.0.0.300");
		screen.findViewById(R.id.setting_title_save_button).performClick();
		assertEquals(app.getString(R.string.error_paramater), ShadowToast.getTextOfLatestToast());

		// Switching to 3G shows its three labelled fields; in manual mode with an APN, save
		// finishes with a ThreeG returned under "G3".
		option(screen, ThreeG.class).performClick();
		assertLabels(screen, new int[][] { { R.id.TAE_APN, R.string.setting_remote_wireless_wlan_3g_setting_vpn },
				{ R.id.TAE_UserName, R.string.setting_remote_wireless_wlan_3g_setting_username },
				{ R.id.TAE_PassWord, R.string.setting_remote_wireless_wlan_3g_setting_password } });
		((TextView) screen.findViewById(R.id.sThreeGWorkMode).findViewById(R.id.listitem8_title)).setText("manual");
		((TextAndEditText) screen.findViewById(R.id.TAE_APN)).setValue("internet");
		screen.findViewById(R.id.setting_title_save_button).performClick();
		assertTrue(screen.isFinishing());
		assertEquals("internet", ((ThreeG) shadowOf(screen).getResultIntent().getSerializableExtra("G3")).APN);

		// Without a WorkMode record, the screen must check its first option.
		speaker.settings.remove("WorkMode");
		NewSettingDeviceNetWorkActivity noMode = Robolectric.buildActivity(NewSettingDeviceNetWorkActivity.class).setup().get();
		RadioGroup modes = (RadioGroup) noMode.findViewById(R.id.rgNetworkMode);
		await(() -> modes.getChildCount() == 3);
		assertEquals(modes.getChildAt(0).getId(), modes.getCheckedRadioButtonId());
	}

	@Test
	public void theWirelessViewReturnsThePickedNetworkOrTheClientSwitch() throws Exception {
		WebSettingsTest.onTheSpeakersWifi(app);
		NewSettingDeviceNetWorkActivity screen = Robolectric.buildActivity(NewSettingDeviceNetWorkActivity.class).setup().get();
		// The wireless view has no save button and shows the connection status and three scanned
		// networks; tapping position 1 returns the Cafe RemoteAP at once.
		await(() -> screen.findViewById(R.id.lvcWirelessScanResult) != null
				&& ((ListView) screen.findViewById(R.id.lvcWirelessScanResult)).getAdapter() != null);
		assertEquals(View.GONE, screen.findViewById(R.id.setting_title_save_button).getVisibility());
		assertEquals("Connected-Home", ((TextView) screen.findViewById(R.id.tvConnectStatus)).getText().toString());
		ListView networks = (ListView) screen.findViewById(R.id.lvcWirelessScanResult);
		assertEquals(3, networks.getAdapter().getCount());
		networks.performItemClick(null, 1, 1);
		assertTrue(screen.isFinishing());
		RemoteAP picked = (RemoteAP) shadowOf(screen).getResultIntent().getSerializableExtra("RemoteAP");
		assertEquals("Cafe", picked.ssid);

		NewSettingDeviceNetWorkActivity again = Robolectric.buildActivity(NewSettingDeviceNetWorkActivity.class).setup().get();
		// The client switch starts checked, and clicking it must return a Client with enable set
		// to OFF.
		await(() -> again.findViewById(R.id.sbWireless) != null && ((SwitchBox) again.findViewById(R.id.sbWireless)).isChecked());
		again.findViewById(R.id.sbWireless).performClick();
		assertNotNull(shadowOf(again).getResultIntent());
		assertEquals("OFF", ((Client) shadowOf(again).getResultIntent().getSerializableExtra("Client")).enable);

		NewSettingDeviceNetWorkActivity secured = Robolectric.buildActivity(NewSettingDeviceNetWorkActivity.class).setup().get();
		await(() -> secured.findViewById(R.id.lvcWirelessScanResult) != null
				&& ((ListView) secured.findViewById(R.id.lvcWirelessScanResult)).getAdapter() != null);
		((ListView) secured.findViewById(R.id.lvcWirelessScanResult)).performItemClick(null, 0, 0);
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		((CheckBox) dialog.findViewById(R.id.show_password)).setChecked(true);
		EditText password = (EditText) dialog.findViewById(R.id.etpassword);
		assertEquals(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD, password.getInputType());
		password.setText("open sesame");
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("open sesame", ((RemoteAP) shadowOf(secured).getResultIntent().getSerializableExtra("RemoteAP")).password);
	}
}
