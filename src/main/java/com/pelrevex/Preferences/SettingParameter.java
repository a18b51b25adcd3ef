/*
 * Reads and writes app settings in one private SharedPreferences file, mostly with a getter and
 * setter per key; each setter commits before returning. Getters for keys with no usable value fall
 * back to a default, and those for sort order, date format, remote address and root directory also
 * store that default so later reads find it. Sort order and date format are stored as strings
 * taken from resource arrays, and the index methods convert between those strings and array
 * positions. The volume setters clamp negative values to zero, and the music service intent is
 * kept only in a field.
 */
package com.pelrevex.Preferences;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.os.Build;
import android.os.Environment;
import android.util.Log;

import com.cyreren.app.R;

import java.io.File;

public class SettingParameter {
	static final String TAG = "SettingParameter";

	private Context mContext;
	private String PREFS_NAME = "com.weltalor.app.activity_preferences";
	private SharedPreferences settings;

	public int DLNAMaxVolume = 100;
	public int MaxVolume = 100;
	
	private String Key_DLNAPlay_Volume = "Key_DLNAPlay_Volume";
	private String Key_PlayType = "Key_PlayType";
	
	private Intent musicService = null;
	
	/**
	 * Mirrors the last value passed to setPlayType; stays -1 until then.
	 */
	private int nPlayType = -1;
	private static final String RootDirectoryKey = "key_SettingParameter_RootDirectoryPath";

	public SettingParameter(Context context) {
		mContext = context;
		// MODE_PRIVATE limits the file to this app, and every getter and setter goes through this
		// single handle.
		settings = mContext.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
	}

	public int getDlnaPlayVolume() {
		// Defaults to 50 when never set.
		int mVolume = settings.getInt(Key_DLNAPlay_Volume, 50);
		Log.e(TAG, "mVolume = " + mVolume);
		return mVolume;
	}

	public void setDlnaPlayVolume(int volume) {
		int mVolume = volume;
		Log.i(TAG, "mVolume = " + mVolume);
		SharedPreferences.Editor editor = settings.edit();

		// Only negative values are clamped, so a volume above DLNAMaxVolume is stored as given.
		if (mVolume < 0) {
			mVolume = 0;
		}
		editor.putInt(Key_DLNAPlay_Volume, mVolume);

		editor.commit();
	}

	public int getMusicLoopMode() {
		// Loop mode defaults to 0 when never set.
		int mMode = settings.getInt("key_Music_Loop_mode", 0);
		Log.e(TAG, "mMode = " + mMode);
		return mMode;
	}

	public void setMusicLoopMode(int mode) {
		int mMode = mode;
		Log.i(TAG, "mMode = " + mMode);
		SharedPreferences.Editor editor = settings.edit();

		editor.putInt("key_Music_Loop_mode", mMode);
		editor.commit();
	}
	
	public void setMusicService(Intent musicService) {
		this.musicService = musicService;
	}
	
	public Intent getMusicService() {
		return musicService;
	}
	
	public void setPlayType(int playType) {
		nPlayType = playType;
		SharedPreferences.Editor editor = settings.edit();
		editor.putInt(Key_PlayType, nPlayType);
		editor.commit();
	}

	/**
	 * The stored value is a numeric string. A missing key returns the "null" default, which sends
	 * control to the else branch to store and parse the first entry of the values array. Values
	 * outside 0..7 become 0, e.g. "9" gives 0, and a non-numeric string makes Integer.valueOf
	 * throw NumberFormatException.
	 */
	public int getSortIndex() {
		String sortString = settings.getString("key_sortListPreference", "null");

		int settingSortIndex = 0;
		if (sortString != "null") {
			settingSortIndex =  Integer.valueOf(sortString);
			if (settingSortIndex > 7 || settingSortIndex < 0) {
				settingSortIndex = 0;
			}
		} else {
			Editor editor = settings.edit();
			editor.putString("key_sortListPreference",
					mContext.getResources().getStringArray(R.array.setting_sort_list_entries_value)[0]);
			editor.commit();
			settingSortIndex = Integer.valueOf(mContext.getResources()
					.getStringArray(R.array.setting_sort_list_entries_value)[0]);
		}

		Log.e(TAG, "settingSortIndex = " + settingSortIndex);
		return settingSortIndex;
	}

	/**
	 * The index must lie within the values array, or the lookup throws
	 * ArrayIndexOutOfBoundsException.
	 */
	public void setSortIndex(int index) {
		Editor editor = settings.edit();
		editor.putString("key_sortListPreference",
				mContext.getResources().getStringArray(R.array.setting_sort_list_entries_value)[index]);
		editor.commit();
	}

