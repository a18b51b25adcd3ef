/*
 * Main screen: a grid from Airplay_MainListAdapter_two where tapping an entry starts the Intent at
 * the same index in mIntentList, and the settings entry first needs a WifiUnit check. onCreate
 * binds the grid, builds the header and paging controls and the intents, starts DeviceScanService
 * and registers a receiver for media scanner start and finish broadcasts, which onDestroy
 * unregisters. When a scan finishes, the receiver compares the music count before and after the
 * scan, shows the difference in a toast and calls ApplicationRestart. The exit text opens a
 * confirm dialog whose positive button calls ApplicationDestroy, and ApplicationExitRestart starts
 * a fresh copy of this activity.
 */
package com.cyreren.app;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TabHost;
import android.widget.Toast;

import com.weltalor.app.Adapter.Airplay_MainListAdapter_two;
import com.weltalor.app.Const.GlobalField;
import com.weltalor.app.util.Activity_Property;
import com.weltalor.app.util.MusicListUnit;
import com.weltalor.app.util.MusicSerializableUnit;
import com.weltalor.app.util.WifiUnit;
import com.weltalor.setting.NewSettingActivity;
import com.norlerix.GlobalFiled;
import com.valdavio.raop.DeviceScanService;
import com.valdavio.raop.DeviceSelectDialog;

import java.util.ArrayList;
import java.util.List;

