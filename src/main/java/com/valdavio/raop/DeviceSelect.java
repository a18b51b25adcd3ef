package com.valdavio.raop;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.cyreren.app.R;

import java.util.ArrayList;

public class DeviceSelect {

	private Context mContext;
	private int mCurDeviceSelectIndex;
	private DeviceInfo mCurDeviceInfo;
	private ArrayList<DeviceInfo> deviceSelectList;
	public DeviceSelect(Context context) {
		mContext = context;
		deviceSelectList = new ArrayList<DeviceInfo>();
		DeviceInfo mDeviceInfo = new DeviceInfo(mContext.getResources().getString(R.string.AirPlay_DeviceSelect_LocalHost), "127.0.0.1", 0);
		mCurDeviceInfo = mDeviceInfo;
		deviceSelectList.add(mDeviceInfo);
		mCurDeviceSelectIndex = 0;
		sendBroadcastDeviceChange();
	}
	public DeviceInfo getCurDeviceInfo(){
		return mCurDeviceInfo;
	}
	/**
	 * Matches by name, and the first match wins. Returns 0 after broadcasting, or -1 with no
	 * broadcast for null. For example, if "Kitchen" is missing from the list, the choice falls
	 * back to index 0.
	 */
	public int setCurDeviceInfo(DeviceInfo mDeviceInfo){
		if(mDeviceInfo != null){
			mCurDeviceSelectIndex = -1;
			for(int j = 0;j < deviceSelectList.size(); j++){
    			if(deviceSelectList.get(j).name.equals(mDeviceInfo.name)){
    				mCurDeviceInfo = deviceSelectList.get(j);
    				mCurDeviceSelectIndex = j;
    				break;
    			}
    		}
			// fall back to the local device when the name is no longer in the list
			if(mCurDeviceSelectIndex == -1){
				mCurDeviceInfo = deviceSelectList.get(0);
				mCurDeviceSelectIndex = 0;
			}
			sendBroadcastDeviceChange();
			return 0;
		}else {
			return -1;
		}
	}
	 public void sendBroadcastDeviceChange(){
		    Intent intent = new Intent();
		    intent.setAction(DeviceScanService.ACTION_DEVICESCANSERVICE_CHANGEDEVICE);
		    mContext.sendBroadcast(intent);
		    Log.i("DeviceSelect", "sendBroadcast ACTION_DEVICESCANSERVICE_CHANGEDEVICE");	
			
		}
	public  int getCurDeviceIndex(){
		return mCurDeviceSelectIndex;
	}
	/**
	 * Copies each entry, so later edits to the caller's list leave this one untouched. The old
	 * current object is then matched by name against the new list.
	 */
	public  void setDeviceList(ArrayList<DeviceInfo> mDeviceInfoList){
		deviceSelectList = new ArrayList<DeviceInfo>();
		DeviceInfo mDeviceInfo = new DeviceInfo(mContext.getResources().getString(R.string.AirPlay_DeviceSelect_LocalHost), "127.0.0.1", 0);
		deviceSelectList.add(mDeviceInfo);
		for(int i = 0; i < mDeviceInfoList.size(); i++){
			DeviceInfo mDeviceInfo1 = new DeviceInfo(mDeviceInfoList.get(i).name, mDeviceInfoList.get(i).ipAddr, mDeviceInfoList.get(i).port);
			deviceSelectList.add(mDeviceInfo1);
		}
		mCurDeviceSelectIndex = -1;
		setCurDeviceInfo(mCurDeviceInfo);
	}
	/**
	 * Returns the live list, not a copy.
	 */
	public  ArrayList<DeviceInfo> getDeviceList(){
		return deviceSelectList;
	}
	 
}
