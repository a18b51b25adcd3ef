package com.weltalor.app.util;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.valdavio.raop.DeviceSelect;

public class DeviceInfoSelectUnit {
	public static final int MUSIC_PLAY_TYPE_NONE = -1; 
	public static final int MUSIC_PLAY_TYPE_LOCAL = 0; 
	public static final int MUSIC_PLAY_TYPE_AIR = 1; 
	
	/**
	 * One shared instance, created when the class loads.
	 */
	public static DeviceInfoSelectUnit deviceInfoSelectUnit = new DeviceInfoSelectUnit();
	public static boolean airplaymusicshow=false;
	
	public int MUSIC_PLAY_TYPE = MUSIC_PLAY_TYPE_NONE;  
	
	public DeviceSelect Music_Play_deviceselect = null;  
	/**
	 * The name of the device chosen when setDeviceSelect was last called: the one that plays.
	 */
	public String Music_Play_devicename = null;
     
	/**
	 * 0 selects local and any value of 1 or more selects air; negative values leave the type
	 * unchanged, so it stays NONE until set.
	 */
	public void setPlayType(int nType)
	{
		if(nType == MUSIC_PLAY_TYPE_LOCAL)
		{
			MUSIC_PLAY_TYPE = MUSIC_PLAY_TYPE_LOCAL; 
		} 
		else if(nType >= MUSIC_PLAY_TYPE_AIR)
		{
			MUSIC_PLAY_TYPE = MUSIC_PLAY_TYPE_AIR; 
		}
	}
	public int getPlayType()
	{
		return MUSIC_PLAY_TYPE; 
	}
	
	public boolean bDeviceInited()
	{ 
		return Music_Play_deviceselect != null ;
	} 
	
	public void setDeviceSelect(DeviceSelect pDeviceSelect)
	{
		Music_Play_deviceselect = pDeviceSelect;
		Music_Play_devicename = pDeviceSelect.getCurDeviceInfo().name;
	}
	
	public DeviceSelect getDeviceSelect()
	{
		return Music_Play_deviceselect;
	}
	
	public boolean bDeviceChanged(DeviceSelect pDeviceSelect)
	{
		// On AirPlay, any device but the speaker that plays is a change. Otherwise the device index
		// is compared with the play type: entry 0, the phone, matches MUSIC_PLAY_TYPE_LOCAL.
		if (MUSIC_PLAY_TYPE == MUSIC_PLAY_TYPE_AIR) {
			return !pDeviceSelect.getCurDeviceInfo().name.equals(Music_Play_devicename);
		}
		return pDeviceSelect.getCurDeviceIndex() !=  MUSIC_PLAY_TYPE; 
	} 
	
	public void sendPickDevice(Context pContext)
	{
		Log.i("sdfa","sendBroadcast"); 
		Intent mIntent = new Intent(); 
		// Receivers must register for this exact action string to get the request.
		mIntent.setAction("action.devicescanservice.pickdevice");
		pContext.sendBroadcast(mIntent);
	}
}
