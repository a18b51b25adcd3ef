/*
 * Lets the user rename a device over the network from a one-entry preference screen. A click shows
 * progressDialog, a custom-layout AlertDialog, while a worker thread fetches the airplay
 * parameters into mWebParameterManage. The thread then posts MESSAGETYPE_GET_HANDLER, so handler
 * dismisses the spinner and opens AirNameSettingDialog with getAirDevice. The dialog's positive
 * button starts a save thread that posts show and dismiss messages around setAirDevice; a success
 * sends a rename broadcast and a toast. handler checks isFinishing and null, so late messages do
 * not show dialogs on a closed screen.
 */
package com.weltalor.setting;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.cyreren.app.R;
import com.pelrevex.Dialog.AirNameSettingDialog;
import com.pelrevex.WebSetting.WebParameterManage;

public class SettingAirDeviceActivity extends PreferenceActivity implements
		Preference.OnPreferenceClickListener, Preference.OnPreferenceChangeListener,
		SharedPreferences.OnSharedPreferenceChangeListener,DialogInterface.OnClickListener {

	private static final String KEY_SERVICE_AIR_SETTING = "key_service_air_setting";

	private Preference mPDMS = null;
	private boolean PROCESSLOCKFLAG = false;

	private Context mContext;
	/**
	 * This flag is static, so it is shared by every instance. It is set true in onCreate, cleared
	 * by any click or change, and only read for logging.
	 */
	private static boolean buttonLockFlag;

	private WebParameterManage mWebParameterManage = new WebParameterManage();

	private AirNameSettingDialog mAirNameSettingDialog;

	private final int SETTING_SUCCESS = 0;
	private final int SETTING_FAILED = 1;

	/**
	 * progressDialog is set to null after dismissal, so handler messages arriving after destroy
	 * skip their show and dismiss calls through the null checks.
	 */
	@Override
	protected void onDestroy() {
		if (progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
		progressDialog = null;
		super.onDestroy();
	}

	private final int MESSAGETYPE_PROGRESS_SHOW = 101;
	private final int MESSAGETYPE_PROGRESS_DISMISS = 102;
	private final int MESSAGETYPE_SET_Listener = 103;

	private final int MESSAGETYPE_GET_HANDLER = 104;

	private AlertDialog progressDialog = null;

	/**
	 * This builds the progress indicator from R.layout.prodia inside a plain AlertDialog. It must
	 * run before airNameSettingWindow or any handler use, and onCreate calls it first.
	 */
	public void createConectDialog() {
		LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
		LinearLayout mLL = (LinearLayout) inflater
				.inflate(R.layout.prodia, null);
		progressDialog = (new AlertDialog.Builder(SettingAirDeviceActivity.this))
				.setView(mLL).create();

	}

	private void mSetOnPreferenceClickListener() {
		mPDMS.setOnPreferenceClickListener(this);
	}

	private Thread mthread = null;
	/**
	 * This handler is created on the main thread with the activity, so every case runs on the UI
	 * thread and may show dialogs and toasts.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MESSAGETYPE_PROGRESS_SHOW:
				// 系统正在处理，请等待...
				// A screen that was left shows no more dialogs.
				if (isFinishing())
					break;
				if (progressDialog != null && !progressDialog.isShowing()) {
					progressDialog.show();
				}
				break;
			case MESSAGETYPE_PROGRESS_DISMISS:
				if (progressDialog != null && progressDialog.isShowing()) {
					progressDialog.dismiss();
				}
				// arg1 carries SETTING_SUCCESS (0) or SETTING_FAILED (1) from the save thread.
				// Only success sends the rename broadcast.
				if (msg.arg1 == SETTING_SUCCESS) {
					sendBroadcastAirDeviceChangeName();
					Toast.makeText(
							mContext,
							R.string.setting_remote_service_setting_succeed,
							Toast.LENGTH_LONG).show();
				} else {
					Toast.makeText(
							mContext,
							R.string.setting_remote_service_setting_failed,
							Toast.LENGTH_LONG).show();
				}
				break;

			case MESSAGETYPE_GET_HANDLER:
				if (progressDialog != null && progressDialog.isShowing()) {
					progressDialog.dismiss();
				}
				// 处理
				if (!isFinishing())
					showAirDeviceNameDialog();
				break;
			}

		};
	};
	
	/**
	 * This sends an implicit broadcast with a fixed action string and no extras.
	 */
	void sendBroadcastAirDeviceChangeName(){
		Intent mIntent = new Intent();
		mIntent.setAction("action.devicescanservice.airdevice.changename");
		SettingAirDeviceActivity.this.sendBroadcast(mIntent);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addPreferencesFromResource(R.xml.airdevice);
		Log.e("test", "SettingServiceActivity onCreate");
		mPDMS = findPreference(KEY_SERVICE_AIR_SETTING);
		// The base context is kept for the toasts shown from handler.
		mContext = SettingAirDeviceActivity.this.getBaseContext();
		buttonLockFlag = true;

		createConectDialog();
		getSettingInfo();
		mSetOnPreferenceClickListener();
		
		Message msg = new Message();
		msg.what = MESSAGETYPE_SET_Listener;
		handler.sendMessage(msg);
	}

	/**
	 * This reads the device data from mWebParameterManage, so it is called only from handler after
	 * the airplay fetch thread has finished.
	 */
	void showAirDeviceNameDialog() {
		mAirNameSettingDialog = new AirNameSettingDialog(this, this,
				mWebParameterManage.getAirDevice());
		mAirNameSettingDialog.show();
	}

	@Override
	public boolean onPreferenceClick(Preference preference) {
		Log.d("mark", "onPreferenceClick is invoked !");
		buttonLockFlag = false;
		if (preference.getKey().equals(KEY_SERVICE_AIR_SETTING)) {
			airNameSettingWindow();
			return false;
		}
		return false;
	}

	@Override
	public boolean onPreferenceChange(Preference preference, Object newValue) {
		Log.d("mark", "onPreferenceChange is invoked !");
		buttonLockFlag = false;
		if (preference.getKey().equals("")) {
			Log.d("mark", "onPreferenceChange is invoked !" + newValue);
		}
		Log.e("test", "Chang preference.getKey() = " + preference.getKey());
		return true;
	}

	@Override
	public void onSharedPreferenceChanged(SharedPreferences sharedPreferences,
			String key) {
		Log.e("test", "onSharedPreferenceChanged key = " + key);
		Log.e("test", "buttonLockFlag == " + buttonLockFlag);
		if (buttonLockFlag) {
			Log.e("test", "!buttonLockFlag ==true ");
		}

	}

	public void getSettingInfo() {

	}

	public void initView() {

	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		Log.i("sdfasdf", "which = "+which);
		
		if (dialog.equals(mAirNameSettingDialog)) {
			if (which == DialogInterface.BUTTON_POSITIVE) {
				// only one save request runs at a time
				if (mthread == null
						|| mthread.getState() == Thread.State.TERMINATED) {
					// The thread reads mAirNameSettingDialog.mAirDeviceSetting when it runs, so
					// the saved values are whatever the dialog holds at that moment.
					mthread = new Thread() {
						@Override
						public void run() {
							Message msg = new Message();
							msg.what = MESSAGETYPE_PROGRESS_SHOW;
							handler.sendMessage(msg);

							boolean ret = mWebParameterManage
									.setAirDevice(mAirNameSettingDialog.mAirDeviceSetting);
							Message msg1 = new Message();
							msg1.what = MESSAGETYPE_PROGRESS_DISMISS;
							msg1.arg1 = (ret ? SETTING_SUCCESS : SETTING_FAILED);
							handler.sendMessage(msg1);
						}

					};
					mthread.start();
				}
			}
		}
	}


	/**
	 * A failed fetch is only printed, and MESSAGETYPE_GET_HANDLER is sent either way. The name
	 * dialog therefore opens with whatever getAirDevice returns, and the method always returns
	 * true.
	 */
	public boolean airNameSettingWindow() {
		progressDialog.show();

		new Thread() {
			public void run() {

				try {

					mWebParameterManage
							.getParameterFromWeb("airplay");

				} catch (Exception e) {
					e.printStackTrace();
				}
				Message msg_listData = new Message();
				msg_listData.what = MESSAGETYPE_GET_HANDLER;
				handler.sendMessage(msg_listData);
			}
		}.start();

		return true;
	}

	/**
	 * This spins until threadUnLock clears PROCESSLOCKFLAG and then claims it, so each threadLock
	 * call must be paired with a later threadUnLock.
	 */
	public void threadLock() {
		while (PROCESSLOCKFLAG)
			;
		PROCESSLOCKFLAG = true;
	}

	public void threadUnLock() {
		PROCESSLOCKFLAG = false;
	}

}
