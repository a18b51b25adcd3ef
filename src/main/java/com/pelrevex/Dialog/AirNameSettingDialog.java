/*
 * Dialog for renaming an AirDevice. It shows a text field filled with the current name, and its
 * Save and Cancel buttons both call the caller's listener. Each edit runs SaveCurSetting, which
 * enables Save only for a non-empty name that differs from the current one and copies that name
 * into mAirDeviceSetting. The caller reads mAirDeviceSetting when Save is clicked.
 */
package com.pelrevex.Dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.EditText;

import com.cyreren.app.R;
import com.pelrevex.WebSetting.datastructures.AirDevice;

public class AirNameSettingDialog extends AlertDialog implements 
		AdapterView.OnItemClickListener,CompoundButton.OnCheckedChangeListener,TextWatcher
{
	private AirDevice mAirDevice;
    /**
     * Starts empty and gets a name only once the user types an acceptable new one.
     */
    public AirDevice mAirDeviceSetting;
	private final DialogInterface.OnClickListener mListener;
	private Context mcontext;
	static final String TAG = "DMSSettingDialog";
    
	private View mView;
	static final int BUTTON_SUBMIT = DialogInterface.BUTTON_POSITIVE;
	public AirNameSettingDialog(Context context,
			DialogInterface.OnClickListener listener ,
			AirDevice airDevice) 
	{
		
		super(context); 
		this.mcontext = context;
		this.mListener = listener;
		this.mAirDevice = airDevice;
		mAirDeviceSetting = new AirDevice();
		
	}


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		mView = getLayoutInflater().inflate(R.layout.service_air, null); 
		setView(mView); 
		setInverseBackgroundForced(true);

		Context context = getContext(); 
		setTitle(R.string.setting_remote_service_air_setting_name);

		// Both buttons share mListener, which tells them apart by which. They are set before
		// super.onCreate so that AlertDialog installs them.
		setButton(BUTTON_SUBMIT, context.getString(R.string.setting_remote_service_router_setting_save), mListener);
		setButton(DialogInterface.BUTTON_NEGATIVE, context.getString(R.string.setting_remote_service_router_setting_cancle), mListener);
		et_name = (EditText)mView.findViewById(R.id.et_directory);
		// The text is set before the watcher is added at the next step, so filling in the field
		// does not call SaveCurSetting.
		if (mAirDevice != null){
			et_name.setText(mAirDevice.name);	
		}
		et_name.addTextChangedListener(this);
		super.onCreate(savedInstanceState);

		// getButton works only after super.onCreate has created the buttons. Save starts disabled
		// because the field still holds the unchanged name.
		this.getButton(BUTTON_SUBMIT).setEnabled(false);
	}

	public void onClick(View v) {
		
	}

	private EditText et_name;

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		
	}
	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
		
	}
	@Override
	public void afterTextChanged(Editable s) {
		Log.i(TAG,"afterTextChanged UserInformationCheck");
		SaveCurSetting();
	}
	public void onItemSelected(AdapterView<?> parent, View view, int position,
			long id) {
		
	}
	public void onNothingSelected(AdapterView<?> parent) {
		
	}
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, 
			long id) {
		Log.i(TAG,"view = "+view);
		Log.i(TAG,"position = "+position);
		Log.i(TAG,"id = "+id);
		mListener.onClick(this, position);
		dismiss(); 

	}
	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		//checkbox事件
		
	}

	/**
	 * A null device keeps Save disabled. Example with current name "Room": typing "Room2" enables
	 * Save and sets mAirDeviceSetting.name to "Room2". Editing back to "Room" disables Save, but
	 * the stored name stays "Room2", because only accepted text is copied.
	 */
	public void  SaveCurSetting() {
		if (this.mAirDevice == null){

			this.getButton(BUTTON_SUBMIT).setEnabled(false);						
		}
		else if (et_name.getText().toString().equals("")
				|| et_name.getText().toString().equals(mAirDevice.name)){					
			this.getButton(BUTTON_SUBMIT).setEnabled(false);		
		}else {
			
			mAirDeviceSetting.name = et_name.getText().toString();	
			this.getButton(BUTTON_SUBMIT).setEnabled(true);
		}
	}
	
	
	
}
