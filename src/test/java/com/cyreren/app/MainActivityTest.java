/*
 * Robolectric tests of MainActivity, the launcher list of Playlists, Albums, Artists, Library and
 * Settings rows. Each test gets a fresh activity, launched with the package's launch intent after
 * three songs are added through MediaStoreStandIn, so the row counts come from those songs. Tests
 * click rows, buttons, menu items and keys, then read the outcome from Robolectric shadows:
 * started activities and services, stopped services, dialogs, toasts and scan paths. Only the
 * volume test writes the global GlobalFiled.mDeviceScan, and it always clears it again.
 */
package com.cyreren.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.net.DhcpInfo;
import android.net.wifi.WifiManager;
import android.os.Environment;
import android.os.Looper;
import android.view.KeyEvent;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaScannerConnection;
import org.robolectric.shadows.ShadowToast;

import com.norlerix.GlobalFiled;
import com.pelrevex.Preferences.SettingParameter;
import com.valdavio.raop.DeviceInfo;
import com.valdavio.raop.DeviceScan;
import com.valdavio.raop.DeviceScanService;

import java.util.ArrayList;

import stubs.media.MediaStoreStandIn;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
	private ActivityController<MainActivity> controller;
	private MainActivity activity;

	/**
	 * Songs go in before the activity is built so its list is filled from them: two albums (First,
	 * Second), two artists (Ann, Bob) and three songs. setup() then takes the activity through
	 * create, start and resume.
	 */
	@Before
	public void startFromLauncher() {
		MediaStoreStandIn.install();
		MediaStoreStandIn.addSong(RuntimeEnvironment.getApplication(), "One", "Ann", "First", 180000, "/sdcard/one.wav");
		MediaStoreStandIn.addSong(RuntimeEnvironment.getApplication(), "Two", "Ann", "Second", 200000, "/sdcard/two.wav");
		MediaStoreStandIn.addSong(RuntimeEnvironment.getApplication(), "Three", "Bob", "Second", 210000, "/sdcard/three.wav");
		Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
		controller = Robolectric.buildActivity(MainActivity.class, launch).setup();
		activity = controller.get();
	}

	/**
	 * Drains the started-service queue and returns the newest intent, or null if none; later calls
	 * then see only services started after this one.
	 */
	private Intent lastStartedService() {
		Intent last = null;
		for (Intent next; (next = shadowOf(activity).getNextStartedService()) != null;) {
			last = next;
		}
		return last;
	}

	/**
	 * Builds the adapter's view for a row with nothing to reuse and reads one TextView from it.
	 */
	private String row(int position, int id) {
		ListView list = (ListView) activity.findViewById(R.id.lv_airplaylist);
		return ((TextView) list.getAdapter().getView(position, null, list).findViewById(id)).getText().toString();
	}

	@Test
	public void showsTheFiveRowsWithTheLibraryCounts() {
		String[] names = { "Playlists", "Albums", "Artists", "Library", "Settings" };
		// Counts follow from the songs added in setUp; the Settings row has no count.
		String[] counts = { "0", "2", "2", "3", "" };
		for (int i = 0; i < 5; i++) {
			assertEquals(names[i], row(i, R.id.tvName));
			assertEquals(counts[i], row(i, R.id.tvNum));
		}
	}

	@Test
	public void rowsOpenTheirScreens() {
		ListView list = (ListView) activity.findViewById(R.id.lv_airplaylist);
		Class<?>[] screens = { Airplay_APlayListActivity.class, Airplay_AlbumsActivity.class,
				Airplay_ArtistsActivity.class, Airplay_AListActivity.class };
		Intent started = null;
		// Each click starts one activity and getNextStartedActivity consumes it, so row i is
		// paired with screens[i].
		for (int i = 0; i < screens.length; i++) {
			list.performItemClick(null, i, 0);
			started = shadowOf(activity).getNextStartedActivity();
			assertEquals(screens[i].getName(), started.getComponent().getClassName());
		}
		// Only the Library row's intent, the last one started, is checked for All_ID.
		assertEquals("All_ID", started.getStringExtra("GetMusic_IDType"));
	}

	@Test
	public void exitAsksFirst() {
		activity.findViewById(R.id.playlist_button_return).performClick();
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals(activity.getString(R.string.exit_message), shadowOf(dialog).getMessage().toString());
		// Idling the main looper runs the click's posted work before isFinishing is read: No keeps
		// the screen, Yes finishes it.
		dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(activity.isFinishing());
		activity.findViewById(R.id.playlist_button_return).performClick();
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(activity.isFinishing());
	}

	@Test
	public void menuScansAndExitClosesEveryScreenAndService() {
		// Menu item 2 starts a media scan whose first saved path must be the external storage
		// root.
		shadowOf(activity).clickMenuItem(2);
		assertEquals(Environment.getExternalStorageDirectory().getAbsolutePath(), ShadowMediaScannerConnection.getSavedPaths().iterator().next());
		// Another screen and the scan service exist outside this activity, so exit (menu item 3)
		// must close those too.
		Airplay_AlbumsActivity albums = Robolectric.buildActivity(Airplay_AlbumsActivity.class).setup().get();
		ServiceController<DeviceScanService> scan = Robolectric.buildService(DeviceScanService.class).create();
		shadowOf(activity).clickMenuItem(3);
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(activity.isFinishing());
		assertTrue(albums.isFinishing());
		// Stops are read in order: the music service must stop before DeviceScanService.
		assertEquals(Airplay_MusicService.class.getName(), shadowOf(activity).getNextStoppedService().getComponent().getClassName());
		assertEquals(DeviceScanService.class.getName(), shadowOf(activity).getNextStoppedService().getComponent().getClassName());
		scan.destroy();
	}

	@Test
	public void turnButtonsOpenThePlayingListAndThePlayer() {
		activity.findViewById(R.id.playlist_button_hide).performClick();
		Intent started = shadowOf(activity).getNextStartedActivity();
		assertEquals(Airplay_CurPlayListActivity.class.getName(), started.getComponent().getClassName());
		assertEquals("Playing", started.getStringExtra("GetMusic_IDType"));
		activity.findViewById(R.id.playlist_button_player).performClick();
		assertEquals(Airplay_MusicPlayActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void volumeKeysReachThePhoneOrTheSelectedSpeaker() {
		AudioManager audio = (AudioManager) activity.getSystemService(Context.AUDIO_SERVICE);
		// With no speaker selected, a press raises the phone's music stream by max/11 in integer
		// division; a maximum of 15, for example, takes 5 to 6.
		audio.setStreamVolume(AudioManager.STREAM_MUSIC, 5, 0);
		activity.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP));
		assertEquals(5 + audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC) / 11, audio.getStreamVolume(AudioManager.STREAM_MUSIC));

		// A DHCP address on the shadow WifiManager and a DeviceScan in GlobalFiled.mDeviceScan let
		// Kitchen be made the current speaker.
		WifiManager wifi = (WifiManager) activity.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
		DhcpInfo dhcp = new DhcpInfo();
		dhcp.ipAddress = 0x0100007f;
		shadowOf(wifi).setDhcpInfo(dhcp);
		GlobalFiled.mDeviceScan = new DeviceScan(activity);
		try {
			ArrayList<DeviceInfo> speakers = new ArrayList<DeviceInfo>();
			speakers.add(new DeviceInfo("Kitchen", "127.0.0.1", 5000));
			GlobalFiled.mDeviceScan.getDeviceSelect().setDeviceList(speakers);
			GlobalFiled.mDeviceScan.getDeviceSelect().setCurDeviceInfo(speakers.get(0));
			// From 95, one press must send the service an updateVolume command carrying 100 and
			// save 100 as the AirPlay volume.
			new SettingParameter(activity).setAirPlayVolume(95);
			activity.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP));
			Intent sent = lastStartedService();
			assertEquals("updateVolume", sent.getStringExtra("play"));
			assertEquals(100, sent.getIntExtra("volume", 0));
			assertEquals(100, new SettingParameter(activity).getAirPlayVolume());
		} finally {
			GlobalFiled.mDeviceScan.destroy();
			GlobalFiled.mDeviceScan = null;
		}
	}

	@Test
	public void settingsNeedTheSpeakersWifi() {
		ListView list = (ListView) activity.findViewById(R.id.lv_airplaylist);
		// Row 4 is Settings; with no speaker selected it starts nothing and toasts the no-device
		// error.
		list.performItemClick(null, 4, 0);
		assertNull(shadowOf(activity).getNextStartedActivity());
		assertEquals(activity.getString(R.string.error_no_device_settings), ShadowToast.getTextOfLatestToast());
	}
}
