/*
 * Sends playback commands to Airplay_MusicService as startService intents that carry a "play"
 * extra: "playing", "play", "pause", "replaying" or "forward". A command goes out only while
 * DeviceInfoSelectUnit.airplaymusicshow is false, and before each one the device selection is
 * copied from GlobalFiled.mDeviceScan into DeviceInfoSelectUnit. Separate broadcasts ask for the
 * notification to be shown or stopped.
 */
package com.cyreren.app;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.weltalor.app.util.DeviceInfoSelectUnit;
import com.norlerix.GlobalFiled;

public class Airplay_MusicPlaySwitchActivity{
	private String TAG = "MusicPlaySwitch";
	/**
	 * Static, so the last play or pause state is shared by all instances; MusicRePlay reads it to
	 * set isPlaying.
	 */
	private static Boolean replaying = false;
	private Boolean isPlaying = false;
	private Context context;
	
	public Airplay_MusicPlaySwitchActivity(Context context) {
		this.context = context;
	}
	
	/**
	 * Returns 0 when mDeviceScan is null. Otherwise it copies the selected device and its current
	 * index into DeviceInfoSelectUnit and returns the stored play type.
	 */
	private int getPlayDeviceType() {
		int playType = 0;
		if (GlobalFiled.mDeviceScan != null) {
			DeviceInfoSelectUnit.deviceInfoSelectUnit
					.setDeviceSelect(GlobalFiled.mDeviceScan
							.getDeviceSelect());
			DeviceInfoSelectUnit.deviceInfoSelectUnit
					.setPlayType(GlobalFiled.mDeviceScan
							.getDeviceSelect().getCurDeviceIndex());
			playType = DeviceInfoSelectUnit.deviceInfoSelectUnit
					.getPlayType();
		}

		return playType;
	}
	
	/**
	 * Always targets Airplay_MusicService; each caller puts its own command in the "play" extra.
	 */
	private Intent getMusicPlayIntent(int music_playType) {
		Intent intent = new Intent(context,
					Airplay_MusicService.class);
		return intent;
	}
	
	/**
	 * Returns true only when it sent the "playing" command. While airplaymusicshow is true it
	 * sends nothing and returns false.
	 */
	public boolean Music_Playing() {
		boolean Mtypeplay = false;
		if (DeviceInfoSelectUnit.airplaymusicshow) {
			Mtypeplay = false;
		} else {
			Mtypeplay = true;
			Log.i(TAG, "MusicPlaying");
			Intent intent = getMusicPlayIntent(getPlayDeviceType());
			intent.putExtra("play", "playing");
			context.startService(intent);
			isPlaying = true;
			replaying = true;
		}
		return Mtypeplay;
	}
	
	private void MusicPlay() {
		if (!DeviceInfoSelectUnit.airplaymusicshow) {
			Log.i(TAG, "MusicPlay");
			Intent intent = getMusicPlayIntent(getPlayDeviceType());
			intent.putExtra("play", "play");
			context.startService(intent);
			isPlaying = true;
			replaying = true;
		}
	}
	
	private void MusicPause() {
		if (!DeviceInfoSelectUnit.airplaymusicshow) {
			Log.i(TAG, "MusicPause");
			Intent intent = getMusicPlayIntent(getPlayDeviceType());
			intent.putExtra("play", "pause");
			context.startService(intent);
			isPlaying = false;
			replaying = false;
		}
	}
	
	/**
	 * Leaves replaying unchanged and copies it into isPlaying, so a replay after a pause leaves
	 * isPlaying false.
	 */
	private void MusicRePlay() {
		if (!DeviceInfoSelectUnit.airplaymusicshow) {
			Log.i(TAG, "MusicRePlay");
			Intent intent = getMusicPlayIntent(getPlayDeviceType());
			intent.putExtra("play", "replaying");
			context.startService(intent);
			if (replaying) {
				isPlaying = true;
			} else {
				isPlaying = false;
			}
		}
	}
	
	/**
	 * Sets isPlaying but not the shared replaying flag.
	 */
	private void MusicPlayForward() {
		if (!DeviceInfoSelectUnit.airplaymusicshow) {
			Log.i(TAG, "MusicPlayForward");
			Intent intent = getMusicPlayIntent(getPlayDeviceType());
			intent.putExtra("play", "forward");
			context.startService(intent);
			isPlaying = true;
		}
	}
	
	/**
	 * Only broadcasts the request; no service is started here.
	 */
	public void showNotifiction() {
		Intent mIntent = new Intent(
				"action.musicservice.airplay.shownotifiction");
		context.sendBroadcast(mIntent);
	}
	
	public void stopNotifiction() {
		Intent mIntent = new Intent(
				"action.musicservice.airplay.stopnotifiction");
		context.sendBroadcast(mIntent);
	}
	
	
}
