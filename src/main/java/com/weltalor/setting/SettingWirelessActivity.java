/*
 * Shows a preference screen for switching a remote device between a wired and a wireless uplink
 * and for editing its hotspot, wired IP and remote access point settings, all through one
 * WebParameterManage instance. Each network action shows the shared progress dialog, runs its
 * WebParameterManage call on a new thread and posts a MESSAGETYPE_* code to handler. Handler
 * dismisses the dialog on the main thread and then opens the matching dialog or rebuilds the view.
 * Dialog buttons come back through onClick, which sends the edited values on another thread and
 * reports the result through MESSAGETYPE_JOINWIRED_SETTING. The checkboxes react to changes only
 * after InitView has set mInitViewFlag.
 */
package com.weltalor.setting;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.CheckBoxPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceCategory;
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

/**
 * Acts as its own listener for preference clicks, preference changes, shared preference changes
 * and the buttons of every dialog it opens, so each callback first tells apart which preference
 * key or which dialog instance raised it.
 */
public class SettingWirelessActivity extends PreferenceActivity implements
		Preference.OnPreferenceClickListener, Preference.OnPreferenceChangeListener,
		SharedPreferences.OnSharedPreferenceChangeListener, DialogInterface.OnClickListener {
	/**
	 * Key whose click fetches the SSID settings in onPreferenceClick.
	 */
	private static final String KEY_AP_SETTING = "key_ap_setting";
	// wired
	private static final String KEY_WIRELESS_SWITCH_WIRED = "key_wireless_switch_wired";
	private static final String KEY_WIRELESS_WIRED_SETTING = "key_wireless_wired_setting";
	// wireless
	private static final String KEY_WIRELESS_SWITCH_WIRELESS = "key_wireless_switch_wireless";
	private static final String KEY_WIRELESS_SCAN = "key_wireless_scan";
	// wired/Wireless
	private static final String KEY_WIRELESS_WIRED = "key_wireless_wired";
	private static final String KEY_WIRELESS_WIRELESS = "key_wireless_wireless";
	private ServiceParameter mServiceParameter = null;
	private RouterSettingDialog mRouterSettingDialog = null;
	private Preference pAPSetting = null;
	private CheckBoxPreference switchwirelesscbp = null;
	private Preference wiredp = null;
	private CheckBoxPreference switchwiredcbp = null;
	private Preference scanp = null;
	/**
	 * Holds both the requests and the fetched results; worker threads fill it, and handler,
	 * InitView and the dialogs read its getters afterwards, which is why every reader checks them
	 * for null first.
	 */
	private WebParameterManage mWebParameterManage = new WebParameterManage();
	private WaitRestartDialog mWaitRestartDialog;
	DialogInterface.OnClickListener mlisterner;
	private String apencryptionList[] = { "none", "WEP", "WPA-PSK", "WPA2-PSK" };
	/**
	 * False until the first InitView finishes; while false, onPreferenceChange rejects every
	 * change and onSharedPreferenceChanged ignores events, so the setChecked calls InitView makes
	 * on its first run start no web requests.
	 */
	private boolean mInitViewFlag = false;
	/**
	 * One progress dialog shared by every request; each request method shows it, and each handler
	 * case except MESSAGETYPE_JOINWIRED_SETTING dismisses it.
	 */
	private ProgressDialog progressDialog = null;
	/**
	 * Result codes that worker threads post to handler; each request has a success and a fail
	 * code, and MESSAGETYPE_JOINWIRED_SETTING carries the outcome of every dialog submission in
	 * arg1, 1 for success and 0 for failure.
	 */
	private static final int MESSAGETYPE_AP_LIST_SUCCEED = 1;
	private static final int MESSAGETYPE_AP_LIST_FAIL = 2;
	private static final int MESSAGETYPE_SSID_SUCCEED = 3;
	private static final int MESSAGETYPE_SSID_FAIL = 4;
	private static final int MESSAGETYPE_OPMODE_SUCCEED = 5;
	private static final int MESSAGETYPE_OPMODE_FAIL = 6;
	private static final int MESSAGETYPE_JOINWIRED_SUCCEED = 7;
	private static final int MESSAGETYPE_JOINWIRED_FAIL = 8;
	private static final int MESSAGETYPE_CLOSEWIRELESS_SUCCEED = 9;
	private static final int MESSAGETYPE_CLOSEWIRELESS_FAIL = 10;
	private static final int MESSAGETYPE_JOINWIRED_SETTING = 11;
	APListDialog mAPListDialog;
	private static final String TAG = "SettingWirelessActivity";
	/**
	 * Created with the no-argument constructor while the activity is built on the main thread, so
	 * it is bound to the main looper and every case below runs on the UI thread, where dialogs and
	 * preferences may be touched.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg)
		{
			switch (msg.what) { // 判断标志位
			case MESSAGETYPE_AP_LIST_FAIL:
				progressDialog.dismiss();
				break;
			case MESSAGETYPE_AP_LIST_SUCCEED:
				// 显示ap信息
				progressDialog.dismiss();
				popAPListDialog();
				break;
			case MESSAGETYPE_SSID_SUCCEED:
				progressDialog.dismiss();
				popSSIDDialog();
				break;
			case MESSAGETYPE_SSID_FAIL:
				progressDialog.dismiss();
				break;
			// Both outcomes rebuild the view, so a failed fetch still runs InitView with whatever
			// data is held; with no work mode it takes the branch that clears both switches.
			case MESSAGETYPE_OPMODE_SUCCEED:
			case MESSAGETYPE_OPMODE_FAIL:
				progressDialog.dismiss();
				InitView();
				break;

			case MESSAGETYPE_JOINWIRED_SUCCEED:
				progressDialog.dismiss();
				popWiredDialog();
				break;
			case MESSAGETYPE_JOINWIRED_FAIL:
				progressDialog.dismiss();
				break;
			// Also reached from OpenWireless, which posts these same codes, so a successful open
			// likewise ends in the wait-restart dialog.
			case MESSAGETYPE_CLOSEWIRELESS_SUCCEED:
				progressDialog.dismiss();
				showWaitRestartDialog();
				break;
			case MESSAGETYPE_CLOSEWIRELESS_FAIL:
				progressDialog.dismiss();
				break;
			// onClick does not show the progress dialog before a submission, so this case has
			// nothing to dismiss.
			case MESSAGETYPE_JOINWIRED_SETTING:
				joinwiredSettingHandler(msg.arg1);
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Turns a submission result into UI: arg1 of 1 opens a WaitRestartDialog whose third argument
	 * is the delay returned by the web side, or 50 when no return or no delay is held; any other
	 * value shows the failure toast. A delay of "30" becomes 30 through parseInt, while a
	 * non-numeric one throws NumberFormatException on the main thread.
	 */
	void joinwiredSettingHandler(int ret) {
		Log.i(TAG, "ret = " + ret);
		if (ret == 1) {
			if (mWebParameterManage.getReturn() == null
					|| mWebParameterManage.getReturn().delay == null) {
				mWaitRestartDialog = new WaitRestartDialog(this, this, 50);
				mWaitRestartDialog.show();
			} else {
				mWaitRestartDialog = new WaitRestartDialog(this, this,
						Integer.parseInt(mWebParameterManage.getReturn().delay));
				mWaitRestartDialog.show();
			}
		} else {
			Toast.makeText(this, R.string.setting_remote_wireless_setting_ssid_failed, Toast.LENGTH_LONG)
					.show();
		}
	}

	/**
	 * Same delay choice as joinwiredSettingHandler, used after a wireless client close or open
	 * succeeded; this activity is passed as the click listener, so the dialog's button lands in
	 * onClick.
	 */
	private void showWaitRestartDialog() {

		if (mWebParameterManage.getReturn() == null
				|| mWebParameterManage.getReturn().delay == null) {
			mWaitRestartDialog = new WaitRestartDialog(this, this, 50);
			mWaitRestartDialog.show();
		} else {
			mWaitRestartDialog = new WaitRestartDialog(this, this, Integer.parseInt(mWebParameterManage
					.getReturn().delay));
			mWaitRestartDialog.show();
		}

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The lookups below need this XML loaded first, and the casts throw ClassCastException
		// unless those keys are CheckBoxPreference and PreferenceCategory entries in it.
		addPreferencesFromResource(R.xml.wireless);
		mInitViewFlag = false;
		switchwirelesscbp = (CheckBoxPreference) findPreference(KEY_WIRELESS_SWITCH_WIRELESS);
		wiredp = findPreference(KEY_WIRELESS_WIRED_SETTING);
		switchwiredcbp = (CheckBoxPreference) findPreference(KEY_WIRELESS_SWITCH_WIRED);
		scanp = findPreference(KEY_WIRELESS_SCAN);
		pcWired = (PreferenceCategory) findPreference(KEY_WIRELESS_WIRED);
		pcWireless = (PreferenceCategory) findPreference(KEY_WIRELESS_WIRELESS);
		progressDialog = new ProgressDialog(this);
		progressDialog.setTitle(null);
		progressDialog.setMessage(getString(R.string.please_wait));
		// Starts the first fetch; InitView, which attaches the listeners and sets mInitViewFlag,
		// runs only when the result message of this fetch arrives.
		getWebOPMode();
		// Registered after the fetch starts; events still reach onSharedPreferenceChanged but are
		// ignored until mInitViewFlag is true.
		getPreferenceScreen().getSharedPreferences()
				.registerOnSharedPreferenceChangeListener(this);
	}

	@Override
	protected void onDestroy() {
		// Pairs the registration in onCreate so the shared preferences stop calling back into a
		// destroyed activity.
		getPreferenceScreen().getSharedPreferences()
				.unregisterOnSharedPreferenceChangeListener(this);
		super.onDestroy();
	}

	private PreferenceCategory pcWired;
	private PreferenceCategory pcWireless;

	/**
	 * Removes the whole wired category when the fetched JoinWired_enable is exactly "OFF"; any
	 * other value, or no data, leaves it in place. removePreference returns false when the
	 * category is no longer on the screen, as on a repeat call after it was removed.
	 */
	private void InitView2() {
		if (mWebParameterManage.getJoinWired() != null
				&& mWebParameterManage.getJoinWired().JoinWired_enable != null
				&& mWebParameterManage.getJoinWired().JoinWired_enable.equals("OFF")) {
			Log.i(TAG, "JoinWired_enable = " + mWebParameterManage.getJoinWired().JoinWired_enable);
			boolean ret1 = getPreferenceScreen().removePreference(pcWired);
			Log.i(TAG, "ret1 = " + ret1);
		}
	}

	private void InitView() {
		// Stays -1 when there is no work mode or it does not parse as an integer, for example
		// "abc", which leads to the branch that unchecks both switches.
		int NetConnect = -1;
		InitView2();
		if (mWebParameterManage.getWorkMode() != null) {

			try {
				NetConnect = Integer.parseInt(mWebParameterManage.getWorkMode().workMode);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		// Work mode 1 selects wireless. The summary shows not-connected when there is no remote AP
		// status or the status is "1"; otherwise it shows the connected text, plus "-" and the
		// SSID when one is held, such as connected-text + "-" + "HomeNet".
		if (NetConnect == 1) {
			switchwirelesscbp.setChecked(true);
			if (mWebParameterManage.getRemoteAP() == null
					|| mWebParameterManage.getRemoteAP().status == null) {
				switchwirelesscbp.setSummaryOn(R.string.setting_remote_wireless_wlan_not_connected);

			} else {
				if (mWebParameterManage.getRemoteAP().status.equals("1")) {
					switchwirelesscbp
							.setSummaryOn(R.string.setting_remote_wireless_wlan_not_connected);
				} else {
					if (mWebParameterManage.getRemoteAP().ssid != null) {
						String temp = getString(R.string.setting_remote_wireless_wlan_connected) + "-"
								+ mWebParameterManage.getRemoteAP().ssid;
						switchwirelesscbp.setSummaryOn(temp);
					} else {
						switchwirelesscbp
								.setSummaryOn(R.string.setting_remote_wireless_wlan_connected);
					}
				}
			}
			switchwiredcbp.setChecked(false);
			scanp.setEnabled(true);
			wiredp.setEnabled(false);
		} else if (NetConnect == 0) {
			switchwiredcbp.setChecked(true);
			switchwirelesscbp.setChecked(false);
			wiredp.setEnabled(true);
			scanp.setEnabled(false);
		} else {
			switchwirelesscbp.setChecked(false);
			switchwiredcbp.setChecked(false);
			wiredp.setEnabled(false);
			scanp.setEnabled(false);

		}

		// A Client enable of exactly "OFF" overrides the work mode and forces the wireless switch
		// off, even when work mode was 1.
		if (mWebParameterManage.getClient() != null
				&& mWebParameterManage.getClient().enable != null
				&& mWebParameterManage.getClient().enable.equals("OFF")) {
			switchwirelesscbp.setChecked(false);
			scanp.setEnabled(false);
		}
		wiredp.setOnPreferenceClickListener(this);
		switchwirelesscbp.setOnPreferenceChangeListener(this);
		switchwiredcbp.setOnPreferenceChangeListener(this);
		scanp.setOnPreferenceClickListener(this);
		// Set last, so the onSharedPreferenceChanged events raised by the setChecked calls above
		// are ignored on the first run.
		mInitViewFlag = true;
	}

	@Override
	public boolean onPreferenceClick(Preference preference) {
		Log.d("mark", "onPreferenceClick is invoked !");
		do {

			if (preference.getKey().equals(KEY_AP_SETTING)) {
				getWebSSID();

			} else if (preference.getKey().equals(KEY_WIRELESS_WIRED_SETTING)) {
				getWebJoinWired();

			} else if (preference.getKey().equals(KEY_WIRELESS_SCAN)) {
				getWebAPList();
			}
		} while (false);
		return false;
	}

	@Override
	public boolean onPreferenceChange(Preference preference, Object newValue) {
		// a change handled through a web request is rejected here; the view is updated later
		boolean isSetChoiceMode = false;
		boolean result;
		Log.d("mark", "onPreferenceChange is invoked !");
		if (mInitViewFlag) {
			do {

				if (preference.getKey().equals(KEY_WIRELESS_SWITCH_WIRELESS)) {
					Log.d("mark", "onPreferenceChange is invoked KEY_WIRELESS_SWITCH_WIRELESS!"
							+ newValue);
					if (newValue.toString().equals("true")) {
						if (mWebParameterManage.getClient() == null
								|| mWebParameterManage.getClient().enable == null) {
							getWebAPList();
							break;
						} else {
							OpenWireless();
							break;
						}
					} else {
						if (mWebParameterManage.getClient() == null
								|| mWebParameterManage.getClient().enable == null) {
							isSetChoiceMode = true;
							break;
						} else {
							CloseWireless();
							break;
						}
					}
				} else if (preference.getKey().equals(KEY_WIRELESS_SWITCH_WIRED)) {
					Log.d("mark", "onPreferenceChange is invoked !" + newValue);
					if (newValue.toString().equals("true")) {
						getWebJoinWired();
						break;
					} else {
						// Accepting the uncheck stores false, which onSharedPreferenceChanged
						// turns into disabling the wired settings entry.
						return true;
					}
				}
				// Reached only for keys other than the two switches, whose changes are accepted as
				// they are.
				isSetChoiceMode = true;
			} while (false);

		}
		if (isSetChoiceMode) {
			result = true;
		} else {
			result = false;
		}

		return result;
	}

	@Override
	public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
		if (mInitViewFlag) {
			if (key.equals(KEY_WIRELESS_SWITCH_WIRED)) {

				if (switchwiredcbp.isChecked()) {
					wiredp.setEnabled(true);
					switchwirelesscbp.setChecked(false);
					scanp.setEnabled(false);

					// Fetches the wired settings so their dialog opens once handler receives
					// MESSAGETYPE_JOINWIRED_SUCCEED.
					getWebJoinWired();

				} else {

					wiredp.setEnabled(false);
				}
			} else if (key.equals(KEY_WIRELESS_SWITCH_WIRELESS)) {
				if (switchwirelesscbp.isChecked()) {
					// Same summary rule as in InitView, applied to the remote AP data held at this
					// moment.
					if (mWebParameterManage.getRemoteAP() == null
							|| mWebParameterManage.getRemoteAP().status == null) {
						switchwirelesscbp
								.setSummaryOn(R.string.setting_remote_wireless_wlan_not_connected);

					} else {
						if (mWebParameterManage.getRemoteAP().status.equals("1")) {
							switchwirelesscbp
									.setSummaryOn(R.string.setting_remote_wireless_wlan_not_connected);
						} else {
							if (mWebParameterManage.getRemoteAP().ssid != null) {
								String temp = getString(R.string.setting_remote_wireless_wlan_connected)
										+ "-" + mWebParameterManage.getRemoteAP().ssid;
								switchwirelesscbp.setSummaryOn(temp);
							} else {
								switchwirelesscbp
										.setSummaryOn(R.string.setting_remote_wireless_wlan_connected);
							}
						}
					}

					switchwiredcbp.setChecked(false);
					wiredp.setEnabled(false);
					scanp.setEnabled(true);
					// Refreshes RemoteAP and the AP list; success opens the AP list dialog.
					getWebAPList();
				} else {
					Log.i(TAG, "KEY_WIRELESS_SWITCH_WIRELESS false");
					scanp.setEnabled(false);
				}
			}
		}
	}

	private String getSSID() {
		return mWebParameterManage.getSSID();
	}

	/**
	 * Hold the values read from the dialogs on the main thread; each worker thread in onClick
	 * reads the field when it runs, not when it was started.
	 */
	SSIDParameter mSSIDParameter;
	JoinWired mJoinWired;
	private ApDialog mApDialog;

	@Override
	public void onClick(DialogInterface dialog, int which) {
		if (dialog.equals(mAPListDialog)) {
			Log.d(TAG, "connect Remote!!!!!!!!!!!");
			// Nothing is sent unless an access point was selected in the list.
			if (mAPListDialog.mSelectRemoteAP != null) {
				new Thread() {
					public void run() {
						boolean ret = mWebParameterManage.setJoinWireless(mAPListDialog.mSelectRemoteAP);
						Message mMessage = new Message();
						if (ret) {
							mMessage.arg1 = 1;
						} else {
							mMessage.arg1 = 0;
						}
						mMessage.what = MESSAGETYPE_JOINWIRED_SETTING;
						handler.sendMessage(mMessage);
					};
				}.start();
			}
		} else if (dialog.equals(mApDialog) && which == DialogInterface.BUTTON_POSITIVE) {
			Log.d(TAG, "setting SSID!!!!!!!!!!!");
			mSSIDParameter = new SSIDParameter();
			EditText mETssid = (EditText) mApDialog.findViewById(R.id.ssid);
			Spinner mSsecurity = (Spinner) mApDialog.findViewById(R.id.security);
			EditText mETpassword = (EditText) mApDialog.findViewById(R.id.password);
			// Name, encryption label from the spinner and password are taken exactly as entered,
			// without checks.
			mSSIDParameter.name = mETssid.getText().toString();
			mSSIDParameter.encrypt = mSsecurity.getSelectedItem().toString();
			mSSIDParameter.password = mETpassword.getText().toString();
			new Thread() {
				public void run() {
					boolean ret = mWebParameterManage.setSSIDParameter(mSSIDParameter);
					Message mMessage = new Message();
					if (ret) {
						mMessage.arg1 = 1;
					} else {
						mMessage.arg1 = 0;
					}
					mMessage.what = MESSAGETYPE_JOINWIRED_SETTING;
					handler.sendMessage(mMessage);
				};
			}.start();
		} else if (dialog.equals(mWaitRestartDialog)) {
			// Final step after the restart wait: open the system Wi-Fi settings, then finish the
			// device settings activity held in GlobalFiled, when set, and this one.
			Toast.makeText(this, R.string.setting_remote_wireless_setting_ssid_succeed, Toast.LENGTH_LONG).show();
			startActivity(new Intent(android.provider.Settings.ACTION_WIFI_SETTINGS));
			if (GlobalFiled.DeviceSettingActivity != null) {
				GlobalFiled.DeviceSettingActivity.finish();
			}
			finish();

		} else if (dialog.equals(mRouterSettingDialog) && which == DialogInterface.BUTTON_POSITIVE) {
			Log.d(TAG, "setting JoinWired!!!!!!!!!!!");
			mJoinWired = new JoinWired();
			RadioButton mRadioGroup = (RadioButton) mRouterSettingDialog
					.findViewById(R.id.rb_router_auto_ip);
			EditText et_ip_address = (EditText) mRouterSettingDialog.findViewById(R.id.et_ip_address);
			EditText et_subnet_mask = (EditText) mRouterSettingDialog.findViewById(R.id.et_subnet_mask);
			EditText et_gateway = (EditText) mRouterSettingDialog.findViewById(R.id.et_gateway);
			EditText et_dns_preferred = (EditText) mRouterSettingDialog
					.findViewById(R.id.et_dns_preferred);
			EditText et_dns_backup = (EditText) mRouterSettingDialog.findViewById(R.id.et_dns_backup);
			// The auto-IP radio button picks DHCP, otherwise StaticIP; the address fields are
			// copied either way, so a DHCP submission still carries whatever text they hold.
			if (mRadioGroup.isChecked()) {
				mJoinWired.WiredMode = "DHCP";
			} else {
				mJoinWired.WiredMode = "StaticIP";
			}
			mJoinWired.ip = et_ip_address.getText().toString();
			mJoinWired.mask = et_subnet_mask.getText().toString();
			mJoinWired.gateway = et_gateway.getText().toString();
			mJoinWired.dns1 = et_dns_preferred.getText().toString();
			mJoinWired.dns2 = et_dns_backup.getText().toString();
			new Thread() {
				public void run() {
					boolean ret = mWebParameterManage.setJoinWired(mJoinWired);
					Message mMessage = new Message();
					if (ret) {
						mMessage.arg1 = 1;
					} else {
						mMessage.arg1 = 0;
					}
					mMessage.what = MESSAGETYPE_JOINWIRED_SETTING;
					handler.sendMessage(mMessage);
				};
			}.start();

		}
	}

	/**
	 * Returns false without a dialog when no AP list is held; otherwise opens the list, passing
	 * the current remote AP along.
	 */
	public boolean popAPListDialog() {
		boolean result = false;
		do {
			if (mWebParameterManage.getAPList() == null) {
				break;
			}
			mAPListDialog = new APListDialog(this, this, mWebParameterManage.getAPList(),
					mWebParameterManage.getRemoteAP());
			mAPListDialog.show();
			result = true;
			break;
		} while (false);
		return result;
	}

	/**
	 * Returns false without a dialog when no SSID settings are held; the dialog starts from the
	 * fetched values.
	 */
	public boolean popSSIDDialog() {
		boolean result = false;
		do {
			if (mWebParameterManage.getSSIDParameter() == null) {
				break;
			}
			mApDialog = new ApDialog(this, this, mWebParameterManage.getSSIDParameter());
			mApDialog.show();
			result = true;
			break;
		} while (false);
		return result;
	}

	/**
	 * Unlike the other two, opens the dialog even when no JoinWired data is held, passing the
	 * getter's value as given, and so always returns true.
	 */
	public boolean popWiredDialog() {
		boolean result = false;
		do {
			mRouterSettingDialog = new RouterSettingDialog(this, this, mWebParameterManage.getJoinWired());
			mRouterSettingDialog.show();
			result = true;
			break;
		} while (false);
		return result;
	}

	/**
	 * Fetches Client, RemoteAP, WorkMode and then JoinWired in that order on one thread; only the
	 * JoinWired result decides success, and any exception stops the sequence and posts the fail
	 * code. InitView runs for both outcomes. Always returns true; the real outcome arrives through
	 * handler.
	 */
	public boolean getWebOPMode() {
		boolean result = false;
		do {
			if (progressDialog.isShowing())
				progressDialog.dismiss();
			if (progressDialog == null) {
				progressDialog = ProgressDialog.show(this, null, getString(R.string.please_wait),
						true);
			} else
				progressDialog.show();
			new Thread() {
				public void run() {
					Message msg_listData = new Message();
					boolean ret;

					try {
						mWebParameterManage.getParameterFromWeb("Client");
						mWebParameterManage.getParameterFromWeb("RemoteAP");
						mWebParameterManage.getParameterFromWeb("WorkMode");
						ret = mWebParameterManage.getParameterFromWeb("JoinWired");
					} catch (Exception e) {
						msg_listData.what = MESSAGETYPE_OPMODE_FAIL;
						handler.sendMessage(msg_listData);
						// Returning right after posting keeps the fail message from being followed
						// by a second message below.
						return;
					}
					msg_listData = new Message();
					if (ret) // get data correctly
					{
						msg_listData.what = MESSAGETYPE_OPMODE_SUCCEED;
					} else {
						msg_listData.what = MESSAGETYPE_OPMODE_FAIL;
					}
					handler.sendMessage(msg_listData);
				};
			}.start();
			result = true;
			break;
		} while (false);
		return result;
	}

	/**
	 * Refreshes RemoteAP before the AP list so the list dialog gets both current values; only the
	 * AP list result, fetched with an extra argument of 10, decides success.
	 */
	public boolean getWebAPList() {
		boolean result = false;
		do {
			if (progressDialog.isShowing())
				progressDialog.dismiss();
			if (progressDialog == null) {
				progressDialog = ProgressDialog.show(this, null, getString(R.string.please_wait),
						true);
			} else
				progressDialog.show();
			new Thread() {
				public void run() {
					Message msg_listData = new Message();
					boolean ret;

					try {
						mWebParameterManage.getParameterFromWeb("RemoteAP");
						ret = mWebParameterManage.getParameterFromWeb("APList", 10);
					} catch (Exception e) {
						msg_listData.what = MESSAGETYPE_AP_LIST_FAIL;
						handler.sendMessage(msg_listData);
						return;
					}

					msg_listData = new Message();
					if (ret) {
						msg_listData.what = MESSAGETYPE_AP_LIST_SUCCEED;
					} else {
						msg_listData.what = MESSAGETYPE_AP_LIST_FAIL;
					}
					handler.sendMessage(msg_listData);
				};
			}.start();
			result = true;
			break;
		} while (false);
		return result;
	}

	/**
	 * Fetches only the JoinWired group; success opens the wired settings dialog through handler,
	 * and failure or an exception only dismisses the progress dialog.
	 */
	public boolean getWebJoinWired() {
		boolean result = false;
		do {
			if (progressDialog.isShowing())
				progressDialog.dismiss();
			if (progressDialog == null) {
				progressDialog = ProgressDialog.show(this, null, getString(R.string.please_wait),
						true);
			} else
				progressDialog.show();
			new Thread() {
				public void run() {
					boolean ret;
					Message msg_listData = new Message();

					try {
						ret = mWebParameterManage.getParameterFromWeb("JoinWired");
					} catch (Exception e) {
						msg_listData.what = MESSAGETYPE_JOINWIRED_FAIL;
						handler.sendMessage(msg_listData);
						return;
					}
					msg_listData = new Message();
					if (ret) {
						msg_listData.what = MESSAGETYPE_JOINWIRED_SUCCEED;
					} else {
						msg_listData.what = MESSAGETYPE_JOINWIRED_FAIL;
					}
					handler.sendMessage(msg_listData);
				};

			}.start();
			result = true;
			break;
		} while (false);
		return result;
	}

	/**
	 * Fetches the SSID group; success opens the hotspot dialog through handler, and failure or an
	 * exception only dismisses the progress dialog.
	 */
	public boolean getWebSSID() {
		boolean result = false;
		do {
			if (progressDialog.isShowing())
				progressDialog.dismiss();
			if (progressDialog == null) {
				progressDialog = ProgressDialog.show(this, null, getString(R.string.please_wait),
						true);
			} else
				progressDialog.show();
			new Thread() {
				public void run() {
					boolean ret;
					Message msg_listData = new Message();

					try {
						ret = mWebParameterManage.getParameterFromWeb("SSID");
					} catch (Exception e) {
						msg_listData.what = MESSAGETYPE_SSID_FAIL;
						handler.sendMessage(msg_listData);
						return;
					}
					msg_listData = new Message();
					if (ret) {
						msg_listData.what = MESSAGETYPE_SSID_SUCCEED;
					} else {
						msg_listData.what = MESSAGETYPE_SSID_FAIL;
					}
					handler.sendMessage(msg_listData);
				};

			}.start();
			result = true;
			break;
		} while (false);
		return result;
	}

	/**
	 * Asks the web side to close the wireless client; success opens the wait-restart dialog, while
	 * failure or an exception only dismisses the progress dialog. The checkbox keeps its old
	 * value, since onPreferenceChange rejected the change.
	 */
	public boolean CloseWireless() {
		boolean result = false;
		do {
			if (progressDialog.isShowing())
				progressDialog.dismiss();
			if (progressDialog == null) {
				progressDialog = ProgressDialog.show(this, null, getString(R.string.please_wait),
						true);
			} else
				progressDialog.show();
			new Thread() {
				public void run() {
					boolean ret;
					Message msg_listData = new Message();

					try {
						ret = mWebParameterManage.setClientClose();
					} catch (Exception e) {
						msg_listData.what = MESSAGETYPE_CLOSEWIRELESS_FAIL;
						handler.sendMessage(msg_listData);
						return;
					}
					msg_listData = new Message();
					if (ret) {
						msg_listData.what = MESSAGETYPE_CLOSEWIRELESS_SUCCEED;
					} else {
						msg_listData.what = MESSAGETYPE_CLOSEWIRELESS_FAIL;
					}
					handler.sendMessage(msg_listData);
				};

			}.start();
			result = true;
			break;
		} while (false);
		return result;
	}

	/**
	 * Counterpart of CloseWireless that calls setClientOpen but posts the same CLOSEWIRELESS
	 * codes, so its result is handled exactly like a close.
	 */
	public boolean OpenWireless() {
		boolean result = false;
		do {
			if (progressDialog.isShowing())
				progressDialog.dismiss();
			if (progressDialog == null) {
				progressDialog = ProgressDialog.show(this, null, getString(R.string.please_wait),
						true);
			} else
				progressDialog.show();
			new Thread() {
				public void run() {
					boolean ret;
					Message msg_listData = new Message();

					try {
						ret = mWebParameterManage.setClientOpen();
					} catch (Exception e) {
						msg_listData.what = MESSAGETYPE_CLOSEWIRELESS_FAIL;
						handler.sendMessage(msg_listData);
						return;
					}
					msg_listData = new Message();
					if (ret) {
						msg_listData.what = MESSAGETYPE_CLOSEWIRELESS_SUCCEED;
					} else {
						msg_listData.what = MESSAGETYPE_CLOSEWIRELESS_FAIL;
					}
					handler.sendMessage(msg_listData);
				};

			}.start();
			result = true;
			break;
		} while (false);
		return result;
	}
}
