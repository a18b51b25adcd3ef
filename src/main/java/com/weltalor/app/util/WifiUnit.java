/*
 * Classifies the current Wi-Fi state. It checks whether Wi-Fi is connected or connecting and, if
 * so, compares the access point's BSSID with GlobalFiled.DEVICE_BSSID.
 */
package com.weltalor.app.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo.State;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.util.Log;

import com.norlerix.GlobalFiled;

public class WifiUnit 
{
	private String TAG = "WifiUnit";
	
	/*
	 * 判断WiFi连接状态：0 连接到设备，3 连接到其他WiFi，2 未连接或出错，1 状态未知
	 */
	
	public int isWiFiConnection(Context context)
	{
		// Any exception, such as a null network info or system service, is caught and reported as
		// 2.
		try 
		{
		  ConnectivityManager conMan = (ConnectivityManager) 
				  context.getSystemService(Context.CONNECTIVITY_SERVICE);
		  System.out.println("ConnectivityManager isWiFiConnection");
		  State wifi = conMan.getNetworkInfo(ConnectivityManager.TYPE_WIFI).getState();
			
		  System.out.println("TYPE_WIFI isWiFiConnection");
		  
		   if (wifi == null) 
			  return 1;
		   
		   // CONNECTING counts as connected, so the BSSID check can run before the link is fully
		   // up.
		   if ((wifi == State.CONNECTED) || (wifi == State.CONNECTING))
		   {
			   WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
			   WifiInfo wifiInfo = wifiManager.getConnectionInfo();
			   Log.i(TAG, wifiInfo.toString());
			   if( wifiInfo.getBSSID() != null )
			   {
				   String strBSSID = wifiInfo.getBSSID();
				   Log.i(TAG, strBSSID.substring(0,10));
				   // Only the first ten characters of the BSSID are compared. A BSSID shorter than
				   // ten characters throws and ends up as 2.
				   if( strBSSID.substring(0,10).equals(GlobalFiled.DEVICE_BSSID) )
					   return 0;
				   else
					   return 3;
			   }
			   else
				   return 2;
		   }
		   else
		   {
			  return 2; 
		   }
		   
		 }
		 catch (Exception e) 
		 {
			 System.out.println("Exception1 : " + e);
		   return 2;
		 }
	}
}
