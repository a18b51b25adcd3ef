package com.valdavio.raop;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.DhcpInfo;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.IBinder;
import android.text.format.Formatter;
import android.util.Log;

import com.norlerix.GlobalFiled;
import com.cyreren.app.ApplicationService;

/**
 * Background service that checks WiFi once a second and keeps the shared GlobalFiled.mDeviceScan
 * and the selection window in step with it.
 */
public class DeviceScanService extends ApplicationService implements Runnable {
	private static final String TAG = "DeviceScanService";
	private DeviceSelectWindow mDeviceSelectWindow;
	DeviceScanReceiver mDeviceScanReceiver;
	IntentFilter filterForDeviceScan;
	public static final String ACTION_DEVICESCANSERVICE_PICKDEVICE = "action.devicescanservice.pickdevice";
	public static final String ACTION_DEVICESCANSERVICE_AIRDEVICE_CHANGENAME = "action.devicescanservice.airdevice.changename";
	public static final String ACTION_DEVICESCANSERVICE_CHANGEDEVICE = "action.devicescansetvice.changedevice";
	Context mContext;
	private Intent mIntent;
	private DeviceAutoConnectWindow mDeviceAutoConnectWindow;
	private String curBSSID = null;
	volatile boolean serviceThreadFlag = true;
	@Override
	public void onDestroy() {
		Log.i(TAG, "DeviceScanService onDestroy");
		// The polling loop sees this only after its current 1 s sleep, so it may run one more
		// pass, in which deviceInfoInit makes no new scan.
		serviceThreadFlag = false;
		if(mDeviceScanReceiver != null){
			unregisterReceiver(mDeviceScanReceiver);
		}
		deviceInfodestroy();
		super.onDestroy();
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		mContext = getBaseContext();
	   	 filterForDeviceScan = new IntentFilter();
	     filterForDeviceScan.addAction(ACTION_DEVICESCANSERVICE_PICKDEVICE);
	     filterForDeviceScan.addAction(ACTION_DEVICESCANSERVICE_AIRDEVICE_CHANGENAME);
	     if(mDeviceScanReceiver == null){
	    	 mDeviceScanReceiver = new DeviceScanReceiver();
	     }
	     registerReceiver(mDeviceScanReceiver, filterForDeviceScan);
	     mDeviceAutoConnectWindow = new DeviceAutoConnectWindow(mContext);
	     serviceThreadFlag = true;
	     new Thread(this).start();
		super.onCreate();
	}
	/**
	 * Creates the shared scan and its selection window only if they are missing, so the call
	 * repeated every second does nothing once both exist.
	 */
	synchronized void deviceInfoInit(){
		// After onDestroy the polling thread's last pass makes no new scan.
		if(!serviceThreadFlag)
			return;
		if(GlobalFiled.mDeviceScan == null){
			Log.i(TAG,"deviceInfoInit " );
			GlobalFiled.mDeviceScan = new DeviceScan(getBaseContext());	
			
		}
		if(mDeviceSelectWindow == null){
			mDeviceSelectWindow = new DeviceSelectWindow(this, GlobalFiled.mDeviceScan);
		}
	}
	/**
	 * Clears the scan and the window together, so mDeviceSelectWindow is non-null only while a
	 * scan exists, then broadcasts the change. Does nothing when no scan exists. Called from both
	 * the polling thread and the receiver, one at a time.
	 */
	synchronized void deviceInfodestroy(){
		if(GlobalFiled.mDeviceScan != null){
			Log.i(TAG,"deviceInfodestroy 1" );
			GlobalFiled.mDeviceScan.destroy();
			
			Log.i(TAG,"deviceInfodestroy 2" );
			GlobalFiled.mDeviceScan = null;
		
			mDeviceSelectWindow = null;
			sendBroadcastDeviceChange();
		}
	}
	  public void sendBroadcastDeviceChange(){
	    Intent intent = new Intent();
	    intent.setAction(ACTION_DEVICESCANSERVICE_CHANGEDEVICE);
	    mContext.sendBroadcast(intent);
	    Log.i(TAG, "sendBroadcast ACTION_DEVICESCANSERVICE_CHANGEDEVICE");	
	}
	@Override
	public void onStart(Intent intent, int startId) {
		super.onStart(intent, startId);
	}
	