	public String getSortString() {
		String[] list = mContext.getResources().getStringArray(R.array.setting_sort_list_entries);
		// Uses the sort index as a position in the entries array, so the entries and values arrays
		// need the same order and length.
		return list[getSortIndex()];
	}

	public String[] getSortStringArray() {
		String[] list = mContext.getResources().getStringArray(R.array.setting_sort_list_entries);
		return list;
	}

	/**
	 * Finds the stored format by a linear search of the entries array and returns its position,
	 * e.g. a value equal to the third entry gives 2. A missing key and a value that matches no
	 * entry both fall through, store the first entry and return 0.
	 */
	public int getDateFormatIndex() {
		String dateFormatString = settings.getString("key_dateFormatListPreference", "null");
		int settingDateFormatIndex = 0;

		if (dateFormatString != "null") {
			String[] dateFormatArray = mContext.getResources().getStringArray(R.array.setting_dateformat_list_entries);
			for (String dateFormat : dateFormatArray) {
				if (dateFormat.equals(dateFormatString))
					return settingDateFormatIndex;
				settingDateFormatIndex++;
			}
		}

		// not found, fall back to the first format
		settingDateFormatIndex = 0;
		Editor editor = settings.edit();
		editor.putString("key_dateFormatListPreference",
				mContext.getResources().getStringArray(R.array.setting_dateformat_list_entries)[0]);
		editor.commit();

		Log.e(TAG, "settingDateFormatIndex = " + settingDateFormatIndex);
		return settingDateFormatIndex;
	}

	public void setDateFormatIndex(int index) {
		Editor editor = settings.edit();
		editor.putString("key_dateFormatListPreference",
				mContext.getResources().getStringArray(R.array.setting_dateformat_list_entries)[index]);
		editor.commit();
	}

	public String[] getDateFormatArray() {
		String[] list = mContext.getResources().getStringArray(R.array.setting_dateformat_list_entries);
		return list;
	}

	public String getDateFormat() {
		// Returns the stored string without checking it against the entries array; only a missing
		// key is replaced by the first entry, which is also stored.
		String settingDateFormat = settings.getString("key_dateFormatListPreference", "null");

		if (settingDateFormat == "null") {
			Editor editor = settings.edit();
			editor.putString("key_dateFormatListPreference",
					mContext.getResources().getStringArray(R.array.setting_dateformat_list_entries)[0]);
			editor.commit();

			settingDateFormat = String.valueOf(mContext.getResources().getStringArray(
					R.array.setting_dateformat_list_entries)[0]);
		}
		Log.e(TAG, "settingDateFormat = " + settingDateFormat);
		return settingDateFormat;
	}

	public String getFileThumbString() {
		// Maps the flag to the shared on/off label strings; the photo and movie variants below use
		// the same labels.
		return getFileThumb() ? mContext.getString(R.string.setting_display_filethumbon) : mContext
				.getString(R.string.setting_display_filethumboff);
	}

	public boolean getFileThumb() {
		boolean settingFileThumb = settings.getBoolean("key_fileThumbCheckBoxPreference", true);
		Log.e(TAG, "settingFileThumb = " + settingFileThumb);
		return settingFileThumb;
	}

	public void setFileThumb(boolean status) {
		Editor editor = settings.edit();
		editor.putBoolean("key_fileThumbCheckBoxPreference", status);
		editor.commit();
	}

	public String getFileThumbPhotoString() {
		return getFileThumbPhoto() ? mContext.getString(R.string.setting_display_filethumbon) : mContext
				.getString(R.string.setting_display_filethumboff);
	}

	public boolean getFileThumbPhoto() {
		boolean settingFileThumbPhoto = settings.getBoolean("key_fileThumbPhotoCheckBoxPreference", true);
		Log.e(TAG, "settingFileThumbPhoto = " + settingFileThumbPhoto);
		return settingFileThumbPhoto;
	}

	public void setFileThumbPhoto(boolean status) {
		Editor editor = settings.edit();
		editor.putBoolean("key_fileThumbPhotoCheckBoxPreference", status);
		editor.commit();
	}

	public String getFileThumbMovieString() {
		return getFileThumbMovie() ? mContext.getString(R.string.setting_display_filethumbon) : mContext
				.getString(R.string.setting_display_filethumboff);
	}

	public boolean getFileThumbMovie() {
		// Unlike the other thumbnail flags, movie thumbnails default to off.
		boolean settingFileThumbMovie = settings.getBoolean("key_fileThumbMovieCheckBoxPreference", false);
		Log.e(TAG, "settingFileThumbMovie = " + settingFileThumbMovie);
		return settingFileThumbMovie;
	}

