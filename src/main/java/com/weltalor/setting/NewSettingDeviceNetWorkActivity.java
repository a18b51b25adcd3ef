/*
 * Lets the user pick how the device connects to the network (wireless, wired or 3G) and edit that
 * mode's settings. onCreate requests the Client, G3, RemoteAP, WorkMode and JoinWired settings.
 * getComplete stores them and posts a message to the handler, which builds one radio button per
 * available mode and preselects the current work mode. Each selection swaps in a matching child
 * panel under llSubLayout. For wired and 3G, the save button reads the edited object from that
 * panel. For wireless, no save is needed: the scan panel's callbacks return the chosen client or
 * access point at once. Each result goes back to the caller in a Bundle under the key it was
 * fetched with.
 */
package com.weltalor.setting;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.cyreren.app.R;
import com.pelrevex.WebSetting.GetWebSettingTask;
import com.pelrevex.WebSetting.WebParameterManage;
import com.pelrevex.WebSetting.datastructures.Client;
import com.pelrevex.WebSetting.datastructures.JoinWired;
import com.pelrevex.WebSetting.datastructures.RemoteAP;
import com.pelrevex.WebSetting.datastructures.ThreeG;
import com.pelrevex.WebSetting.datastructures.WorkMode;
import com.pelrevex.view.ThreeGChildViewofFlipper;
import com.pelrevex.view.WiredChildViewofFlipper;
import com.pelrevex.view.WirelessScanChildViewofFlipper;

import java.util.ArrayList;

import xm.android.utils.MLog;

