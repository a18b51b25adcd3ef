/*
 * Holds static state and constants shared across the app: a DeviceScan instance and a settings
 * Activity reference, both null until some code assigns them, a default base URL, a fixed BSSID
 * prefix, and the SharedPreferences file name with the keys its settings are stored under.
 */
package com.norlerix;

import android.app.Activity;

import com.valdavio.raop.DeviceScan;

public class GlobalFiled {

	/**
	 * Static, so once assigned the instance lives as long as the process unless it is set back to
	 * null.
	 */
	public static DeviceScan mDeviceScan = null;
	public static String IP_ADDRESS = "http://192.168.222.254";
	public static final String DEVICE_BSSID = "84:5d:d7:a";
	public static Activity DeviceSettingActivity = null;

	public final static String PREFS_NAME = "com.weltalor.app.activity_preferences";
	// Local xml file name for saving app preferences.

	public final static String KEY_IPADDRESS = "key_setting_connect_mode_remote_connection";
	public final static String KEY_SORT = "key_sortListPreference";

	public final static String KEY_HIDDENFILES = "key_hiddenFilesCheckBoxPreference";
	public final static String KEY_DATEFORMAT = "key_dateFormatListPreference";
	public final static String KEY_ROOTDIRECTORYPATH = "key_rootDirectoryPathPreference";
	public final static String KEY_FILETHUMB = "key_fileThumbCheckBoxPreference";
	public final static String KEY_FILETHUMBPHOTO = "key_fileThumbPhotoCheckBoxPreference";
	public final static String KEY_FILETHUMBMOVIE = "key_fileThumbMovieCheckBoxPreference";

	/**
	 * Paired keys store total and available values for the web location and for the local location
	 * respectively.
	 */
	public final static String KEY_WEBTOTAL = "key_webtotal";
	public final static String KEY_WEBAVAILABLE = "key_webavailable";

	public final static String KEY_LOCALTOTAL = "key_localtotal";
	public final static String KEY_LOCALAVAILABLE = "key_localavailable";

	public final static String KEY_FUNCATIONVIEWSTATUS = "key_FuncationViewStatus";

}
