/*
 * Drives the firmware upgrade and the speaker's web configuration page end to end under
 * Robolectric, with a running SpeakerStandIn answering the app's requests. Each test starts the
 * speaker and the faked Wi-Fi in setUp, writes a small firmware file under external storage, and
 * stops the speaker in tearDown. openUpgrade walks from the main list through the settings screen
 * to SettingUpgrade. pickFirmware then steers the file picker to that file and hands its result
 * back, so both must run, in that order, before an upgrade click has anything to upload.
 */
package com.weltalor.setting;

import static com.weltalor.setting.WebSettingsTest.await;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.ValueCallback;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.cyreren.app.MainActivity;
import com.cyreren.app.R;
import com.pelrevex.Dialog.WaitRestartDialog;
import com.pelrevex.FileSelect.FileSelectActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

import stubs.speaker.SpeakerStandIn;

/** The firmware upgrade with its file picker, and the speaker's own configuration page. */
@RunWith(RobolectricTestRunner.class)
public class UpgradeAndWebPageTest {
	private Context app;
	private SpeakerStandIn speaker;
	private File firmware;

	@Before
	public void setUp() throws Exception {
		app = RuntimeEnvironment.getApplication();
		speaker = new SpeakerStandIn("Kitchen", 5000, 80);
		speaker.start();
		// Shares the Wi-Fi setup with WebSettingsTest, so the app sees a connected Wi-Fi network
		// and GlobalFiled.IP_ADDRESS is set before any activity starts.
		WebSettingsTest.onTheSpeakersWifi(app);
		// Marking storage as mounted lets the picker and the upload work under the external
		// storage directory; mkdirs then creates the update folder if it is absent.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		File music = new File(Environment.getExternalStorageDirectory(), "update");
		music.mkdirs();
		firmware = new File(music, "fw.bin");
		// These exact bytes are what the first test later compares with what the speaker received.
		Files.write(firmware.toPath(), "firmware image 1.0.3".getBytes("UTF-8"));
	}

	@After
	public void tearDown() throws Exception {
		speaker.stop();
	}

	/**
	 * Each step builds the next activity from the intent the previous one started. The row at
	 * position 4 of the main list leads to DeviceSettingActivity, and its upgrade preference leads
	 * to SettingUpgrade, so each screen gets the extras the app itself passed.
	 */
	private SettingUpgrade openUpgrade() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		((ListView) main.findViewById(R.id.lv_airplaylist)).performItemClick(null, 4, 4);
		DeviceSettingActivity settings = Robolectric.buildActivity(DeviceSettingActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
		settings.onPreferenceClick(settings.findPreference("key_setting_remote_upgrade"));
		return Robolectric.buildActivity(SettingUpgrade.class, shadowOf(settings).getNextStartedActivity()).setup().get();
	}

