/*
 * Shows a dialog for the speaker's own access point and fills its SSID, password and security
 * fields from an SSIDParameter read earlier. Both buttons go to the same listener, which tells
 * them apart by the button value and reads the fields back from the dialog itself.
 */
package com.pelrevex.Dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;

import com.cyreren.app.R;
import com.pelrevex.WebSetting.datastructures.SSIDParameter;

/**
 * Edits the speaker's own access point: SSID, security and password, as the speaker has them.
 * Save and Cancel go to the listener, which reads the fields.
 */
public class ApDialog extends AlertDialog {
	private final DialogInterface.OnClickListener mListener;
	private final SSIDParameter mSSIDParameter;

	public ApDialog(Context context, DialogInterface.OnClickListener listener, SSIDParameter ssidParameter) {
		super(context);
		mListener = listener;
		mSSIDParameter = ssidParameter;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Inflated with no parent because setView attaches it to the dialog.
		View view = getLayoutInflater().inflate(R.layout.ap_dialog, null);
		setView(view);
		setTitle(R.string.setting_remote_ap);
		Context context = getContext();
		setButton(BUTTON_POSITIVE, context.getString(R.string.setting_remote_service_router_setting_save), mListener);
		setButton(BUTTON_NEGATIVE, context.getString(R.string.setting_remote_service_router_setting_cancle), mListener);
		Spinner security = (Spinner) view.findViewById(R.id.security);
		ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(context, R.array.ap_security,
				android.R.layout.simple_spinner_item);
		security.setAdapter(adapter);
		if (mSSIDParameter != null) {
			((EditText) view.findViewById(R.id.ssid)).setText(mSSIDParameter.name);
			((EditText) view.findViewById(R.id.password)).setText(mSSIDParameter.password);
			// getPosition gives -1 where the speaker's encrypt value is not one of the ap_security
			// entries, so the spinner then keeps its first entry.
			int position = adapter.getPosition(mSSIDParameter.encrypt);
			if (position >= 0) {
				security.setSelection(position);
			}
		}
		// View, title and buttons are set before super.onCreate, which builds the dialog's content
		// from them.
		super.onCreate(savedInstanceState);
	}
}