	public void setFileThumbMovie(boolean status) {
		Editor editor = settings.edit();
		editor.putBoolean("key_fileThumbMovieCheckBoxPreference", status);
		editor.commit();
	}

	public String getHiddenFilesString() {
		return getHiddenFiles() ? mContext.getString(R.string.setting_display_hiddenfileson) : mContext
				.getString(R.string.setting_display_hiddenfilesoff);
	}

	public boolean getHiddenFiles() {
		boolean settingHiddenFiles = settings.getBoolean("key_hiddenFilesCheckBoxPreference", false);
		Log.e(TAG, "settingHiddenFiles = " + settingHiddenFiles);
		return settingHiddenFiles;
	}

	public void setHiddenFiles(boolean status) {
		Editor editor = settings.edit();
		editor.putBoolean("key_hiddenFilesCheckBoxPreference", status);
		editor.commit();
	}

	public String getIPAddress() {
		// A missing address is replaced by the string resource default, which is also written
		// back.
		String settingIPAddress = settings.getString("key_setting_connect_mode_remote_connection", "null");

		if (settingIPAddress == "null") {
			Editor editor = settings.edit();
			editor.putString("key_setting_connect_mode_remote_connection", mContext.getResources().getString(
					R.string.setting_connect_mode_remote_connection_addr));
			editor.commit();

			settingIPAddress = mContext.getResources().getString(R.string.setting_connect_mode_remote_connection_addr);
		}
		Log.e(TAG, "settingIPAddress = " + settingIPAddress);
		return settingIPAddress;
	}

	public boolean getFuncationViewStatus() {
		boolean settingFuncationViewStatus = settings.getBoolean("key_FuncationViewStatus", false);
		Log.e(TAG, "settingFuncationViewStatus = " + settingFuncationViewStatus);
		return settingFuncationViewStatus;
	}

	public void setFuncationViewStatus(boolean status) {
		Editor editor = settings.edit();
		editor.putBoolean("key_FuncationViewStatus", status);
		editor.commit();
	}

	public String getUpdateVersion() {
		// Returns null when nothing has been stored under this key.
		String UpdateVersion = settings.getString("key_UpdateVersion", null);
		if (UpdateVersion != null) {
			Log.e(TAG, "UpdateVersion = " + UpdateVersion);
		}
		return UpdateVersion;
	}

	public int getUpdateVersionCode() {
		// Defaults to 0 when never set.
		int UpdateVersionCode = settings.getInt("key_UpdateVersionCode", 0);
		Log.e(TAG, "UpdateVersionCode = " + UpdateVersionCode);
		return UpdateVersionCode;
	}

	public void setUpdateVersionCode(int status) {
		Editor editor = settings.edit();
		editor.putInt("key_UpdateVersionCode", status);
		editor.commit();
	}

	public void setRootDirectoryPath(String path) {
		Editor editor = settings.edit();
		editor.putString(RootDirectoryKey, path);
		editor.commit();
	}

	public String getRootDirectoryPath() {
		// When unset, uses the same rule as FileSelectActivity.getSDPath but skips the mount check
		// and falls back to "/sdcard". It saves the result through setRootDirectoryPath, so later
		// calls return the saved value.
		String mRootDirectoryPath = settings.getString(RootDirectoryKey, null);
		if (mRootDirectoryPath != null) {
			Log.e(TAG, "mRootDirectoryPath = " + mRootDirectoryPath);
		} else {
			String mPath;
			// set SDCard path as default path

			File mFile = Environment.getExternalStorageDirectory();
			if (mFile.exists()) {
				if (Build.VERSION.SDK != null && Integer.parseInt(Build.VERSION.SDK) >= Build.VERSION_CODES.JELLY_BEAN) {
					mPath = mFile.getParent();
				} else {
					mPath = mFile.getPath();
				}
			} else {
				mPath = "/sdcard";
			}
			setRootDirectoryPath(mPath);
			mRootDirectoryPath = mPath;
		}
		return mRootDirectoryPath;
	}

	public int getAirPlayVolume() {
		int mVolume = settings.getInt("key_AirPlay_Volume", 50);
		Log.e(TAG, "mVolume = " + mVolume);
		return mVolume;
	}

	public void setAirPlayVolume(int volume) {
		int mVolume = volume;
		Log.i(TAG, "mVolume = " + mVolume);
		SharedPreferences.Editor editor = settings.edit();

		// Same clamp as setDlnaPlayVolume: negative values become 0, and larger values are kept as
		// given.
		if (mVolume < 0) {
			mVolume = 0;
		}
		editor.putInt("key_AirPlay_Volume", mVolume);

		editor.commit();
	}

}
