package com.cyreren.app;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubs.media.MediaStoreStandIn;

/**
 * The program's start: Robolectric launches MainActivity from the launcher, with a few songs in the
 * media library stand-in, and this prints what the main screen shows. A run, not a test.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {
	public static void main(String[] args) {
		System.exit(JUnitCore.runClasses(Start.class).wasSuccessful() ? 0 : 1);
	}

	@Test
	public void start() {
		MediaStoreStandIn.install();
		MediaStoreStandIn.addSong(RuntimeEnvironment.getApplication(), "Morning", "Ann", "First", 180000, "/sdcard/Music/morning.wav");
		MediaStoreStandIn.addSong(RuntimeEnvironment.getApplication(), "Noon", "Ann", "Second", 200000, "/sdcard/Music/noon.wav");
		MediaStoreStandIn.addSong(RuntimeEnvironment.getApplication(), "Night", "Bob", "Second", 210000, "/sdcard/Music/night.wav");
		Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
		MainActivity activity = Robolectric.buildActivity(MainActivity.class, launch).setup().get();
		ListView list = (ListView) activity.findViewById(R.id.lv_airplaylist);
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			android.view.View row = list.getAdapter().getView(i, null, list);
			System.out.println(((TextView) row.findViewById(R.id.tvName)).getText() + "\t"
					+ ((TextView) row.findViewById(R.id.tvNum)).getText());
		}
	}
}
