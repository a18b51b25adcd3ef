/*
 * Shows a dialog for the speaker's wired link and, given a JoinWired read earlier, checks the DHCP
 * or static radio button and fills the address fields. Both buttons go to the one listener, which
 * reads the fields back from the dialog; with a null JoinWired the fields keep the layout's
 * defaults.
 */
package com.pelrevex.Dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;

import com.cyreren.app.R;
import com.pelrevex.WebSetting.datastructures.JoinWired;

/**
 * Edits the speaker's wired link: DHCP or a static address. Save and Cancel go to the listener,
 * which reads the fields.
 */
public class RouterSettingDialog extends AlertDialog {
	private final DialogInterface.OnClickListener mListener;
	private final JoinWired mJoinWired;

	public RouterSettingDialog(Context context, DialogInterface.OnClickListener listener, JoinWired joinWired) {
		super(context);
		mListener = listener;
		mJoinWired = joinWired;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		View view = getLayoutInflater().inflate(R.layout.service_router, null);
		setView(view);
		setTitle(R.string.setting_remote_service_router_setting);
		Context context = getContext();
		setButton(BUTTON_POSITIVE, context.getString(R.string.setting_remote_service_router_setting_save), mListener);
		setButton(BUTTON_NEGATIVE, context.getString(R.string.setting_remote_service_router_setting_cancle), mListener);
		if (mJoinWired != null) {
			// Any WiredMode other than exactly StaticIP, null included, counts as DHCP; e.g.
			// staticip in lower case checks the auto button.
			boolean dhcp = !"StaticIP".equals(mJoinWired.WiredMode);
			((RadioButton) view.findViewById(R.id.rb_router_auto_ip)).setChecked(dhcp);
			((RadioButton) view.findViewById(R.id.rb_router_static_ip)).setChecked(!dhcp);
			((EditText) view.findViewById(R.id.et_ip_address)).setText(mJoinWired.ip);
			((EditText) view.findViewById(R.id.et_subnet_mask)).setText(mJoinWired.mask);
			((EditText) view.findViewById(R.id.et_gateway)).setText(mJoinWired.gateway);
			((EditText) view.findViewById(R.id.et_dns_preferred)).setText(mJoinWired.dns1);
			((EditText) view.findViewById(R.id.et_dns_backup)).setText(mJoinWired.dns2);
		}
		// super.onCreate comes last so that the view and both buttons set above are part of the
		// dialog it builds.
		super.onCreate(savedInstanceState);
	}
}