	/*
	 * Checks the WiFi connection state.
	 * Returns 0 when connected and a local IP address is available, 3 when connected without an IP address,
	 * 1 when the WiFi state is unknown and 2 otherwise.
	 * Destroys the current device scan when the local IP address has changed.
	 */
	private int isWiFiConnection()
	{
	    try
	    {
	        ConnectivityManager connService = (ConnectivityManager)getSystemService(CONNECTIVITY_SERVICE);	 
	        // getNetworkInfo returns null where WiFi is not supported; the resulting exception
	        // ends in the catch and yields 2.
	        NetworkInfo.State wifi = connService.getNetworkInfo(ConnectivityManager.TYPE_WIFI).getState();
	        
	        if(wifi == null)
	        {
	            return 1;
	        }       
	        if( (wifi == NetworkInfo.State.CONNECTED) ||(wifi ==  NetworkInfo.State.CONNECTING) )
	        {
	        	// 判断是否连接上路由器
	        	WifiManager wm = (WifiManager) getSystemService(Context.WIFI_SERVICE);
	    		wm.getConnectionInfo();
	    		
	    		String mIp = getLocalIpAddress(mContext);
	    		// An address of 0 means none is assigned yet.
	    		if(mIp != null && !mIp.equals("0.0.0.0")){
	    			// A changed address drops the scan; the next loop pass recreates it for the
	    			// new network.
	    			if(GlobalFiled.mDeviceScan != null && !mIp.equals(GlobalFiled.mDeviceScan.mCurIPAddr)){
	    				deviceInfodestroy();
	    			}
	    			return 0;
		    	}else{
		    		return 3;
		    	}
	        }
	        else
	        {
	            return 2;
	        } 
	    }
	    catch(Exception e)
	    {
	         System.out.println("Exception1 : " +e);
	    }
	    return 2;
	}
	public String getLocalIpAddress(Context ctx) {  
	    String ipAddress = null;  
	    try {  
	        // 获取wifi服务  
	        WifiManager wifiManager = (WifiManager)ctx.getSystemService(Context.WIFI_SERVICE);  
	        DhcpInfo info = wifiManager.getDhcpInfo();  
	        wifiManager.getConnectionInfo();  
	        ipAddress = Formatter.formatIpAddress(info.ipAddress);  
	    } catch (Exception e) {  
	        e.printStackTrace();  
	    }  
	    return ipAddress;  
	}  
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		mIntent = intent;
		return super.onStartCommand(intent, flags, startId);
	}

	@Override
	public void run() {
		while(serviceThreadFlag){
			if(isWiFiConnection() == 0){
				deviceInfoInit();
			}else {
				curBSSID = null;
				deviceInfodestroy();
			}
			try {
				Thread.sleep(1000);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
	}

	class DeviceScanReceiver extends BroadcastReceiver{
		 @Override
	        public void onReceive(Context context, Intent intent) {
	        	String maction = intent.getAction();
	        	Log.i(TAG, "DeviceScanReceiver maction = " + maction );
		        	if(maction.equals(ACTION_DEVICESCANSERVICE_PICKDEVICE)){
		        		Log.i(TAG,"maction.equals(action_weltalor_next)");
		        		// Read once, since the polling thread may clear both meanwhile.
		        		DeviceSelectWindow mDeviceSelectWindow = DeviceScanService.this.mDeviceSelectWindow;
		        		DeviceScan mDeviceScan = GlobalFiled.mDeviceScan;
		        		if(mDeviceSelectWindow != null && mDeviceScan != null){
		        			// Entry 0 is always the local device, so more than one entry means a
		        			// remote device was found; then the selection window toggles,
		        			// otherwise the auto-connect prompt opens.
		        			if(mDeviceScan.getDeviceSelect().getDeviceList().size() > 1){
		        				if(mDeviceSelectWindow.isWindowShowing()){
			        				Log.i(TAG, "mytest removeView");
			        				mDeviceSelectWindow.dismiss();
		        				}else{
		        					Log.i(TAG, "mytest fun");
		        					mDeviceSelectWindow.show();
		        				}
		        			}else {
		        				mDeviceAutoConnectWindow.AskWindow();
		        			}
		        		}else{
		        			mDeviceAutoConnectWindow.AskWindow();
		        		}
		        	}else	if(maction.equals(ACTION_DEVICESCANSERVICE_AIRDEVICE_CHANGENAME)){
		        		// Drops and recreates the scan and its selection window.
		        		deviceInfodestroy();
		        		deviceInfoInit();
		        		
		        	}
	        }
	 }
}
