/*
 * Dialog listing scanned access points so the user can pick one to connect to. The constructor
 * removes duplicate names from the given list, keeping the strongest signal, and onCreate shows
 * the rest through APListAdapter. A tap copies ssid, channel, encrypt and tkip_aes into
 * mSelectRemoteAP. An open network notifies the caller's listener at once with the row position,
 * while a secured one first opens a password dialog whose save button stores the password and
 * notifies the listener with the button's which value. In both cases the list dialog is then
 * dismissed.
 */
package com.pelrevex.Dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ListView;

import com.cyreren.app.R;
import com.pelrevex.WebSetting.datastructures.AP;
import com.pelrevex.WebSetting.datastructures.RemoteAP;

import java.util.List;

public class APListDialog extends AlertDialog implements AdapterView.OnItemClickListener,DialogInterface.OnClickListener
{
	private APListAdapter mAPListAdapter;
	private List<AP> mAPListData;
    /**
     * Filled in by onItemClick and, for secured networks, by the password dialog. The caller's
     * listener reads it when it is notified.
     */
    public RemoteAP mSelectRemoteAP;
	
	private final DialogInterface.OnClickListener mListener; 
	public AlertDialog mWifiConfigAlertDialog;
	private Context mcontext;
	static final String TAG = "APListDialog";
	static final int BUTTON_SUBMIT = DialogInterface.BUTTON_POSITIVE;
	public RemoteAP mRemoteAP ;
	public int mSelectItem;

	private View mView;
	RemoteAP mREMOTEAP ;
	public APListDialog(Context context,
			DialogInterface.OnClickListener listener ,
			List<AP> APListData,
			RemoteAP remoteAP) 
	{
		
		super(context); 
		this.mcontext = context;
		this.mListener = listener;
		//此处去掉重复的wifi
		this.mAPListData = checkAPListData(APListData);
		this.mRemoteAP = remoteAP;
		this.mSelectItem =0;
		mSelectRemoteAP = new RemoteAP();
	}
	/**
	 * Works in place on the caller's list. For each i, later entries with the same name are
	 * compared by parsed rssi: a weaker later entry is removed and the scan goes on. Otherwise
	 * entry i is removed, and i is stepped back so the outer loop visits the element that moved
	 * into slot i. Example: A(-70), B(-50), A(-40): A(-70) loses to A(-40) and is removed, leaving
	 * B, A(-40). On equal rssi the earlier entry is removed. A null list is returned as null.
	 */
	private List<AP> checkAPListData(List<AP>mAPListData)	
	{		
		if (mAPListData != null) 		
		{		
				for (int i = 0; i < mAPListData.size(); i++) {			        
		        	AP mAPTemp = mAPListData.get(i);		        	
		        	for ( int j = i+1; j < mAPListData.size(); )		        	
		        	{					
		        		if (mAPTemp.name.equals(mAPListData.get(j).name))					
		        		{						
		        			if(Integer.parseInt(mAPTemp.rssi)> Integer.parseInt(mAPListData.get(j).rssi))							
		        				mAPListData.remove(j); 												
		        			else						
		        			{							
		        				mAPTemp = mAPListData.get(j);							
		        				mAPListData.remove(i--);
		        				break;
		        			} 						
		        		} 						
		        		else						
		        		{ 							
		        		  j++;						
		        		} 				
		        	} 			
		        } 	
		}		
		return mAPListData; 
	
	}	
	/**
	 * The view, the title and the inverse background are set before super.onCreate, because
	 * AlertDialog's onCreate builds its content from what has been set so far.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		mView = getLayoutInflater().inflate(R.layout.wifi_switch_dialog, null); 
		ListView mListView = (ListView) mView.findViewById(R.id.wifi_switch_list);
		setView(mView); 
		setInverseBackgroundForced(true);

		Context context = getContext(); 
		setTitle(R.string.wifi_tether_configure_ap_text);

		super.onCreate(savedInstanceState);
		Log.i("test"," mAPListData.size() = "+mAPListData.size());
		
		mAPListAdapter = new APListAdapter(context,mAPListData,mRemoteAP);
		mListView.setAdapter(mAPListAdapter);
		mListView.setOnItemClickListener(this);
			
	}
	public void onClick(View v) {
		
	}
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		
	}
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
		
	}
	public void afterTextChanged(Editable s) {
	}
	public void onItemSelected(AdapterView<?> parent, View view, int position,
			long id) {
		
	}
	public void onNothingSelected(AdapterView<?> parent) {
		
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, 
			long id) {
		//连接安全 信道 ssid
		Log.i(TAG,"view = "+view);
		Log.i(TAG,"position = "+position);
		Log.i(TAG,"id = "+id);
		
		AP mAP = mAPListData.get(position);
		mSelectRemoteAP.ssid = mAP.name;
		mSelectRemoteAP.channel = mAP.channel;
		mSelectRemoteAP.encrypt = mAP.encrypt;
		mSelectRemoteAP.tkip_aes = mAP.tkip_aes;
		// A null or "NONE" encrypt counts as an open network. The listener then receives the row
		// position, which is 0 or more, while the secured path passes the negative
		// BUTTON_POSITIVE, so the listener can tell the two cases apart.
		if (mAPListData.get(position).encrypt != null && !mAPListData.get(position).encrypt.equals("NONE"))
			popPasswordWindos(mSelectRemoteAP);
		else {
			mListener.onClick(this, position);
			dismiss();
		}

	}
	
	AlertDialog mPasswordAlertDialog;
	/**
	 * The password field starts hidden, and the checkbox switches it between the visible and
	 * hidden password types. Save goes to this class's onClick(DialogInterface, int), and cancel
	 * has no listener, so it only closes the password dialog.
	 */
	public void popPasswordWindos(RemoteAP mSelectRemoteAP) {
        
        LayoutInflater factory = getLayoutInflater();
        final View layout = factory.inflate(R.layout.password_alertdialog, null);
        String saveString = mcontext.getResources().getString(R.string.wifi_save);
    	String cancelString = mcontext.getResources().getString(R.string.wifi_cancel);
        CheckBox mCheckBox = (CheckBox)layout.findViewById(R.id.show_password);
        EditText mEditText = (EditText)layout.findViewById(R.id.etpassword);
        mEditText.setInputType((InputType.TYPE_CLASS_TEXT  | InputType.TYPE_TEXT_VARIATION_PASSWORD)); 
        mCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener(){
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
					if(isChecked){
					mEditText.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD | InputType.TYPE_CLASS_TEXT);   
					
					}  else{
					mEditText.setInputType((InputType.TYPE_CLASS_TEXT  | InputType.TYPE_TEXT_VARIATION_PASSWORD));   
					}  

			}			
			
		});    
        mPasswordAlertDialog = new AlertDialog.Builder(mcontext)				
				.setTitle(mSelectRemoteAP.ssid)	
				.setView(layout)				
				.setPositiveButton(saveString, this)
				.setNegativeButton(cancelString, null)
				.show();
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// Reacts only to the password dialog and reads the field from that shown dialog. An empty
		// field gives an empty string, which is still stored and passed on. The listener gets
		// which and then this list dialog is dismissed.
		if ( dialog.equals(mPasswordAlertDialog)){			
			Log.i(TAG,"which = "+which);
			EditText mEditText = (EditText)mPasswordAlertDialog.findViewById(R.id.etpassword );
			mSelectRemoteAP.password = mEditText.getText().toString();
			if(mSelectRemoteAP.password != null) {
				mListener.onClick(this, which);				
				dismiss();
			}
		}
	}
	
}