public class NewSettingDeviceNetWorkActivity extends SettingBaseActivity implements GetWebSettingTask.OnGetCompleteListener,
		View.OnClickListener, RadioGroup.OnCheckedChangeListener {
	private final static int MESSAGETYPE_NETWORK_SUCCEED = 1;
	private final static int MESSAGETYPE_NETWORK_FAIL = 2;
	private LinearLayout ll_body;
	private RadioButton mCurCheckedRadioButton;
	private ImageView isNetworkMode;
	private RadioGroup rgNetworkMode;
	private LinearLayout llSubLayout;
	private ArrayList<RadioButton> arrayRadioButton;
	private JoinWired joinWired;
	private ThreeG threeG;
	private WorkMode workMode;
	private RemoteAP remoteAP;
	private Client client;
	/**
	 * Pairs of a work-mode code and its settings object, holding only the modes shown as buttons;
	 * getIdFromeWorkMode searches it.
	 */
	private ArrayList<Object[]> funcationArrayList = new ArrayList<Object[]>();
	/**
	 * These field initializers run while joinWired, remoteAP and threeG are still null, so
	 * getComplete writes the fetched objects into slot 1 later.
	 */
	private Object[] WiredFuncationArray = { "0", joinWired };
	private Object[] WirelessFuncationArray = { "1", remoteAP };
	private Object[] ThreeGFuncationArray = { "2", threeG };
	private int imageSwitcherSrc[] = { R.drawable.network_wireless, R.drawable.network_wired, R.drawable.network_3g };
	private WirelessScanChildViewofFlipper mWirelessScanChildViewofFlipper;
	private WiredChildViewofFlipper mWiredChildViewofFlipper;
	private ThreeGChildViewofFlipper mThreeGChildViewofFlipper;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		mContext = this.getBaseContext();
		setContentView(R.layout.layout_setting_network);
		super.onCreate(savedInstanceState);
		initView();
		getParams_2();
	}

	private void initView() {
		setTitleText(getString(R.string.setting_device_internet_title));

		ll_body = (LinearLayout) findViewById(R.id.ll_body);
		isNetworkMode = (ImageView) findViewById(R.id.isNetworkMode);
		rgNetworkMode = (RadioGroup) findViewById(R.id.rgNetworkMode);
		llSubLayout = (LinearLayout) findViewById(R.id.llSubLayout);
		arrayRadioButton = new ArrayList<RadioButton>();
	}

	private void getParams_2() {
		getParamsFromWeb(this, "Client", "G3", "RemoteAP",
				"WorkMode", "JoinWired");
	}

	@Override
	public void onClick(View v) {
		Log.i("test", "v.getId() = " + v.getId());
		switch (v.getId()) {
		case R.id.setting_title_save_button:

			// The checked button's tag is one of the fetched settings objects, which tells which
			// child panel holds the edited values.
			RadioButton mRadioButton = (RadioButton) getRadioButtonFromId(rgNetworkMode.getCheckedRadioButtonId());
			if (mRadioButton.getTag().equals(joinWired)) {
				JoinWired mJoinWired = mWiredChildViewofFlipper.getJoinWiredAfterChanged();
				// A null from the panel means its input was rejected, so error toast 4 is shown
				// and the activity stays open.
				if (mJoinWired != null)
					returnResult(mJoinWired);
				else
					showErrorToast(4);
			} else if (mRadioButton.getTag().equals(threeG)) {
				ThreeG mThreeG = mThreeGChildViewofFlipper.getThreeGAfterChanged();
				if (mThreeG != null)
					returnResult(mThreeG);
				else
					showErrorToast(4);
			}
			break;
		}
	}

	private void returnResult() {
	}

	@Override
	public void getComplete(GetWebSettingTask mGetWebSettingTadk, boolean ret, WebParameterManage mWebParameterManage) {
		Message msg = new Message();
		joinWired = mWebParameterManage.getJoinWired();
		threeG = mWebParameterManage.get3G();
		workMode = mWebParameterManage.getWorkMode();
		remoteAP = mWebParameterManage.getRemoteAP();
		client = mWebParameterManage.getClient();
		WiredFuncationArray[1] = joinWired;
		WirelessFuncationArray[1] = remoteAP;
		ThreeGFuncationArray[1] = threeG;
		// Success depends only on RemoteAP: wired and 3G may be missing, in which case their
		// buttons are simply not added.
		if (remoteAP != null)
			msg.what = MESSAGETYPE_NETWORK_SUCCEED;
		else
			msg.what = MESSAGETYPE_NETWORK_FAIL;
		handler.sendMessage(msg);
	}

	private void addChildFuncationView(Object object, int resId) {
		RadioButton mRadioButton = new RadioButton(this);
		MLog.i("test", "mRadioButton = " + mRadioButton.getId());
		mRadioButton.setTextAppearance(mContext, R.style.YM_style_TextAndEdit_Name);
		mRadioButton.setText(resId);
		mRadioButton.setTag(object);
		addToRadioGroup(mRadioButton);
	}

	private int getIdFromeWorkMode(RadioGroup mRadioGroup, WorkMode wMode) {
		Object mObject = null;
		int i = 0;
		for (i = 0; i < funcationArrayList.size(); i++) {
			// Matches the device's workMode code against the shown modes, for example "2" selects
			// the pair holding threeG. The button tagged with that object then supplies the id to
			// check.
			if (wMode != null && funcationArrayList.get(i)[0].equals(wMode.workMode)) {
				mObject = funcationArrayList.get(i)[1];
				break;
			}
		}
		if (mObject != null) {
			for (i = 0; i < mRadioGroup.getChildCount(); i++) {
				if (mObject.equals(rgNetworkMode.getChildAt(i).getTag())) {
					return (rgNetworkMode.getChildAt(i).getId());
				}
			}
		}
		// no matching mode: fall back to the first option
		if (mRadioGroup.getChildCount() > 0)
			return (mRadioGroup.getChildAt(0).getId());
		else
			return 0;
	}

	protected void initUserInterface() {
		if (remoteAP != null) {
			addChildFuncationView(remoteAP, R.string.setting_remote_wireless_wlan_wireless);
			funcationArrayList.add(WirelessFuncationArray);
		}
		// Wired and 3G are offered only when the device reports them as "ON".
		if (joinWired != null && joinWired.JoinWired_enable.equals("ON")) {
			addChildFuncationView(joinWired, R.string.setting_remote_wireless_wlan_wired);
			funcationArrayList.add(WiredFuncationArray);
		}
		if (threeG != null && threeG.enable.equals("ON")) {
			addChildFuncationView(threeG, R.string.setting_remote_wireless_wlan_3g);
			funcationArrayList.add(ThreeGFuncationArray);
		}
		if (rgNetworkMode.getChildCount() > 0) {
			// The listener is set before check() so that the first selection also builds its child
			// panel and sets the save button state through onCheckedChanged.
			rgNetworkMode.setOnCheckedChangeListener(this);
			rgNetworkMode.check(getIdFromeWorkMode(rgNetworkMode, workMode));
			ll_body.setVisibility(View.VISIBLE);
			updateSwitchImage();
		}
	}

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MESSAGETYPE_NETWORK_SUCCEED:
				initUserInterface();
				break;

			case MESSAGETYPE_NETWORK_FAIL:
				showErrorToast(0);
				break;

			default:
				break;
			}
		}
	};

	private void addToChildView(RadioButton mRadioButton) {
		if (mRadioButton != null && mRadioButton.getTag() != null) {
			// Only one child panel is shown at a time, so the previous one is removed first.
			if (llSubLayout != null)
				llSubLayout.removeAllViews();
			if ((mRadioButton.getTag().equals(remoteAP))) {
				WirelessScanChildViewofFlipper.OnWirelessScanChildViewofFlipperListener wirelessScanListener = new WirelessScanChildViewofFlipper.OnWirelessScanChildViewofFlipperListener() {

					@Override
					public boolean onClientClickListener(Client mClient) {
						if (mClient != null) {
							returnResult(mClient);
						}
						// Each callback returns false after handling. Only error code 0 shows a
						// toast; other codes are ignored.
						return false;
					}

					@Override
					public boolean onRemoteAPClickListener(RemoteAP mRemoteAP) {
						if (mRemoteAP != null) {
							returnResult(mRemoteAP);
						}
						return false;
					}

					@Override
					public boolean onErrorListener(int error) {
						switch (error) {
						case 0:
							NewSettingDeviceNetWorkActivity.this.showErrorToast(0);
							break;

						default:
							break;
						}
						return false;
					}
				};
				// The new panel is kept in a field so that onClick can read the edits from it when
				// save is pressed.
				mWirelessScanChildViewofFlipper = new WirelessScanChildViewofFlipper(this, wirelessScanListener);
				mWirelessScanChildViewofFlipper.setTag(mRadioButton);
				llSubLayout.addView(mWirelessScanChildViewofFlipper);
			} else if ((mRadioButton.getTag().equals(joinWired))) {
				mWiredChildViewofFlipper = new WiredChildViewofFlipper(this, joinWired);
				mWiredChildViewofFlipper.setTag(mRadioButton);
				llSubLayout.addView(mWiredChildViewofFlipper);
			} else if ((mRadioButton.getTag().equals(threeG))) {
				mThreeGChildViewofFlipper = new ThreeGChildViewofFlipper(this, threeG);
				mThreeGChildViewofFlipper.setTag(mRadioButton);
				llSubLayout.addView(mThreeGChildViewofFlipper);
			}
		}
	}

	protected void returnResult(ThreeG threeG) {
		Bundle mBundle = new Bundle();
		mBundle.putSerializable("G3", threeG);
		activityResultExit(mBundle);
	}

	protected void returnResult(JoinWired joinWired) {
		Bundle mBundle = new Bundle();
		mBundle.putSerializable("JoinWired", joinWired);
		activityResultExit(mBundle);
	}

	protected void returnResult(RemoteAP remoteAP) {
		Bundle mBundle = new Bundle();
		mBundle.putSerializable("RemoteAP", remoteAP);
		activityResultExit(mBundle);
	}

	protected void returnResult(Client client) {
		Bundle mBundle = new Bundle();
		mBundle.putSerializable("Client", client);
		activityResultExit(mBundle);
	}

	protected void addToRadioGroup(RadioButton mRadioButton) {
		arrayRadioButton.add(mRadioButton);
		rgNetworkMode.addView(mRadioButton);
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		RadioButton mRadioButton = (RadioButton) getRadioButtonFromId(group.getCheckedRadioButtonId());
		if (mRadioButton != null) {
			if (mRadioButton.getTag().equals(remoteAP)) {
				// Wireless results are returned from the scan panel's callbacks, so the save
				// button is detached in that mode and attached for the others.
				unBundleSaveButton();
			} else {
				bundleSaveButton(this);
			}
			// The panel is rebuilt only when a different button becomes checked, so edits are kept
			// if the same button is reported again.
			if (mRadioButton != mCurCheckedRadioButton) {
				mCurCheckedRadioButton = mRadioButton;
				addToChildView(mRadioButton);
			}
			updateSwitchImage();
		}
	}

	private View getRadioButtonFromId(int id) {
		// A linear scan over the group's children. It returns null when no child has the id, for
		// example when nothing is checked.
		for (int i = 0; i < rgNetworkMode.getChildCount(); i++) {
			if (rgNetworkMode.getChildAt(i).getId() == id)
				return rgNetworkMode.getChildAt(i);
		}
		return null;
	}

	private void updateSwitchImage() {
		try {
			RadioButton object = (RadioButton) getRadioButtonFromId(rgNetworkMode.getCheckedRadioButtonId());
			// the network mode is held in the button's tag
			Object tag = object != null ? object.getTag() : null;
			// The icon is chosen by the type of the checked button's tag. With no match, the
			// current image stays unchanged.
			if (tag instanceof RemoteAP) {
				isNetworkMode.setImageResource(R.drawable.network_wireless);
			} else if (tag instanceof JoinWired) {
				isNetworkMode.setImageResource(R.drawable.network_wired);
			} else if (tag instanceof ThreeG) {
				isNetworkMode.setImageResource(R.drawable.network_3g);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