public class MainActivity_two extends Airplay_PartyHeaderActivity implements AdapterView.OnItemClickListener
, TabHost.OnTabChangeListener, View.OnClickListener, GestureDetector.OnGestureListener
, View.OnTouchListener, AdapterView.OnItemLongClickListener ,DialogInterface.OnClickListener{ 
	
    private Airplay_MainListAdapter_two airplay_mainListAdapter;
    
    private GridView lv_airplaylist;
    private Context mContext;
    private WifiUnit wifiUnit = new WifiUnit();
    
    /**
     * onItemClick indexes this list by grid position, so its order must match the adapter's item
     * order: playlist, albums, artists, full list, settings. The settings intent is last, and the
     * position GlobalField.AirPlay_Seting is the one that gets the Wi-Fi check.
     */
    private List<Intent> mIntentList = new ArrayList<Intent>();
    
    
    /**
     * One id serves both showDialog in onClick and the switch in onCreateDialog.
     */
    private static final int DIALOG_EXIT = 3;
    

	@Override
	public void onCreate(Bundle savedInstanceState) { 
		
		Activity_Property.setWindowFeature(this);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main_two);

	
		lv_airplaylist = (GridView) findViewById(R.id.lv_airplaylist); 
		
        //注意初始化顺序
		MusicSerializableUnit.func_Serializable = new MusicSerializableUnit(this);
		
		// Must run after lv_airplaylist is looked up, because the new adapter and the item click
		// listener are set on that grid.
		updateAdapter(true);

		//注意顺序不能颠倒
		InitControl();
		
		this.mContext = getBaseContext();
		deviceSel_init(); 
		
		// The scan service starts at every launch, and ShowDeviceSelectDialog starts the same
		// service again.
		startService(new Intent(this, DeviceScanService.class));	
		
		// Pairs with UnRegisterScanSdReceiver in onDestroy, so the receiver lives as long as this
		// activity.
		RegisterScanSdReceiver();
		
	}
	 
	/**
	 * Sets up the header and paging, hides the add and clear buttons, labels the return button as
	 * exit and fills mIntentList.
	 */
	private void InitControl()
	{
		 InitTurnCountrol(); 
		 InitHeaderCountrol();
		 
		 set_AddVisuable(false);
		 set_ClearVisuable(false);
		 
		 LinearLayout mPanelContol = (LinearLayout) findViewById(R.id.playlist_layout_panel);
		 mPanelContol.setBackgroundResource(R.drawable.main_bottom_bg);
		 
		 set_ReturnMessage(getResources().getString(R.string.airplay_Exit));
		 
		 settv_paneltext_Message(R.string.airplayturnpage_firstpage);
		 
		 Intent intent = new Intent().setClass(this, Airplay_APlayListActivity.class);
		 mIntentList.add(intent); 
		 intent = new Intent().setClass(this, Airplay_AlbumsActivity.class);
		 mIntentList.add(intent);		 
		 intent = new Intent().setClass(this, Airplay_ArtistsActivity.class);
		 mIntentList.add(intent);
		 intent = new Intent().setClass(this, Airplay_AListActivity.class);
		 // Only the full-list intent carries an extra, GetMusic_IDType = "All_ID", for
		 // Airplay_AListActivity to read.
		 Bundle bundle = new Bundle();
		 bundle.putString("GetMusic_IDType", "All_ID");
		 intent.putExtras(bundle);
		 
		 mIntentList.add(intent);
		 
		 intent = new Intent().setClass(this, NewSettingActivity.class);
		 mIntentList.add(intent);
		
	}

	
	/**
	 * true builds a new adapter and sets it on the grid; false reloads the existing adapter with
	 * init() and redraws. The false branch needs a prior true call, which holds because onCreate
	 * always runs before onStart.
	 */
	private void updateAdapter(boolean bCreate) {
		
		if(bCreate)
		{
		
			airplay_mainListAdapter = new Airplay_MainListAdapter_two(this);
			lv_airplaylist.setAdapter(airplay_mainListAdapter);
	        lv_airplaylist.setOnItemClickListener(this); 
		
		}
		else
		{
			airplay_mainListAdapter.init();
			airplay_mainListAdapter.notifyDataSetChanged();
		}
	}	
	 
	
	 

	/**
	 * Views are matched by reference: the return view opens the exit dialog, the device-select
	 * view calls onselDevClick, and every other clicked view goes to the paging handler.
	 */
	public void onClick(View v) { 
			
		 if (v == get_ReturnTextView()) { 
			 showDialog(DIALOG_EXIT);
		 } 	
		 else if(v == get_SelDevTextView()) 
		 {
			 onselDevClick();
		 } 	
		 else {
				//分页控件开始处理 
			 	onTurnClick(v);		    
		 }
	}		
	
	
	@Override
	protected void onStart(){

		// Reloads the grid data each time the activity becomes visible again, for example after
		// coming back from a child screen.
		updateAdapter(false);	
		super.onStart();
	}
	
	@Override
	protected void onResume(){
		
		super.onResume();
		
	}

	@Override
	protected void onPause(){

		super.onPause();
	}
	
	@Override
	protected void onDestroy(){

		// scanSdReceiver was registered in onCreate, so it is set by the time this runs.
		UnRegisterScanSdReceiver();
		
		super.onDestroy();
	}	
	
	/**
	 * Only clicks from this activity's grid are handled. The settings entry opens only when
	 * isWiFiConnection returns 0, and any other return value shows the no-device message instead.
	 * Other positions start their intent directly, so a grid with more items than mIntentList
	 * would throw IndexOutOfBoundsException.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) { 
		if(parent==lv_airplaylist)
		{
			if(position== GlobalField.AirPlay_Seting)
			{
				if( wifiUnit.isWiFiConnection(this)==0 )
				{
					startActivity(mIntentList.get(position));   
				}
				else
				{
					Activity_Property.MessageBox(this, getResources().getString(R.string.error_no_device_settings));
				}
			}
			else
			{
				startActivity(mIntentList.get(position));  
			}
		}
		
	}


	/**
	 * Each touch and gesture callback returns false, so no event is consumed here.
	 */
	@Override
	public boolean onTouch(View v, MotionEvent event) { 
		return false;
	}


	public boolean onDown(MotionEvent e) { 
		return false;
	}


	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) { 
		return false;
	}


	public void onLongPress(MotionEvent e) { 
		
	}


	public boolean onScroll(MotionEvent e1, MotionEvent e2,
			float distanceX, float distanceY) { 
		return false;
	}


	public void onShowPress(MotionEvent e) { 
		
	}


	public boolean onSingleTapUp(MotionEvent e) { 
		return false;
	}


	public boolean onItemLongClick(AdapterView<?> parent, View view,
			int position, long id) {
		return false;
	}


	public void onTabChanged(String tabId) {
		
	}

    //设备参数初始化
	private int deviceSel_init(){   
		
		return 0;
	}

	
	
	private DeviceSelectDialog mDeviceSelectDialog;
	
	private void ShowDeviceSelectDialog()
	{ 
		startService(new Intent(this, DeviceScanService.class));        
	} 
	
	
	/**
	 * which >= 0 means a list item was chosen, since the DialogInterface button constants are
	 * negative. Only then is the dialog's current selection stored as the current device.
	 */
	public void onClick(DialogInterface dialog, int which) { 

 
		if (dialog.equals(mDeviceSelectDialog )){
			 
			if (which >= 0) {
				
				GlobalFiled.mDeviceScan.getDeviceSelect().setCurDeviceInfo(mDeviceSelectDialog.mCurSelectInfo);

			}
	
		}
		
	}
	
	
	//监听扫描相关的
	ScanSdReceiver scanSdReceiver;
	/**
	 * addDataScheme("file") is needed because the media scanner broadcasts carry a file: URI as
	 * data, and an IntentFilter with no scheme does not match intents that have data.
	 */
	private void RegisterScanSdReceiver()
	{
        //1获得action字符串
        IntentFilter intentfilter =new IntentFilter(Intent.ACTION_MEDIA_SCANNER_STARTED);
        intentfilter.addAction(Intent.ACTION_MEDIA_SCANNER_FINISHED);
        intentfilter.addDataScheme("file");
        //2创建广播接收器对象
        scanSdReceiver = new ScanSdReceiver();
        //3注册广播
        registerReceiver(scanSdReceiver, intentfilter);
        
	}
	
	private void UnRegisterScanSdReceiver()
	{
		unregisterReceiver(scanSdReceiver);
	}
	
	
    /**
     * count1 is read when the scan starts and kept on this one registered instance until the
     * finish broadcast. If a finish arrives with no start first, count1 is still 0 and the whole
     * total is reported as added.
     */
    public  class ScanSdReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            
            String action = intent.getAction();
            if (Intent.ACTION_MEDIA_SCANNER_STARTED.equals(action)) {
            	
            	 count1 = MusicListUnit.getMusicDataNum(context);
            	 System.out.println("count:"+count);
			     builder = new AlertDialog.Builder(context);
			     
			     Toast.makeText(context, getString(R.string.main_scan_start), Toast.LENGTH_LONG).show();
            }
            else if(Intent.ACTION_MEDIA_SCANNER_FINISHED.equals(action))
            {
            	count2 = MusicListUnit.getMusicDataNum(context);
            	// Example: 120 songs before and 125 after give 5, formatted into the "added"
            	// string. 125 before and 120 after give -5, formatted as a negative number into
            	// the "decreased" string.
            	count = count2 - count1;
            	if(count == 0)
            	{
            		Toast.makeText(context, getString(R.string.main_scan_finish_none), Toast.LENGTH_LONG).show();
            	}
            	else if(count > 0)
            	{
	   	        	 String mainscan_text = context.getResources().getString(R.string.main_scan_finish_add);
	            	 String mStr =  String.format(mainscan_text, count) ;
	            	 Toast.makeText(context, mStr, Toast.LENGTH_LONG).show();
            	}
            	else
            	{
	   	        	 String mainscan_text = context.getResources().getString(R.string.main_scan_finish_dec);
	            	 String mStr =  String.format(mainscan_text, count) ;
	            	 Toast.makeText(context, mStr, Toast.LENGTH_LONG).show();
            	}
            	
            	// Runs on every finish broadcast, including when nothing changed.
            	ApplicationRestart();
            }
        }
        
        private int count;
        private int count1, count2;
    	private AlertDialog.Builder builder = null;
    	private AlertDialog ad = null;
    	
    }

	/**
	 * Only DIALOG_EXIT builds a dialog, and any other id returns null. Dialogs shown through
	 * showDialog are created once and then reused by the activity.
	 */
	@Override
	protected Dialog onCreateDialog(int id) {
		
		Dialog dialog = null;
		switch (id) {
		case DIALOG_EXIT:
			AlertDialog.Builder builder = new  AlertDialog.Builder(this);
		
			builder.setTitle(getResources().getString(R.string.exit_title));
			builder.setIcon(android.R.drawable.ic_dialog_info);
			builder.setMessage(getResources().getString(R.string.exit_message));
			
			builder.setPositiveButton(getResources().getString(R.string.setting_remote_upgrade_sure), new DialogInterface.OnClickListener() {						
						public void onClick(DialogInterface dialog, int which) {	
							//退出
							ApplicationDestroy();
						}
					});
			// The cancel button has an empty handler, so it only closes the dialog.
			builder.setNegativeButton(getResources().getString(R.string.setting_remote_upgrade_cancle), new DialogInterface.OnClickListener() {						
						public void onClick(DialogInterface dialog, int which) {							
						}
					});
			dialog = builder.create();
			break;
		default:			
			break;
		}
		
		return dialog;
	}
	
	/**
	 * Starts a new instance of this screen and finishes the current one, so onCreate runs again:
	 * the receiver is registered anew and the scan service is started again.
	 */
	@Override
	public void ApplicationExitRestart()
	{
		startActivity(new Intent(this,MainActivity_two.class));

		finish();
	}
}
