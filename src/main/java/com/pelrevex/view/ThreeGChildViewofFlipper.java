/*
 * Builds the 3G settings page from a layout, labels its fields and fills them from a ThreeG read
 * earlier, then reads them back into a new ThreeG when asked.
 */
package com.pelrevex.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import com.cyreren.app.R;
import com.pelrevex.WebSetting.datastructures.ThreeG;

import xm.view.View.Spinner;
import xm.view.View.TextAndEditText;

/**
 * Edits the speaker's 3G link: automatic, or manual with its APN, user name and password.
 */
public class ThreeGChildViewofFlipper extends LinearLayout {
	private static final String[] MODES = { "auto", "manual" };
	private final Spinner mode;
	private final TextAndEditText apn, user, password;

	public ThreeGChildViewofFlipper(Context context, ThreeG threeG) {
		super(context);
		LayoutInflater.from(context).inflate(R.layout.layout_setting_network_threeg, this);
		mode = (Spinner) findViewById(R.id.sThreeGWorkMode);
		apn = (TextAndEditText) findViewById(R.id.TAE_APN);
		user = (TextAndEditText) findViewById(R.id.TAE_UserName);
		password = (TextAndEditText) findViewById(R.id.TAE_PassWord);
		apn.setName(context.getString(R.string.setting_remote_wireless_wlan_3g_setting_vpn));
		user.setName(context.getString(R.string.setting_remote_wireless_wlan_3g_setting_username));
		password.setName(context.getString(R.string.setting_remote_wireless_wlan_3g_setting_password));
		// With no ThreeG the mode starts at auto; otherwise the speaker's WorkMode is passed as
		// the selected value.
		mode.setValueList(MODES, threeG == null ? MODES[0] : threeG.WorkMode);
		if (threeG != null) {
			apn.setValue(threeG.APN);
			user.setValue(threeG.UserName);
			password.setValue(threeG.PassWord);
		}
		// The password field is masked whether or not a value was filled in.
		password.setPassword(true);
	}

	/** The link as edited, or null where a manual link has no APN. */
	public ThreeG getThreeGAfterChanged() {
		ThreeG threeG = new ThreeG();
		// enable is always ON; this page has no switch for it.
		threeG.enable = "ON";
		threeG.WorkMode = mode.getDispalyValue();
		threeG.APN = apn.getValue();
		threeG.UserName = user.getValue();
		threeG.PassWord = password.getValue();
		// Only manual needs an APN, and an APN of only spaces counts as empty; auto is returned
		// with whatever APN the field holds.
		if (MODES[1].equals(threeG.WorkMode) && threeG.APN.trim().isEmpty()) {
			return null;
		}
		return threeG;
	}
}
