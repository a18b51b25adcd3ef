/*
 * Lets the user edit a remote device's wireless settings from a one-entry preference screen. Each
 * fetch shows progressDialog, runs a worker thread that loads a named parameter group into the
 * shared mWebParameterManage, and posts a MESSAGETYPE code to handler. On the main thread, handler
 * dismisses the progress dialog and, for SSID, AP-list and wired results, opens a dialog built
 * from the loaded data. Button presses from those dialogs come back to onClick, which tells them
 * apart by comparing against the dialog fields. A successful SSID or join-wireless save leads to
 * WaitRestartDialog, whose callback opens the system Wi-Fi settings and closes this screen.
 */
package com.weltalor.setting;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.util.Log;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.Toast;

import com.norlerix.GlobalFiled;
import com.cyreren.app.R;
import com.pelrevex.Dialog.APListDialog;
import com.pelrevex.Dialog.ApDialog;
import com.pelrevex.Dialog.RouterSettingDialog;
import com.pelrevex.Dialog.WaitRestartDialog;
import com.pelrevex.WebSetting.WebParameterManage;
import com.pelrevex.WebSetting.datastructures.JoinWired;
import com.pelrevex.WebSetting.datastructures.SSIDParameter;
import com.pelrevex.datastructures.ServiceParameter;
import com.pelrevex.wifi.WifiAdmin;

