/*
 * Shows the device settings preference screen, where four entries each open a separate settings
 * activity and the About entry shows the firmware version in its summary. onCreate wires up the
 * preferences and starts a background thread that asks WebParameterManage for the "Version"
 * parameter. On success, that thread posts a message to the handler, which updates the About
 * summary on the main thread. The activity publishes itself in GlobalFiled.DeviceSettingActivity
 * from onCreate until onDestroy so other code can reach it.
 */
package com.weltalor.setting;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.util.Log;

import com.norlerix.GlobalFiled;
import com.cyreren.app.R;
import com.pelrevex.WebSetting.WebParameterManage;

public class DeviceSettingActivity extends PreferenceActivity implements
		Preference.OnPreferenceClickListener {
	/**
	 * Raises mUpdateFlag, which onCreate resets to false.
	 */
	public void setUpdateFlage() {
		mUpdateFlag = true;
	}
	
	@Override
	public void onBackPressed(){
		super.onBackPressed();
		return;
	}
 
	@Override
	protected void onDestroy() {
		// Clears the global reference so it no longer points at a destroyed activity.
		GlobalFiled.DeviceSettingActivity = null;
		super.onDestroy();
	}

	private static final String TAG = "mainSettingActivity";

	private boolean mUpdateFlag = false;

	private static final String KEY_AIR = "key_setting_remote_air";
	private static final String KEY_AP = "key_setting_remote_ap";
	private static final String KEY_REMOTEWIRELESS = "key_setting_remote_wireless";
	private static final String KEY_REMOTEUPGRADE = "key_setting_remote_upgrade";
	private static final String KEY_ABOUT = "key_setting_about";
	private static final int MESSAGETYPE_VERSION_SUCCEED = 1;
	private static final int MESSAGETYPE_VERSION_FAIL = 2;
	private Preference pfAIR = null;
	private Preference pfAP = null;
	private Preference pfRemoteWireless = null;
	private Preference pfRemoteUpgrade = null;
	private Preference pfAbout = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		addPreferencesFromResource(R.xml.setting_dev);
		// Each key must exist in R.xml.setting_dev; otherwise findPreference returns null and the
		// listener calls below throw.
		pfAIR = findPreference(KEY_AIR);
		pfAP = findPreference(KEY_AP);
		pfRemoteWireless = findPreference(KEY_REMOTEWIRELESS);
		pfRemoteUpgrade = findPreference(KEY_REMOTEUPGRADE);
		pfAbout = findPreference(KEY_ABOUT);
		pfAIR.setOnPreferenceClickListener(this);
		pfAP.setOnPreferenceClickListener(this);
		pfRemoteWireless.setOnPreferenceClickListener(this);
		pfRemoteUpgrade.setOnPreferenceClickListener(this);
		pfAbout.setOnPreferenceClickListener(this);

		mUpdateFlag = false;
		
		InitVersion();
		// Published last, after the preferences exist and the version fetch has started.
		GlobalFiled.DeviceSettingActivity = this;

	}
	/**
	 * Initialized as a field, before onCreate runs, because both InitVersion's thread and the
	 * handler read it.
	 */
	private WebParameterManage mWebParameterManage = new WebParameterManage();
	private void InitVersion(){
		new Thread(){
			@Override
			public void run(){
				boolean ret;
				try{
			    	// The network call runs off the main thread. An exception ends the thread
			    	// without sending a message, and a false result sends none either, so the
			    	// About summary keeps its XML value.
			    	ret = mWebParameterManage.getParameterFromWeb("Version");				
				}catch(Exception e){
					return;
				}
				Log.i(TAG, "ret = "+ret);
				
				if(ret){
		 	   		// Passing the result to the handler moves the preference update onto the main
		 	   		// thread, where UI changes must happen.
		 	   		Message msg_listData = new Message();
					msg_listData.what = MESSAGETYPE_VERSION_SUCCEED;
					handler.sendMessage(msg_listData);
				}
			}
		}.start();
		
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// isConnection returns true, so both remote entries are enabled on every resume.
		if (isConnection()) {
			pfRemoteWireless.setEnabled(true);
			pfRemoteUpgrade.setEnabled(true);
		} else {
			pfRemoteWireless.setEnabled(false);
			pfRemoteUpgrade.setEnabled(false);
		}
	}

	/**
	 * Created during construction on the main thread, so its no-argument constructor binds it to
	 * the main looper.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MESSAGETYPE_VERSION_SUCCEED:
				if(mWebParameterManage.getVersion()!=null){
					// The summary is the fromware string followed by whichever firmware parts are
					// present. fw1 "A" and fw2 "B" give "A & B"; if only one is present it appears
					// alone; if neither is, UNKNOWN is shown.
					if(mWebParameterManage.getVersion().fw1!=null && mWebParameterManage.getVersion().fw2!= null){
						DeviceSettingActivity.this.pfAbout.setSummary(getResources().getString(R.string.fromware)+mWebParameterManage.getVersion().fw1+" & "+mWebParameterManage.getVersion().fw2);
					}else if(mWebParameterManage.getVersion().fw1!=null){
						DeviceSettingActivity.this.pfAbout.setSummary(getResources().getString(R.string.fromware)+mWebParameterManage.getVersion().fw1);
					}else if(mWebParameterManage.getVersion().fw2!=null){
						DeviceSettingActivity.this.pfAbout.setSummary(getResources().getString(R.string.fromware)+mWebParameterManage.getVersion().fw2);
					}else{
						DeviceSettingActivity.this.pfAbout.setSummary(getResources().getString(R.string.fromware)+"UNKNOWN");						
					}
				}
			 break;
			// The fail code and any other codes are ignored.
			case MESSAGETYPE_VERSION_FAIL:
			default:
			}
		}
	};

	@Override
	public boolean onPreferenceClick(Preference preference) {
		String curKey = preference.getKey();
		Intent intent_toset;
		if (curKey.equals(KEY_AIR)) {
			Log.i(TAG, "KEY_AIR");
			intent_toset = new Intent(this,
					SettingAirDeviceActivity.class);
			startActivity(intent_toset);
		} else if (curKey.equals(KEY_AP)) {
			Log.i(TAG, "KEY_AP");
			intent_toset = new Intent(this,
					SettingAPActivity.class);
			startActivity(intent_toset);
		} else if (curKey.equals(KEY_REMOTEWIRELESS)) {
			Log.i(TAG, "KEY_REMOTEWIRELESS");
			intent_toset = new Intent(this, SettingWirelessActivity.class);
			startActivity(intent_toset);
		} else if (curKey.equals(KEY_REMOTEUPGRADE)) {
			Log.i(TAG, "KEY_REMOTEUPGRADE");
			intent_toset = new Intent(this, SettingUpgrade.class);
			startActivity(intent_toset);
		} else if (curKey.equals(KEY_ABOUT)) {
			// About only logs here; its summary is set by the handler.
			Log.i(TAG, "KEY_ABOUT");
		}
		// Returning false leaves the click unconsumed, so the default preference handling still
		// runs.
		return false;
	}

	/**
	 * Builds and shows a confirmation dialog whose two buttons only log the choice; either button
	 * closes the dialog.
	 */
	protected void upgradeASKWindow() {
		AlertDialog.Builder builer = new AlertDialog.Builder(this);
		builer.setTitle(getResources().getString(
				R.string.setting_remote_upgrade_ask));
		builer.setMessage(getResources().getString(
				R.string.setting_remote_upgrade_message));
		builer.setPositiveButton(
				getResources().getString(R.string.setting_remote_upgrade_sure),
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						Log.i(TAG, "UPGRADE SURE");
					}
				});
		builer.setNegativeButton(getResources().getString(
				R.string.setting_remote_upgrade_cancle),
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						Log.i(TAG, "UPGRADE CANCLE");
					}
				});

		AlertDialog dialog = builer.create(); // 获取dialog
		dialog.show();
	}

	private boolean isConnection() {
		return true;
	}
}
