/*
 * Static helpers for activities: hide the title bar and lock portrait orientation, show a short
 * toast, hand out a new empty Bundle, and expose the track list held as a static field of the list
 * screen.
 */
package com.weltalor.app.util;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.widget.Toast;

import com.weltalor.app.domain.MusicBean;
import com.cyreren.app.Airplay_AListActivity;

import java.util.ArrayList;

public class Activity_Property {
	public static void setWindowFeature(Activity activity) {
		// requestWindowFeature must run before the activity sets its content view, or Android
		// throws.
		activity.requestWindowFeature(android.view.Window.FEATURE_NO_TITLE);
		activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
	}

	public static ArrayList<MusicBean> getPlayListArray() {
		return Airplay_AListActivity.listMusic;
	}
	
	public static void Showmessage(Context pContext, String csValue) {
		Toast toast = Toast.makeText(pContext, csValue, Toast.LENGTH_SHORT);
		toast.show();
	}
	
	public static void MessageBox(Context pContext, String csValue)
	{
		Toast toast = Toast.makeText(pContext, csValue, Toast.LENGTH_SHORT);
		toast.show();
	}
	
	public static Bundle getMusicListBundle()
    {
		Bundle data = new Bundle();  
		return data;
    }
}