public class SettingAPActivity extends PreferenceActivity implements
		Preference.OnPreferenceClickListener, Preference.OnPreferenceChangeListener,
		SharedPreferences.OnSharedPreferenceChangeListener ,DialogInterface.OnClickListener{

	private static final String TAG = "SettingWirelessActivity";
	private static final String KEY_AP_SETTING = "key_ap_setting";
	private Preference pAPSetting = null;
	APListDialog mAPListDialog;
	DialogInterface.OnClickListener mlisterner;
	private ServiceParameter mServiceParameter = null;
	
	private WebParameterManage mWebParameterManage = new WebParameterManage();
	
	private ApDialog mApDialog;
	private String[] apencryptionList = { "none","WEP", "WPA-PSK", "WPA2-PSK" };
	private ProgressDialog progressDialog = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		addPreferencesFromResource(R.xml.ap);
		pAPSetting = findPreference(KEY_AP_SETTING);
		
		// One progress dialog is shared by all fetch methods. If a second fetch starts before the
		// first result arrives, the first result's dismiss also hides the spinner for the second.
		progressDialog = new ProgressDialog(SettingAPActivity.this);
		progressDialog.setTitle(null);
		progressDialog.setMessage(this.getString(R.string.please_wait));
		
		pAPSetting.setOnPreferenceClickListener(this);
		
		this.getPreferenceScreen().getSharedPreferences()
				.registerOnSharedPreferenceChangeListener(this);

	}

	@Override
	public boolean onPreferenceClick(Preference preference) {
		Log.d("mark", "onPreferenceClick is invoked !");

		// Only the AP-setting entry starts a fetch. Returning false leaves the click to the
		// default preference handling.
		if (preference.getKey().equals(KEY_AP_SETTING)) {
			getWebSSID();
		}
		
		return false;
		
	}

	@Override
	public boolean onPreferenceChange(Preference preference, Object newValue) {
		Log.d("mark", "onPreferenceChange is invoked !");

		return true;
	}

	@Override
	public void onSharedPreferenceChanged(SharedPreferences sharedPreferences,
			String key) {

	}

	private String getSSID(){
		return  mWebParameterManage.getSSID();
	}
	
	private WaitRestartDialog mWaitRestartDialog;
	
	/**
	 * This handler is created with the activity on the main thread, so handleMessage runs there
	 * and may touch dialogs. Worker threads reach the UI only by sending messages here.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {

			// Every fetch-result case dismisses progressDialog first, so the spinner closes
			// whether the fetch succeeded, failed or threw.
			case MESSAGETYPE_AP_LIST_SUCCEED:

				progressDialog.dismiss();

				popAPListDialog();

				break;
			case MESSAGETYPE_AP_LIST_FAIL:

				progressDialog.dismiss();

				break;
			case MESSAGETYPE_SSID_SUCCEED:
				progressDialog.dismiss();

				popSSIDDialog();

				break;
			case MESSAGETYPE_SSID_FAIL:
				progressDialog.dismiss();

				break;
			// Both work-mode outcomes only close the progress dialog, and no dialog follows.
			case MESSAGETYPE_OPMODE_SUCCEED:
			case MESSAGETYPE_OPMODE_FAIL:

				progressDialog.dismiss();

				break;
			case MESSAGETYPE_JOINWIRED_SUCCEED:
				progressDialog.dismiss();

				popWiredDialog();

				break;
			case MESSAGETYPE_JOINWIRED_FAIL:
				progressDialog.dismiss();
				break;
			// This carries the SSID save result from the worker thread started in onClick: arg1 is
			// 1 on success and 0 on failure.
			case MESSAGETYPE_AP_SET:
				apReturnHandle(msg.arg1);
				
				break;
			}
		}
	};

	/**
	 * These message codes are shared between the worker threads and handler, and each must stay
	 * distinct because handleMessage switches on them.
	 */
	private final static int MESSAGETYPE_AP_LIST_SUCCEED = 1;
	private final static int MESSAGETYPE_AP_LIST_FAIL = 2;
	private final static int MESSAGETYPE_SSID_SUCCEED = 3;
	private final static int MESSAGETYPE_SSID_FAIL = 4;
	private final static int MESSAGETYPE_OPMODE_SUCCEED = 5;
	private final static int MESSAGETYPE_OPMODE_FAIL = 6;
	private final static int MESSAGETYPE_JOINWIRED_SUCCEED = 7;
	private final static int MESSAGETYPE_JOINWIRED_FAIL = 8;
	private final static int MESSAGETYPE_AP_SET = 9;	
	
	/**
	 * This holds the SSID values last submitted from mApDialog. apReturnHandle reads it after the
	 * save thread reports back, so it must be set before that thread starts.
	 */
	SSIDParameter mSSIDParameter;
	/**
	 * This runs on the main thread once the SSID save finishes. Only a ret of exactly 1 counts as
	 * success, and any other value shows the failure toast.
	 */
	void apReturnHandle(int ret){
		Log.i(TAG, "ret = "+ret);
		
		if(ret==1){
			// When a name was submitted, the phone's current SSID from WifiAdmin is passed to
			// Forget before the restart wait begins.
			if(mSSIDParameter.name!=null){
				WifiAdmin mWifiAdmin = new WifiAdmin(this);
				Log.i(TAG, "mWifiAdmin.getSSID() = "+mWifiAdmin.getSSID());
				mWifiAdmin.Forget(mWifiAdmin.getSSID());
			}
			//AP设置成功，弹出提示框等待 Restart
			
			if(mWebParameterManage.getReturn()!=null&& mWebParameterManage.getReturn().delay!=null){
				mWaitRestartDialog = new WaitRestartDialog(this, this,
						Integer.parseInt(mWebParameterManage.getReturn().delay));
				mWaitRestartDialog.show();
			}else{
				mWaitRestartDialog = new WaitRestartDialog(this, this,40);
				mWaitRestartDialog.show();
			}
			
			
		}else{
			//设置失败，弹出提示框
			Toast.makeText(this, R.string.setting_remote_wireless_setting_ssid_failed, Toast.LENGTH_LONG).show();
		}
		
	}
	
	/**
	 * This is the single callback for every dialog the activity opens. The branch is chosen by
	 * comparing dialog against mAPListDialog, mApDialog, mWaitRestartDialog and
	 * mRouterSettingDialog, in that order.
	 */
	@Override
	public void onClick(DialogInterface dialog, int which) {
		// Any button of the AP list dialog lands here, since which is not checked. Nothing happens
		// if no remote AP was selected.
		if(dialog.equals(mAPListDialog)){
			Log.d(TAG, "connect Remote!!!!!!!!!!!");
			if(mAPListDialog.mSelectRemoteAP!=null){
				// Unlike the SSID save, this request runs on the main thread and blocks until
				// setJoinWireless returns.
				boolean ret = mWebParameterManage.setJoinWireless(mAPListDialog.mSelectRemoteAP);
				Log.i(TAG, "ret = "+ret);
				
				if(ret){
					//AP设置成功，弹出提示框等待 Restart
					if(mWebParameterManage.getReturn()!=null&& mWebParameterManage.getReturn().delay!=null){
						mWaitRestartDialog = new WaitRestartDialog(this, this,
								Integer.parseInt(mWebParameterManage.getReturn().delay));
						mWaitRestartDialog.show();
					}else{
						mWaitRestartDialog = new WaitRestartDialog(this, this,50);
						mWaitRestartDialog.show();
					}
					
					
				}else{
					//设置失败，弹出提示框
					Toast.makeText(this, R.string.setting_remote_wireless_setting_ssid_failed, Toast.LENGTH_LONG).show();
				}
			}
		}else if(dialog.equals(mApDialog)){
			//设置AP SSID
			if(which == DialogInterface.BUTTON_POSITIVE){
				Log.d(TAG, "setting SSID!!!!!!!!!!!");
				// A fresh parameter object is filled from the dialog's ssid, security and password
				// views. The spinner's selected item text becomes encrypt.
				mSSIDParameter = new SSIDParameter();
				
				EditText  mETssid = (EditText) mApDialog.findViewById(R.id.ssid);
				Spinner mSsecurity = (Spinner) mApDialog.findViewById(R.id.security);
				EditText mETpassword = (EditText)mApDialog.findViewById(R.id.password);
				
				mSSIDParameter.name  =  mETssid.getText().toString();
				mSSIDParameter.encrypt =  mSsecurity.getSelectedItem().toString();
				mSSIDParameter.password = mETpassword.getText().toString();
				
				// The save runs off the main thread and reports through handler with
				// MESSAGETYPE_AP_SET, so apReturnHandle, not this method, shows the outcome.
				new Thread(){
					public void run() {
						boolean ret = mWebParameterManage.setSSIDParameter(mSSIDParameter);
						
						Message mMessage = new Message();
						if(ret){
							mMessage.arg1 = 1;
						}else{
							mMessage.arg1 = 0;
						}
						mMessage.what = MESSAGETYPE_AP_SET;
						handler.sendMessage(mMessage);
						
					};
				}.start();
			}
		}else if(dialog.equals(mWaitRestartDialog)){
			
			// A click on WaitRestartDialog sends the user to the system Wi-Fi settings. It then
			// finishes the globally held device-settings activity, if one is set, and this screen.
			Toast.makeText(this, R.string.setting_remote_wireless_setting_ssid_succeed, Toast.LENGTH_LONG).show();
			startActivity(new Intent(android.provider.Settings.ACTION_WIFI_SETTINGS));
			
			if(GlobalFiled.DeviceSettingActivity!=null){
				GlobalFiled.DeviceSettingActivity.finish();
			}
			finish();
		}else if(dialog.equals(mRouterSettingDialog)){
			//设置Router
			if(which == DialogInterface.BUTTON_POSITIVE){
				Log.d(TAG, "setting JoinWired!!!!!!!!!!!");
				JoinWired mJoinWired = new JoinWired();
				
				RadioButton mRadioGroup = (RadioButton) mRouterSettingDialog.findViewById(R.id.rb_router_auto_ip);
				
				EditText et_ip_address = (EditText) mRouterSettingDialog.findViewById(R.id.et_ip_address);
				EditText et_subnet_mask = (EditText)mRouterSettingDialog.findViewById(R.id.et_subnet_mask);
				EditText et_gateway = (EditText)mRouterSettingDialog.findViewById(R.id.et_gateway);
				EditText et_dns_preferred = (EditText)mRouterSettingDialog.findViewById(R.id.et_dns_preferred);
				EditText et_dns_backup = (EditText)mRouterSettingDialog.findViewById(R.id.et_dns_backup);
				
				// A checked auto-IP radio button selects DHCP, and otherwise StaticIP is used. The
				// address fields are copied in both modes, so a DHCP request still carries
				// whatever text they hold.
				if(mRadioGroup.isChecked()){
					mJoinWired.WiredMode = "DHCP";
					
				}else{
					mJoinWired.WiredMode = "StaticIP";
				}
				
				
				mJoinWired.ip  =  et_ip_address.getText().toString();
				mJoinWired.mask =  et_subnet_mask.getText().toString();
				mJoinWired.gateway = et_gateway.getText().toString();
				mJoinWired.dns1 = et_dns_preferred.getText().toString();
				mJoinWired.dns2 = et_dns_backup.getText().toString();
				
				
				// This runs synchronously on the main thread. Only a failure gets a toast; a
				// successful wired save shows no message.
				boolean ret = mWebParameterManage.setJoinWired(mJoinWired);
				Log.i(TAG, "ret = "+ret);
				
				if(!ret){
					//设置失败，弹出提示框
					Toast.makeText(this, R.string.setting_remote_wireless_setting_ssid_failed, Toast.LENGTH_LONG).show();
				}
				
			}
			
			
		}
	}
	
	/**
	 * The AP list opens only when getAPList returns non-null, together with getRemoteAP. The
	 * return value tells whether a dialog was shown.
	 */
	public boolean popAPListDialog() {
		boolean flag = false;
		if (mWebParameterManage.getAPList() != null) {
			mAPListDialog = new APListDialog(this,
					this,
					mWebParameterManage.getAPList(),mWebParameterManage.getRemoteAP());
			mAPListDialog.show();
			flag = true;
		}
		return flag;
	}

	private RouterSettingDialog mRouterSettingDialog = null;
	
	/**
	 * The SSID editor follows the same pattern: nothing is shown and false is returned when no
	 * SSID parameters are available.
	 */
	public boolean popSSIDDialog() {
		boolean flag = false;
		
		if (mWebParameterManage.getSSIDParameter() != null) {
			
			mApDialog = new ApDialog(this,this,
					mWebParameterManage.getSSIDParameter());
			mApDialog.show();
			flag = true;

			
		}
		return flag;
	}
	
	/**
	 * mRouterSettingDialog is assigned only here, so onClick's router branch cannot match before
	 * this has run.
	 */
	public boolean popWiredDialog() {
		boolean flag = false;
		if (mWebParameterManage.getJoinWired() != null) {
			
			mRouterSettingDialog = new RouterSettingDialog(this, this,
					mWebParameterManage.getJoinWired());
			mRouterSettingDialog.show();
			
			flag = true;

			
		}
		return flag;
	}

	/**
	 * This loads RemoteAP and then WorkMode, and only the WorkMode result decides success. Any
	 * exception becomes MESSAGETYPE_OPMODE_FAIL, so the progress dialog is still dismissed.
	 */
	public boolean getWebOPMode() {
		progressDialog.show();

		new Thread() {
			public void run() {
				

				Message msg_listData = null;
				
				try {
					mWebParameterManage.getParameterFromWeb("RemoteAP");
					
					boolean ret = mWebParameterManage.getParameterFromWeb("WorkMode");

					
					
					msg_listData = new Message();

				if (ret == true) {
					// 解析成功
					msg_listData.what = MESSAGETYPE_OPMODE_SUCCEED;

				} else {
					// 解析失败
					msg_listData.what = MESSAGETYPE_OPMODE_FAIL;
					

				}

				handler.sendMessage(msg_listData);

				} catch (Exception e) {
					msg_listData = new Message();

					msg_listData.what = MESSAGETYPE_OPMODE_FAIL;

					handler.sendMessage(msg_listData);
					
				}			

			};
		}.start();

		return true;
	}

	public boolean getWebAPList() {
		
		if(progressDialog.isShowing()){
			progressDialog.dismiss();
		}
		progressDialog.show();

		new Thread() {
			public void run() {
				
				
				Message msg_listData = null;
				
				
				try {
					// RemoteAP is loaded first because popAPListDialog passes getRemoteAP to the
					// dialog. Its own result is ignored, and only the APList fetch decides
					// success.
					mWebParameterManage.getParameterFromWeb("RemoteAP");
					
					boolean ret = mWebParameterManage.getParameterFromWeb("APList",10);

					
					
					msg_listData = new Message();

				if (ret == true) {
					// 解析成功
					msg_listData.what = MESSAGETYPE_AP_LIST_SUCCEED;

				} else {
					// 解析失败
					msg_listData.what = MESSAGETYPE_AP_LIST_FAIL;
					

				}

				handler.sendMessage(msg_listData);

				} catch (Exception e) {
					msg_listData = new Message();

					msg_listData.what = MESSAGETYPE_AP_LIST_FAIL;

					handler.sendMessage(msg_listData);
					
				}			

			};
		}.start();

		return true;

	}

	public boolean getWebJoinWired() {
		if(progressDialog.isShowing()){
			progressDialog.dismiss();
		}
		progressDialog.show();

		new Thread() {
			public void run() {
				
				
				Message msg_listData = null;
				
				
				try {
				
					// Only JoinWired is fetched here. On success, handler opens the router dialog
					// through popWiredDialog.
					boolean ret = mWebParameterManage.getParameterFromWeb("JoinWired");

					
					
					msg_listData = new Message();

				if (ret == true) {
					// 解析成功
					msg_listData.what = MESSAGETYPE_JOINWIRED_SUCCEED;

				} else {
					// 解析失败
					msg_listData.what = MESSAGETYPE_JOINWIRED_FAIL;
					

				}

				handler.sendMessage(msg_listData);

				} catch (Exception e) {
					msg_listData = new Message();

					msg_listData.what = MESSAGETYPE_JOINWIRED_FAIL;

					handler.sendMessage(msg_listData);
					
				}			

			};
		}.start();

		return true;

	}
	
	/**
	 * This is the entry point for the AP-setting click: it fetches the SSID group, and handler
	 * opens the SSID dialog on MESSAGETYPE_SSID_SUCCEED. It returns true whatever the later
	 * result.
	 */
	public boolean getWebSSID() {
		
		progressDialog.show();


		new Thread() {
			public void run() {
				
				
				Message msg_listData = null;
				
				
				try {
				
					boolean ret = mWebParameterManage.getParameterFromWeb("SSID");

					msg_listData = new Message();

				if (ret == true) {
					// 解析成功
					msg_listData.what = MESSAGETYPE_SSID_SUCCEED;

				} else {
					// 解析失败
					msg_listData.what = MESSAGETYPE_SSID_FAIL;
					

				}

				handler.sendMessage(msg_listData);

				} catch (Exception e) {
					msg_listData = new Message();

					msg_listData.what = MESSAGETYPE_SSID_FAIL;

					handler.sendMessage(msg_listData);
					
				}			

			};
		}.start();

		return true;

	}

}
