/*
 * Serves as the main screen: it builds the list of sections, starts DeviceScanService and reuses
 * the header and turn bars from its base classes. Tapping a row starts the intent at the same
 * position in mIntentList, and the settings row opens only after a WiFi check. Header clicks open
 * the exit confirmation or broadcast the device pick request, and other clicks go to onTurnClick.
 * onStart refreshes the adapter contents each time the screen becomes visible.
 */
package com.cyreren.app;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TabHost;

import com.weltalor.app.Adapter.Airplay_MainListAdapter;
import com.weltalor.app.Const.GlobalField;
import com.weltalor.app.util.Activity_Property;
import com.weltalor.app.util.MusicSerializableUnit;
import com.weltalor.app.util.WifiUnit;
import com.weltalor.setting.DeviceSettingActivity;
import com.norlerix.GlobalFiled;
import com.valdavio.raop.DeviceScanService;
import com.valdavio.raop.DeviceSelectDialog;

import java.util.ArrayList;
import java.util.List;

public class MainActivity extends Airplay_PartyHeaderActivity implements AdapterView.OnItemClickListener, TabHost.OnTabChangeListener, View.OnClickListener, GestureDetector.OnGestureListener, View.OnTouchListener, AdapterView.OnItemLongClickListener, DialogInterface.OnClickListener{

	/**
	 * Managed dialog ID passed to showDialog and matched in onCreateDialog.
	 */
	private static final int DIALOG_EXIT = 3;
	
    private ListView lv_airplaylist;
    private Airplay_MainListAdapter airplay_mainListAdapter;
    
    private WifiUnit wifiUnit = new WifiUnit();
	/**
	 * Holds, at indexes 0 to 4, the intents for Airplay_APlayListActivity, Airplay_AlbumsActivity,
	 * Airplay_ArtistsActivity, Airplay_AListActivity and DeviceSettingActivity; onItemClick
	 * indexes it by row position, so the order must match the adapter's rows.
	 */
	private List<Intent> mIntentList = new ArrayList<Intent>();
    
