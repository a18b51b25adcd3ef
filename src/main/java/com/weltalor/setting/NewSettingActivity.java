/*
 * Shows the name, network and web entries of R.xml.setting; the first two screens are started for
 * a result, the web page plainly. A returned bundle is sent to the speaker through
 * WebParameterManage on a worker thread, and the key the bundle carries picks the call. The
 * outcome comes back to handler as a message. A rename broadcasts the name change and toasts,
 * another accepted setting opens a WaitRestartDialog, and a refusal toasts.
 */
package com.weltalor.setting;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.provider.Settings;
import android.widget.Toast;

import com.cyreren.app.R;
import com.pelrevex.Dialog.WaitRestartDialog;
import com.pelrevex.WebSetting.WebParameterManage;
import com.pelrevex.WebSetting.datastructures.AirDevice;
import com.pelrevex.WebSetting.datastructures.Client;
import com.pelrevex.WebSetting.datastructures.JoinWired;
import com.pelrevex.WebSetting.datastructures.RemoteAP;
import com.pelrevex.WebSetting.datastructures.ThreeG;
import com.valdavio.raop.DeviceScanService;

/**
 * The second home screen's settings: it opens the name screen, the network screen and the web
 * settings page, and sends what the first two return to the speaker.
 */
public class NewSettingActivity extends PreferenceActivity implements Preference.OnPreferenceClickListener,
		DialogInterface.OnClickListener {
	/**
	 * Request codes; onActivityResult does not check them and tells results apart by the keys in
	 * the bundle.
	 */
	private static final int REQUEST_NAME = 1;
	private static final int REQUEST_NETWORK = 2;
	/**
	 * Codes the worker posts to handler: rename accepted, other setting accepted, setting refused.
	 */
	private static final int MESSAGETYPE_RENAMED = 1;
	private static final int MESSAGETYPE_SET = 2;
	private static final int MESSAGETYPE_FAILED = 3;

	/**
	 * The same instance makes the set call and later answers getReturn() in handler.
	 */
	private final WebParameterManage mWebParameterManage = new WebParameterManage();
	private WaitRestartDialog mWaitRestartDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addPreferencesFromResource(R.xml.setting);
		findPreference("key_setting_devicename").setOnPreferenceClickListener(this);
		findPreference("key_setting_network").setOnPreferenceClickListener(this);
		findPreference("key_setting_web").setOnPreferenceClickListener(this);
	}

	@Override
	public boolean onPreferenceClick(Preference preference) {
		if (preference.getKey().equals("key_setting_devicename")) {
			startActivityForResult(new Intent(this, NewSettingDeviceNameActivity.class), REQUEST_NAME);
		} else if (preference.getKey().equals("key_setting_network")) {
			startActivityForResult(new Intent(this, NewSettingDeviceNetWorkActivity.class), REQUEST_NETWORK);
		} else {
			startActivity(new Intent(this, WebSet.class));
		}
		return true;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, final Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled screen or a result without data sends nothing.
		if (resultCode != RESULT_OK || data == null) {
			return;
		}
		// The set call runs off the main thread; only its outcome is posted to handler, which does
		// the UI work.
		new Thread() {
			public void run() {
				Bundle result = data.getExtras();
				boolean ret;
				int done = MESSAGETYPE_SET;
				if (result.containsKey("airplay")) {
					ret = mWebParameterManage.setAirDevice((AirDevice) result.getSerializable("airplay"));
					done = MESSAGETYPE_RENAMED;
				} else if (result.containsKey("RemoteAP")) {
					ret = mWebParameterManage.setJoinWireless((RemoteAP) result.getSerializable("RemoteAP"));
				} else if (result.containsKey("Client")) {
					// Only an enable of exactly "OFF" switches the client off; any other value,
					// null included, switches it on.
					ret = "OFF".equals(((Client) result.getSerializable("Client")).enable) ? mWebParameterManage.setClientClose()
							: mWebParameterManage.setClientOpen();
				} else if (result.containsKey("JoinWired")) {
					ret = mWebParameterManage.setJoinWired((JoinWired) result.getSerializable("JoinWired"));
				} else {
					// A bundle with none of the other keys is taken as a 3G setting under "G3".
					ret = mWebParameterManage.set3G((ThreeG) result.getSerializable("G3"));
				}
				handler.sendEmptyMessage(ret ? done : MESSAGETYPE_FAILED);
			}
		}.start();
	}

	/**
	 * Made on the main thread when the activity is built, so its messages are handled there.
	 */
	private final Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MESSAGETYPE_RENAMED:
				sendBroadcast(new Intent(DeviceScanService.ACTION_DEVICESCANSERVICE_AIRDEVICE_CHANGENAME));
				Toast.makeText(NewSettingActivity.this, R.string.setting_remote_service_setting_succeed, Toast.LENGTH_LONG).show();
				break;
			case MESSAGETYPE_SET:
				WebParameterManage.Return answer = mWebParameterManage.getReturn();
				mWaitRestartDialog = new WaitRestartDialog(NewSettingActivity.this, NewSettingActivity.this,
						answer == null || answer.delay == null ? 50 : Integer.parseInt(answer.delay));
				mWaitRestartDialog.show();
				break;
			default:
				Toast.makeText(NewSettingActivity.this, R.string.setting_remote_service_setting_failed, Toast.LENGTH_LONG).show();
				break;
			}
		}
	};

	/** The restart wait is over: WiFi settings open so that the phone can join again. */
	@Override
	public void onClick(DialogInterface dialog, int which) {
		Toast.makeText(this, R.string.setting_remote_wireless_setting_ssid_succeed, Toast.LENGTH_LONG).show();
		startActivity(new Intent(Settings.ACTION_WIFI_SETTINGS));
		finish();
	}
}
