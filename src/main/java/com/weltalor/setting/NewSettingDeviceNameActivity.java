/*
 * Shows and edits the device name fetched from the device's "airplay" web setting. onCreate hides
 * the form and starts the fetch with this activity as listener. getComplete stores the returned
 * AirDevice and posts a message to the handler, which fills and reveals the form or shows an error
 * toast. Pressing save runs checkParameter and then returnResult, which hands the edited name back
 * to the caller in a Bundle and exits.
 */
package com.weltalor.setting;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;

import com.cyreren.app.R;
import com.pelrevex.WebSetting.GetWebSettingTask;
import com.pelrevex.WebSetting.WebParameterManage;
import com.pelrevex.WebSetting.datastructures.AirDevice;

import xm.android.utils.MLog;
import xm.view.View.TextAndEditText;

public class NewSettingDeviceNameActivity extends SettingBaseActivity implements GetWebSettingTask.OnGetCompleteListener, View.OnClickListener {
	private LinearLayout ll_base_body;
	private TextAndEditText taeSSID;
	private final static int MESSAGETYPE_SSID_SUCCEED = 1;
	private final static int MESSAGETYPE_SSID_FAIL = 2;
	private AirDevice mAirDevice;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		mContext = this.getBaseContext();
		setContentView(R.layout.layout_setting_devicename);
		super.onCreate(savedInstanceState);
		inteView();
		getParamsFromWeb(this, "airplay");
	}

	private void inteView() {
		setTitleText(getString(R.string.setting_device_base_title));
		ll_base_body = (LinearLayout) findViewById(R.id.ll_base_body);
		taeSSID = (TextAndEditText) findViewById(R.id.TAE_ssid);
		taeSSID.setName(getString(R.string.wifi_ssid));
		// The form stays hidden until a device has been fetched, so an empty name is never shown
		// as if it were real.
		hideSetting();
		showSecurityFields();
	}

	private void showSetting() {
		ll_base_body.setVisibility(View.VISIBLE);
	}

	private void hideSetting() {
		ll_base_body.setVisibility(View.GONE);

	}

	private void initUserInterface() {
		if (mAirDevice != null) {
			taeSSID.setValue(mAirDevice.name);
			showSecurityFields();
			showSetting();
			// The save button is wired only after the data arrives, so save cannot be pressed
			// before the field holds the fetched name.
			bundleSaveButton(this);
		} else {
			showErrorToast(0);
		}
	}

	@Override
	public void getComplete(GetWebSettingTask mGetWebSettingTadk, boolean ret, WebParameterManage mWebParameterManage) {
		Message msg = new Message();
		if (true) {
			mAirDevice = mWebParameterManage.getAirDevice();
			if (mAirDevice != null) {
				msg.what = MESSAGETYPE_SSID_SUCCEED;
			} else {
				msg.what = MESSAGETYPE_SSID_FAIL;
			}
		} else {
			msg.what = MESSAGETYPE_SSID_FAIL;
		}
		// Posting through the handler runs initUserInterface on the thread that created the
		// activity, whatever thread calls getComplete.
		handler.sendMessage(msg);
	}

	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {

			switch (msg.what) {
			case MESSAGETYPE_SSID_SUCCEED:
				initUserInterface();
				break;

			case MESSAGETYPE_SSID_FAIL:
				showErrorToast(0);
				break;

			default:
				break;
			}
		}

	};

	private void showSecurityFields() {

	}

	private boolean checkParameter() {
		boolean ret = true;
		String ssid = taeSSID.getValue();
		// The name must be 1 to 32 characters: an empty or 33-character value shows error toast 3
		// and blocks the save.
		if (ssid == null || ssid.length() <= 0 || ssid.length() > 32) {
			ret = false;
			showErrorToast(3);
		}
		return ret;
	}

	@Override
	public void onClick(View v) {
		if (v.equals(setting_title_save_button)) {
			MLog.d("test", "save");
			boolean ret = checkParameter();
			if (ret)
				returnResult();
		}
	}

	private void returnResult() {
		String name = taeSSID.getValue();
		Bundle mBundle = new Bundle();
		// Returns a new AirDevice carrying only the edited name, under the same "airplay" key used
		// for the fetch.
		AirDevice mAirDevice = new AirDevice();
		mAirDevice.name = name;
		mBundle.putSerializable("airplay", mAirDevice);
		activityResultExit(mBundle);
	}
}