	@SuppressWarnings("deprecation")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		//窗口属性要在setContentView之前设置
		Activity_Property.setWindowFeature(this);
		
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);

		lv_airplaylist = (ListView)findViewById(R.id.lv_airplaylist);
		// Replaces the shared static MusicSerializableUnit instance with one bound to this
		// activity each time the screen is created.
		MusicSerializableUnit.func_Serializable = new MusicSerializableUnit(this);
		updateAdapter(true);
		
		InitControl();
		
		mContext = getBaseContext();
		
		deviceSel_init();
		
		// startService on an already running scan service only delivers another start request.
		startService(new Intent(this, DeviceScanService.class));
	}
	
	private void InitControl() {
		// Turn bar first, then header, both after setContentView so their findViewById calls find
		// the views.
		InitTurnCountrol();
		InitHeaderCountrol();
		set_AddVisuable(false);
		set_ClearVisuable(false);
		// On this screen the return label reads as Exit and opens the exit dialog through onClick.
		set_ReturnMessage(getResources().getString(R.string.airplay_Exit));
		settv_paneltext_Message(R.string.airplayturnpage_firstpage);
		
		Intent intent;
		intent = new Intent().setClass(this, Airplay_APlayListActivity.class);	mIntentList.add(intent);
		intent = new Intent().setClass(this, Airplay_AlbumsActivity.class);	mIntentList.add(intent);
		intent = new Intent().setClass(this, Airplay_ArtistsActivity.class);	mIntentList.add(intent);
		// The list activity at index 3 is opened with GetMusic_IDType set to All_ID, unlike the
		// playing-based extras the turn bar sends.
		intent = new Intent().setClass(this, Airplay_AListActivity.class);	
		Bundle mBundle = new Bundle();       
		//新建一个Bundle容器           
		mBundle.putString("GetMusic_IDType", "All_ID"); 
		intent.putExtras(mBundle);// 将Bundle容器添加到Intent容器中
		mIntentList.add(intent);
		intent = new Intent().setClass(this, DeviceSettingActivity.class);	mIntentList.add(intent);
	}
	
	/**
	 * true creates the adapter and wires the list once, from onCreate; false, from onStart,
	 * re-inits the existing adapter and notifies the list, so it needs the adapter created
	 * earlier.
	 */
	private void updateAdapter(boolean bCreate) {
		if(bCreate) {
			airplay_mainListAdapter = new Airplay_MainListAdapter(this);
			lv_airplaylist.setAdapter(airplay_mainListAdapter);
			lv_airplaylist.setItemsCanFocus(false);
			lv_airplaylist.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
			lv_airplaylist.setOnItemClickListener(this);
		}else {
			airplay_mainListAdapter.init();
			airplay_mainListAdapter.notifyDataSetChanged();
		}
		
	}

	@Override
	public void onClick(View v) {
		// Return opens DIALOG_EXIT and device select broadcasts the pick request; any other view
		// goes to onTurnClick, which reacts only to the two turn buttons.
		if((v == this.get_ReturnTextView())) {
			showDialog(DIALOG_EXIT);
		}else if(v == this.get_SelDevTextView()) {
			onselDevClick();
		}else {
			onTurnClick(v);
		}
	}

	@Override
	protected void onStart() {
		// Refreshes the list before the screen becomes visible, including on return from the
		// activities it launched.
		updateAdapter(false);
		
		super.onStart();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
	}
	
	@Override
	protected void onPause() {
		super.onPause();
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		if(parent == lv_airplaylist){
			// the device settings entry needs a working WiFi connection
			if(position == GlobalField.AirPlay_Seting){
				if(wifiUnit.isWiFiConnection(this) == 0){
					startActivity(mIntentList.get(position));
				}else{
					Activity_Property.MessageBox(this, getResources().getString(R.string.error_no_device_settings));
				}
			}else{
				startActivity(mIntentList.get(position));
			}
		}
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
		return false;
	}
	
	@Override
	public void onTabChanged(String tabId) {
	}
	

	/**
	 * 对话框
	 */
	@Override
	protected Dialog onCreateDialog(int id) {
		// The managed dialog mechanism builds this once per ID and reuses it for later showDialog
		// calls; unknown IDs return null.
		Dialog dialog = null;
		AlertDialog.Builder builder;
		switch(id) {
		case DIALOG_EXIT:
			builder = new AlertDialog.Builder(this);
			builder.setTitle(getResources().getString(R.string.exit_title));
			builder.setIcon(android.R.drawable.ic_dialog_info);
			builder.setMessage(getResources().getString(R.string.exit_message));
			builder.setPositiveButton(getResources().getString(R.string.setting_remote_upgrade_sure), new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int whichButton) {
					// Confirming runs the default back handling, which finishes this activity.
					onBackPressed();
				}
			});
			builder.setNegativeButton(getResources().getString(R.string.setting_remote_upgrade_cancle), new DialogInterface.OnClickListener() {
				// Cancel needs no code, because AlertDialog buttons dismiss the dialog themselves.
				public void onClick(DialogInterface dialog, int whichButton) {
				}
			});
			dialog = builder.create();
			break;
		default:
			break;
		}
		return dialog;
	}

	@Override
	public boolean onDown(MotionEvent e) {
		// The gesture and touch callbacks all return false, leaving every event unconsumed.
		return false;
	}
	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
		return false;
	}
	@Override
	public void onLongPress(MotionEvent e) {
	}
	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
		return false;
	}
	@Override
	public void onShowPress(MotionEvent e) {
	}
	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		return false;
	}
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		return false;
	}
	
	private Context mContext;                                                                                    

	private int deviceSel_init() {
		return 0;
	}


	private DeviceSelectDialog mDeviceSelectDialog;
	private void ShowDeviceSelectDialog(){
		startService(new Intent(this,DeviceScanService.class));
	}



	@Override
	public void onClick(DialogInterface dialog, int which) {
		// Ignores clicks from any dialog other than mDeviceSelectDialog.
		if(!dialog.equals(mDeviceSelectDialog))
			return;
		// Non-negative values are list item indexes, while dialog buttons report negative
		// constants; only a picked item copies the dialog's selection into the scanner's device
		// selection.
		if(which >=0){
			GlobalFiled.mDeviceScan.getDeviceSelect().setCurDeviceInfo(mDeviceSelectDialog.mCurSelectInfo);
		}
	} 
}
