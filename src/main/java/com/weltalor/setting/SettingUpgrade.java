/*
 * Lets the user pick an upgrade file and, after confirming, uploads it to the device whose address
 * is in GlobalFiled.IP_ADDRESS. The select button opens FileSelectActivity, and onActivityResult
 * stores the returned path in mUpgradeFile. The upgrade button needs that path before it shows the
 * confirmation dialog, whose positive button starts an UploadUpgradeFileTask. The task reports
 * back through the Handler field, which shows or hides the progress dialog and opens
 * mWaitRestartDialog. onClick is the DialogInterface listener the activity implements: it opens
 * the system Wi-Fi settings and finishes both GlobalFiled.DeviceSettingActivity and this activity.
 */
package com.weltalor.setting;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.weltalor.setting.UploadUpgradeFileTask.UploadUpgradeFileTask;
import com.norlerix.GlobalFiled;
import com.cyreren.app.R;
import com.pelrevex.Dialog.WaitRestartDialog;
import com.pelrevex.FileSelect.FileSelectActivity;
import com.pelrevex.WebSetting.WebParameterManage;

public class SettingUpgrade extends Activity implements
		DialogInterface.OnClickListener {
	private static final String TAG = "SettingUpgrade";
	private Context mContext;
	private Button bt_upgrade, bt_select;
	private TextView tv_filepath;
	/**
	 * Stays null until a file is picked; the upgrade button only shows a toast while it is null.
	 */
	String mUpgradeFile;

	static public final int MESSAGETYPE_WAITRESTARTDIALOG = 103;

	private final int SETTING_SUCCESS = 0;
	private final int SETTING_FAILED = 1;

	SettingUpgrade mSettingUpgrade;

	private WebParameterManage mWebParameterManage = new WebParameterManage();

	private WaitRestartDialog mWaitRestartDialog;

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		// Neither requestCode nor resultCode is checked, so any returning activity that supplies a
		// "filepath" extra replaces the chosen file, while a null Intent leaves the previous
		// choice unchanged.
		String result = data != null ? data.getStringExtra("filepath") : null;
		Log.i(TAG, "onActivityResult");
		if (result != null) {
			Log.i(TAG, "result = " + result);
			mUpgradeFile = result;
			String currentPath = mContext.getResources().getString(
					R.string.setting_upgrade_path_info);
			tv_filepath.setText(currentPath + result);
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	private final int MESSAGETYPE_PROGRESS_SHOW = 101;
	private final int MESSAGETYPE_PROGRESS_DISMISS = 102;
	private AlertDialog progressDialog = null;

	/**
	 * Builds one progress dialog from R.layout.prodia; the handler shows and hides this same
	 * instance, so it must exist before any progress message arrives, which is why onCreate calls
	 * this.
	 */
	public void createConectDialog() {
		LayoutInflater inflater = (LayoutInflater) this
				.getSystemService(LAYOUT_INFLATER_SERVICE);
		LinearLayout mLL = (LinearLayout) inflater.inflate(R.layout.prodia,
				null);
		progressDialog = new AlertDialog.Builder(this).setView(mLL).create();
	}

	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.setting_upgrade);
		bt_upgrade = (Button) findViewById(R.id.bt_upgrade);
		bt_select = (Button) findViewById(R.id.bt_select);
		tv_filepath = (TextView) findViewById(R.id.tv_filepath);
		// The base context is later used for toasts and string lookups from callbacks.
		mContext = getBaseContext();
		mSettingUpgrade = this;
		createConectDialog();
		// The handler calls setTimeOut before it shows this dialog, replacing the 120 given here.
		mWaitRestartDialog = new WaitRestartDialog(SettingUpgrade.this, this,
				120);
		bt_select.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				startActivityForResult(new Intent(SettingUpgrade.this,
						FileSelectActivity.class), 0);
			}
		});
		bt_upgrade.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (mUpgradeFile != null) {
					// Click listeners already run on the UI thread, so runOnUiThread runs
					// upgradeASKWindow at once.
					runOnUiThread(new Runnable() {
						public void run() {
							upgradeASKWindow();
						}
					});
				} else {
					Toast.makeText(
							mContext,
							mContext.getResources().getString(
									R.string.setting_upgrade_error_message),
							Toast.LENGTH_LONG).show();
				}
			}
		});

	}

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
						// The task cuts host and path out of the text after "//", so IP_ADDRESS
						// must carry a scheme prefix; its constructor also shows a progress
						// dialog, which is why it is built here on the UI thread.
						UploadUpgradeFileTask mUploadUpgradeFileTask = new UploadUpgradeFileTask(
								SettingUpgrade.this, GlobalFiled.IP_ADDRESS
										+ "/cgi-bin/SysUpgrade", mUpgradeFile,
								handler);
						mUploadUpgradeFileTask.execute();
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
		AlertDialog dialog = builer.create();
		dialog.show();
	}

	Thread mthread = null;

	/**
	 * Bound to the thread that creates the activity, so every case below runs on the UI thread
	 * whichever thread sends the message.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MESSAGETYPE_PROGRESS_SHOW:
				// Checked so a repeated show message does not show the dialog twice.
				if (!progressDialog.isShowing()) {
					progressDialog.show();
				}
				return;
			case MESSAGETYPE_PROGRESS_DISMISS:
				if (progressDialog.isShowing()) {
					progressDialog.dismiss();
				}

				// arg1 carries the outcome; 0 (SETTING_SUCCESS) takes this branch and any other
				// value falls through to the error toast.
				if (msg.arg1 == SETTING_SUCCESS) {
					// The delay text from the last web return is parsed as an int; without one,
					// 160 is used, and the restart dialog is then shown by posting
					// MESSAGETYPE_WAITRESTARTDIALOG back to this handler.
					if (mWebParameterManage.getReturn() != null
							&& mWebParameterManage.getReturn().delay != null) {
						mWaitRestartDialog.setTimeOut(Integer
								.parseInt(mWebParameterManage.getReturn().delay));
					} else {
						mWaitRestartDialog.setTimeOut(160);
					}
					Message mMessage = new Message();
					mMessage.what = MESSAGETYPE_WAITRESTARTDIALOG;
					sendMessage(mMessage);
				} else {
					// Prefers the device's own message text and falls back to the generic upgrade
					// error string.
					if (mWebParameterManage.getReturn() != null
							&& mWebParameterManage.getReturn().text != null) {
						Toast.makeText(mContext,
								mWebParameterManage.getReturn().text,
								Toast.LENGTH_LONG).show();
					} else {
						Toast.makeText(
								mContext,
								mContext.getResources().getString(
										R.string.setting_upgrade_error_message),
								Toast.LENGTH_LONG).show();
					}
				}
				return;
			case MESSAGETYPE_WAITRESTARTDIALOG:
				mWaitRestartDialog.show();
				return;
			}
		}
	};

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// Toasts the success string, opens the system Wi-Fi settings, then finishes the device
		// settings activity (when one is registered) and this one.
		Toast.makeText(
				SettingUpgrade.this,
				this.getResources().getText(
						R.string.setting_remote_wireless_setting_ssid_succeed),
				Toast.LENGTH_LONG).show();
		Intent mIntent = new Intent(Settings.ACTION_WIFI_SETTINGS);
		startActivity(mIntent);
		if (GlobalFiled.DeviceSettingActivity != null) {
			GlobalFiled.DeviceSettingActivity.finish();
		}
		finish();
	}
}
