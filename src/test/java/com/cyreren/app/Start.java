/*
 * Runs under Robolectric as a single JUnit test; main starts it from the command line and exits
 * with 0 on success and 1 otherwise. launcherIntent looks the home activity up among the package's
 * MAIN/LAUNCHER entries. start fills MediaStoreStandIn with three songs, launches that activity
 * with the found intent and prints each list row as a name and a count.
 */
package com.cyreren.app;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.view.View;
import android.widget.AbsListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubs.media.MediaStoreStandIn;

/**
 * The program's start: Robolectric launches a launcher entry of the app (MainActivity, or the one
 * whose activity the system property home names, such as MainActivity_two), with a few songs in the
 * media library stand-in, and this prints what that home screen shows. A run, not a test.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {
	public static void main(String[] args) {
		System.exit(JUnitCore.runClasses(Start.class).wasSuccessful() ? 0 : 1);
	}

	/** The intent with which the launcher starts the entry whose activity has this name. */
	public static Intent launcherIntent(String activity) {
		Context app = RuntimeEnvironment.getApplication();
		Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
		for (ResolveInfo entry : app.getPackageManager().queryIntentActivities(main, 0)) {
			// The leading dot makes the match a whole simple name: "MainActivity" matches
			// ".MainActivity" but not a class named "SecondMainActivity".
			if (entry.activityInfo.name.endsWith("." + activity)) {
				// A copy of the query intent with the found class set, so the started activity
				// still sees the MAIN action and LAUNCHER category.
				return new Intent(main).setClassName(app, entry.activityInfo.name);
			}
		}
		// Reached when no launcher entry ends in that name, including when the home property names
		// a class that is not a launcher entry.
		throw new IllegalArgumentException("no launcher entry " + activity);
	}

	@Test
	public void start() throws ClassNotFoundException {
		MediaStoreStandIn.install();
		MediaStoreStandIn.addSong(RuntimeEnvironment.getApplication(), "Morning", "Ann", "First", 180000, "/sdcard/Music/morning.wav");
		MediaStoreStandIn.addSong(RuntimeEnvironment.getApplication(), "Noon", "Ann", "Second", 200000, "/sdcard/Music/noon.wav");
		MediaStoreStandIn.addSong(RuntimeEnvironment.getApplication(), "Night", "Bob", "Second", 210000, "/sdcard/Music/night.wav");
		Intent launch = launcherIntent(System.getProperty("home", "MainActivity"));
		// asSubclass throws ClassCastException if the found class is not an Activity; setup runs
		// create, start and resume.
		Activity activity = Robolectric.buildActivity(Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch)
				.setup().get();
		AbsListView list = (AbsListView) activity.findViewById(R.id.lv_airplaylist);
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			View row = list.getAdapter().getView(i, null, list);
			// The two home screens lay their rows out differently: rows with tvNum show the count
			// there, and the others show it in tvMessage.
			TextView count = (TextView) row.findViewById(row.findViewById(R.id.tvNum) != null ? R.id.tvNum : R.id.tvMessage);
			System.out.println(((TextView) row.findViewById(R.id.tvName)).getText() + "\t" + count.getText());
		}
	}
}
