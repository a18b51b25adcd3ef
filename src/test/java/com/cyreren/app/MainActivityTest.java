package com.cyreren.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import stubs.media.MediaStoreStandIn;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
	private ActivityController<MainActivity> controller;
	private MainActivity activity;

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

	private String row(int position, int id) {
		ListView list = (ListView) activity.findViewById(R.id.lv_airplaylist);
		return ((TextView) list.getAdapter().getView(position, null, list).findViewById(id)).getText().toString();
	}

	@Test
	public void showsTheFiveRowsWithTheLibraryCounts() {
		String[] names = { "Playlists", "Albums", "Artists", "Library", "Settings" };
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
		for (int i = 0; i < screens.length; i++) {
			list.performItemClick(null, i, 0);
			started = shadowOf(activity).getNextStartedActivity();
			assertEquals(screens[i].getName(), started.getComponent().getClassName());
		}
		assertEquals("All_ID", started.getStringExtra("GetMusic_IDType"));
	}

	@Test
	public void settingsNeedTheSpeakersWifi() {
		ListView list = (ListView) activity.findViewById(R.id.lv_airplaylist);
		list.performItemClick(null, 4, 0);
		assertNull(shadowOf(activity).getNextStartedActivity());
		assertEquals(activity.getString(R.string.error_no_device_settings), ShadowToast.getTextOfLatestToast());
	}
}