	/**
	 * Asks the adapter for a fresh view of every row and compares its tv_fileName text, so the
	 * result does not depend on which rows the ListView has laid out. An absent name fails the
	 * test with AssertionError rather than tapping a wrong row.
	 */
	private static int position(FileSelectActivity picker, String name) {
		ListView list = (ListView) picker.findViewById(R.id.lv_filename);
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			View row = list.getAdapter().getView(i, null, list);
			if (((TextView) row.findViewById(R.id.tv_fileName)).getText().toString().equals(name)) {
				return i;
			}
		}
		throw new AssertionError("no " + name);
	}

	/**
	 * Tapping by name rather than by index keeps the test independent of the order the picker
	 * lists entries in.
	 */
	private static void tap(FileSelectActivity picker, String name) {
		int i = position(picker, name);
		((ListView) picker.findViewById(R.id.lv_filename)).performItemClick(null, i, i);
	}

	private void pickFirmware(SettingUpgrade upgrade) {
		upgrade.findViewById(R.id.bt_select).performClick();
		Intent pick = shadowOf(upgrade).getNextStartedActivityForResult().intent;
		FileSelectActivity picker = Robolectric.buildActivity(FileSelectActivity.class, pick).setup().get();
		// The taps go into the storage directory, into update, back up through the .. entry and
		// down again, so going up a level is exercised before fw.bin is chosen.
		tap(picker, Environment.getExternalStorageDirectory().getName());
		tap(picker, "update");
		tap(picker, "..");
		tap(picker, "update");
		tap(picker, "fw.bin");
		// Choosing a file must finish the picker with RESULT_OK.
		assertTrue(picker.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
		// receiveResult delivers the picker's result intent to SettingUpgrade under the same
		// intent its select click started, as a real activity result would arrive.
		shadowOf(upgrade).receiveResult(pick, Activity.RESULT_OK, shadowOf(picker).getResultIntent());
	}

	@Test
	public void theUpgradeFileIsPickedAndUploadedThenTheRestartAwaited() throws Exception {
		SettingUpgrade upgrade = openUpgrade();
		upgrade.findViewById(R.id.bt_upgrade).performClick();
		// Pressing upgrade before any file is chosen is expected to show only the error toast.
		assertEquals(app.getString(R.string.setting_upgrade_error_message), ShadowToast.getTextOfLatestToast());

		pickFirmware(upgrade);
		assertEquals("File: " + firmware.getPath(), ((TextView) upgrade.findViewById(R.id.tv_filepath)).getText().toString());
		upgrade.findViewById(R.id.bt_upgrade).performClick();
		// Idling runs the posted work that shows the confirmation dialog, which the next line
		// accepts.
		shadowOf(Looper.getMainLooper()).idle();
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// The upload finishes off the main looper, so await polls until the restart dialog
		// appears; only then are the received bytes and the update request checked.
		await(() -> ShadowDialog.getLatestDialog() instanceof WaitRestartDialog);
		assertArrayEquals(Files.readAllBytes(firmware.toPath()), speaker.upgradeFile);
		assertTrue(speaker.sysupdateRequested);
	}

	@Test
	public void anUploadThatGetsNoMarkerFails() throws Exception {
		// Set before the screen opens, so the upload ends without the marker; the expected outcome
		// is the failure toast and no restart dialog.
		speaker.giveMarker = false;
		SettingUpgrade upgrade = openUpgrade();
		pickFirmware(upgrade);
		upgrade.findViewById(R.id.bt_upgrade).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		await(() -> "upload failed!".equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(!(ShadowDialog.getLatestDialog() instanceof WaitRestartDialog));
	}

	@Test
	public void theConfigurationPageKeepsItsLinksStepsBackAndHandsBackAPickedFile() {
		WebSet page = Robolectric.buildActivity(WebSet.class).setup().get();
		WebView web = (WebView) page.findViewById(R.id.wv_set);
		// The page is expected to load a_config.shtml under the base address set in setUp.
		assertEquals("http://127.0.0.1/a_config.shtml", shadowOf(web).getLastLoadedUrl());
		// Returning true means the client loaded the link in this same WebView, which the
		// last-loaded check below confirms.
		assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "http://127.0.0.1/a_net.shtml"));
		assertEquals("http://127.0.0.1/a_net.shtml", shadowOf(web).getLastLoadedUrl());
		shadowOf(web).setCanGoBack(true); // Robolectric's WebView keeps no history of its own
		// With history available, back is expected to step the WebView back once and leave the
		// activity open.
		page.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals(1, shadowOf(web).getGoBackInvocations());
		assertTrue(!page.isFinishing());

		// A one-element array lets the anonymous callback report the Uri it is handed back to the
		// test.
		final Uri[] handed = new Uri[1];
		((WebSet.MyWebChromeClient) shadowOf(web).getWebChromeClient()).openFileChooser(new ValueCallback<Uri>() {
			public void onReceiveValue(Uri value) {
				handed[0] = value;
			}
		});
		// openFileChooser is expected to start a chooser for a result; a RESULT_OK intent with
		// data fed back must reach the saved callback as that Uri.
		Intent chooser = shadowOf(page).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		shadowOf(page).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(Uri.parse("file:///sdcard/fw.bin")));
		assertEquals("file:///sdcard/fw.bin", handed[0].toString());

		// The return-home button closes the page.
		page.findViewById(R.id.bt_returnhome).performClick();
		assertTrue(page.isFinishing());
	}
}
