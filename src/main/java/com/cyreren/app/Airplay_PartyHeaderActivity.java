/*
 * Supplies a header bar shared by the app's activities: subclasses call InitHeaderCountrol or
 * InitPlayHeaderCountrol after their layout is set. They then show, hide, relabel or enable the
 * return, add, clear, device-select and playing labels through the paired setters. Volume keys are
 * caught here and routed by the current play type, either to the music stream or to
 * Airplay_MusicService with a 0 to 100 level saved in SettingParameter. Each instance registers a
 * receiver for the exit and restart broadcasts and finishes on either, so ApplicationDestroy stops
 * both services and then closes every registered instance.
 */
package com.cyreren.app;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.media.MediaScannerConnection;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.weltalor.app.Layout.MarqueeTextView;
import com.weltalor.app.util.DeviceInfoSelectUnit;
import com.weltalor.app.util.MusicSerializableUnit;
import com.norlerix.GlobalFiled;
import com.valdavio.raop.DeviceScanService;
import com.pelrevex.Preferences.SettingParameter;

public class Airplay_PartyHeaderActivity extends Airplay_PartyTurnActivity {
	private static final String 	TAG = "Airplay_PartyHeaderActivity"; 
	/**
	 * Container of the header labels; setLinayoutVisuable hides it with GONE, so the bar also
	 * gives up its space in the layout.
	 */
	private LinearLayout 			ll_toolbarheader; 
	
	/**
	 * Filled only by the Init methods; InitPlayHeaderCountrol leaves tv_add and tv_clear null, so
	 * their setters must not be called after that variant.
	 */
	private MarqueeTextView 				tv_return, tv_add, tv_clear, tv_selectdevice, tv_playing; 
	
	
	/**
	 * Created and registered in onCreate and unregistered in onDestroy, so the two calls stay
	 * paired over the activity's lifetime.
	 */
	private ExitListenerReceiver 	receiver;  
	
	@Override
	protected void onDestroy() {
		// Must match the registration in onCreate; Android reports a leaked receiver if an
		// activity is destroyed while still registered.
		unregisterReceiver(receiver);
		super.onDestroy();
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// One receiver handles both actions, and each makes this activity finish, as
		// ExitListenerReceiver shows.
		receiver = new ExitListenerReceiver();              
		IntentFilter intentfilter = new IntentFilter();
		intentfilter.addAction("action.application.exit");
		intentfilter.addAction("action.application.restart");
		registerReceiver(receiver, intentfilter);
		
		super.onCreate(savedInstanceState);
	}
	
	/**
	 * Looks up all five header labels and makes the activity their click listener. The cast needs
	 * the concrete subclass to implement View.OnClickListener, or it throws ClassCastException.
	 * Call it after setContentView, since findViewById returns null before the layout exists.
	 */
	public void InitHeaderCountrol(){
		ll_toolbarheader = (LinearLayout) findViewById(R.id.ll_toolbarheader);
		tv_return = (MarqueeTextView) findViewById(R.id.playlist_button_return);
		tv_add = (MarqueeTextView) findViewById(R.id.playlist_button_add);
		tv_clear = (MarqueeTextView) findViewById(R.id.playlist_button_clear);
		tv_selectdevice = (MarqueeTextView)findViewById(R.id.playlist_button_deviceselect);
		tv_playing = (MarqueeTextView)findViewById(R.id.main_playlist_playing);
		
		tv_return.setOnClickListener((View.OnClickListener) this);
		tv_add.setOnClickListener((View.OnClickListener) this);
		tv_clear.setOnClickListener((View.OnClickListener) this);
		tv_selectdevice.setOnClickListener((View.OnClickListener) this);
		tv_playing.setOnClickListener((View.OnClickListener) this);
	}
	
	/**
	 * Variant for layouts without add and clear buttons: it wires only return, device select and
	 * playing, with the same listener cast as InitHeaderCountrol.
	 */
	public void InitPlayHeaderCountrol(){
		ll_toolbarheader = (LinearLayout) findViewById(R.id.ll_toolbarheader);
		tv_return = (MarqueeTextView) findViewById(R.id.playlist_button_return);
		tv_selectdevice = (MarqueeTextView)findViewById(R.id.playlist_button_deviceselect);
		tv_playing = (MarqueeTextView)findViewById(R.id.main_playlist_playing);
		
		tv_return.setOnClickListener((View.OnClickListener) this);
		tv_selectdevice.setOnClickListener((View.OnClickListener) this);
		tv_playing.setOnClickListener((View.OnClickListener) this);
	}
	
	/**
	 * Uses GONE rather than INVISIBLE, so hidden views take no space; every label visibility
	 * setter below follows the same rule.
	 */
	public void setLinayoutVisuable(boolean bVisible) {
		if(bVisible) {
			ll_toolbarheader.setVisibility(View.VISIBLE);
		}else {
			ll_toolbarheader.setVisibility(View.GONE);
		}
	}
	
	//-----------------------------------------------------------
	public void set_ReturnMessage(String csValue) {
		tv_return.setText(csValue);
	}
	public void set_ReturnMessage(int nID) {
		// nID must be a string resource ID, or getString throws Resources.NotFoundException; the
		// same holds for every int overload here.
		tv_return.setText(getResources().getString(nID));
	}
	public TextView get_ReturnTextView() {
		return tv_return;
	}
	
	public void set_ReturnEnable(boolean bEnable) {
		tv_return.setEnabled(bEnable);
	}
	public void set_ReturnVisuable(boolean bVisible) {
		if(bVisible) {
			tv_return.setVisibility(View.VISIBLE);
		}else {
			tv_return.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Goes through the normal back handling, so a subclass that overrides onBackPressed also
	 * changes what the return label does.
	 */
	public void onReturnClick() {
		onBackPressed();
	}
	
	//-----------------------------------------------------------
	public void set_AddMessage(String csValue) {
		tv_add.setText(csValue);
	}
	public void set_AddMessage(int nID) {
		tv_add.setText(getResources().getString(nID));
	}
	
	public TextView get_AddTextView() {
		return tv_add;
	}
	
	public void set_AddEnable(boolean bEnable) {
		tv_add.setEnabled(bEnable);
	}
	public void set_AddVisuable(boolean bVisible) {
		if(bVisible) {
			tv_add.setVisibility(View.VISIBLE);
		}else {
			tv_add.setVisibility(View.GONE);
		}
	}

	//-----------------------------------------------------------
	public void set_ClearMessage(String csValue) {
		tv_clear.setText(csValue);
	}
	public void set_ClearMessage(int nID) {
		tv_clear.setText(getResources().getString(nID));
	}

	public TextView get_ClearTextView() {
		return tv_clear;
	}
	
	public void set_ClearEnable(boolean bEnable) {
		tv_clear.setEnabled(bEnable);
	}
	public void set_ClearVisuable(boolean bVisible) {
		if(bVisible) {
			tv_clear.setVisibility(View.VISIBLE);
		}else {
			tv_clear.setVisibility(View.GONE);
		}
	}

	//-----------------------------------------------------------
	public void set_selDevMessage(String csValue) {
		tv_selectdevice.setText(csValue);
	}
	public void set_selDevMessage(int nID) {
		tv_selectdevice.setText(getResources().getString(nID));
	}
	
	public TextView get_SelDevTextView() {
		return tv_selectdevice;
	}
	
	public void set_selDevEnable(boolean bEnable) {
		tv_selectdevice.setEnabled(bEnable);
	}
	public void set_selDevVisuable(boolean bVisible) {
		if(bVisible) {
			tv_selectdevice.setVisibility(View.VISIBLE);
		}else {
			tv_selectdevice.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Only announces the request as a broadcast with the pick-device action; nothing here shows a
	 * device list, and only a receiver registered for that action reacts.
	 */
	public void onselDevClick() {
		Log.i("sdfa", "sendBroadcast");
		Intent mIntent = new Intent();
		mIntent.setAction("action.devicescanservice.pickdevice");
		sendBroadcast(mIntent);
	}	
		
	//-----------------------------------------------------------
	public void set_playingMessage(String csValue) {
		tv_playing.setText(csValue);
	}
	public void set_playingMessage(int nID) {
		tv_playing.setText(getResources().getString(nID));
	}
	
	public TextView get_playingTextView() {
		return tv_playing;
	}
	
	public void set_playingVisuable(boolean bVisible) {
		if(bVisible) {
			tv_playing.setVisibility(View.VISIBLE);
		}else {
			tv_playing.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Opens Airplay_CurPlayListActivity on the current entry. The playing index from the shared
	 * play list goes as a string under GetMusic_KeyID, with GetMusic_IDType set to Playing, the
	 * same extras the turn bar's left button sends.
	 */
	public void onplayingClick() {
		Intent intent = new Intent(Airplay_PartyHeaderActivity.this, Airplay_CurPlayListActivity.class);
		Bundle mBundle = new Bundle();       
		//新建一个Bundle容器           
		mBundle.putString("GetMusic_KeyID", Integer.toString(MusicSerializableUnit.playListListBean.getListBeanPlayingIndex()));// 向Bundle容器中存放键值对   
		mBundle.putString("GetMusic_IDType", "Playing"); 
		
		intent.putExtras(mBundle);// 将Bundle容器添加到Intent容器中
		startActivity(intent);
	}	
	
	//----------------------------------------------------------------
	//volume keys 
	
	private SettingParameter mSettingParameter;
	/**
	 * Returning true for both volume keys consumes them, so the system does not change the volume
	 * itself and the helpers below decide; every other key gets the default handling.
	 * mSettingParameter is created lazily here because those helpers read and write it.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean bTemp = true;
		if(mSettingParameter == null) {
			mSettingParameter = new SettingParameter(getBaseContext());
		}

		if(keyCode == KeyEvent.KEYCODE_VOLUME_DOWN){
			Log.i("test", "KEYCODE_VOLUME_DOWN");
			VolumeKeyDown();
		}else if (keyCode == KeyEvent.KEYCODE_VOLUME_UP) {
			Log.i("test", "KEYCODE_VOLUME_UP");
			VolumeKeyUp();
		}else {
			bTemp =  super.onKeyDown(keyCode, event);
		}

		return bTemp;
	}
	
	
	/**
	 * Number of presses that span the full range. The step is range/11 in integer division, so on
	 * the 0 to 100 scale each press moves 100/11 = 9, and eleven presses from 0 reach 99 before
	 * the twelfth clamps to 100.
	 */
	private final int VOLUMEKEYLEVEL = 11;
	
	/**
	 * Fetched again at the start of each key helper; setVolume uses it, so setVolume relies on
	 * VolumeKeyUp or VolumeKeyDown having run first.
	 */
	private AudioManager audioManager;                                                
	/**
	 * Music stream bounds, read on each press; the stream step is maxVolume/11, so a maximum of 15
	 * gives a step of 1.
	 */
	private int maxVolume;                                                    
	private int currentVolume;                                              

	/**
	 * Takes the next level from the saved setting in AirPlay mode and from the live stream volume
	 * otherwise, clamps it at the top, then passes it to setVolume, which picks its branch by the
	 * play type again.
	 */
	private boolean VolumeKeyUp() {
		int temp = 0;
		audioManager = (AudioManager) this.getSystemService(Context.AUDIO_SERVICE);
		maxVolume= audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
		currentVolume =  audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);

		// play type 1: volume is kept in the settings on a 0..100 scale
		if(getmPlayType() == DeviceInfoSelectUnit.MUSIC_PLAY_TYPE_AIR) {
			// Starts from the level saved in SettingParameter rather than the stream volume; for
			// example 50 becomes 59.
			temp = mSettingParameter.getAirPlayVolume() + (100/VOLUMEKEYLEVEL);
			if(temp > 100) {
				temp = 100;
			}
			Log.i("test", "temp = "+temp);
			setVolume(temp);
		}else{
			// Stream branch: for example, current 14 of maximum 15 gives 15, and at 15 the sum 16
			// is clamped back to 15.
			temp = currentVolume + (maxVolume/VOLUMEKEYLEVEL);
			if(temp > maxVolume){
				temp = maxVolume;
			}
			setVolume(temp);
		}

		return true;
	}

	/**
	 * Mirror of VolumeKeyUp: it subtracts the same step and clamps at 0, so an AirPlay level of 5
	 * becomes -4 and then 0.
	 */
	private boolean VolumeKeyDown() {
		int temp = 0;
		audioManager = (AudioManager) this.getSystemService(Context.AUDIO_SERVICE);
		maxVolume= audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
		currentVolume =  audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);

		if(getmPlayType() == DeviceInfoSelectUnit.MUSIC_PLAY_TYPE_AIR) {
			temp = mSettingParameter.getAirPlayVolume() - (100/VOLUMEKEYLEVEL);
			if(temp < 0) {
				temp = 0;
			}
			Log.i("test", "temp = "+temp);
			setVolume(temp);
		}else{
			temp = currentVolume - (maxVolume/VOLUMEKEYLEVEL);
			if(temp < 0){
				temp = 0;
			}
			setVolume(temp);
			
		}

		return true;
	}

	/**
	 * Falls back to the local play type when GlobalFiled holds no scan object. Otherwise it copies
	 * the scanner's current selection into the shared DeviceInfoSelectUnit and derives the type
	 * from the selected device index, so every call also refreshes that shared state.
	 */
	private int getmPlayType() {
		int mPlayType = DeviceInfoSelectUnit.MUSIC_PLAY_TYPE_LOCAL; 
		if(GlobalFiled.mDeviceScan!=null){
			DeviceInfoSelectUnit.deviceInfoSelectUnit.setDeviceSelect(GlobalFiled.mDeviceScan.getDeviceSelect());
			DeviceInfoSelectUnit.deviceInfoSelectUnit.setPlayType(GlobalFiled.mDeviceScan.getDeviceSelect().getCurDeviceIndex());
			mPlayType = DeviceInfoSelectUnit.deviceInfoSelectUnit.getPlayType();
		}
		return mPlayType;
	}

	/**
	 * In AirPlay mode the level is saved to the settings and sent to Airplay_MusicService as an
	 * updateVolume command with the value in the volume extra. In any other mode it is applied
	 * straight to the music stream.
	 */
	private void setVolume(int i) {
		Intent volumeChangeIntent;
		if(getmPlayType() != DeviceInfoSelectUnit.MUSIC_PLAY_TYPE_AIR) {
			audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, i, AudioManager.FLAG_ALLOW_RINGER_MODES);              
		}else {
			volumeChangeIntent = getMusicPlayIntent(getmPlayType());
			volumeChangeIntent.putExtra("play", "updateVolume");
			if(getmPlayType() == DeviceInfoSelectUnit.MUSIC_PLAY_TYPE_AIR) {
				mSettingParameter.setAirPlayVolume(i);
				volumeChangeIntent.putExtra("volume", i);
			}
			// startService hands the intent to the running service's onStartCommand, or starts the
			// service first if it is not running.
			startService(volumeChangeIntent);
		}


	}

	/**
	 * Returns a new explicit intent for Airplay_MusicService whatever play type is passed.
	 */
	private Intent getMusicPlayIntent(int music_playType){
		Intent musicPlayIntent = new Intent(Airplay_PartyHeaderActivity.this, Airplay_MusicService.class);
		return  musicPlayIntent;
	}
	
	//----------------------------------------------------------------
	//menu 
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
    	Log.i(TAG, "onCreateOptionsMenu");
    	
    	createMenu(menu);  
    	return true;
    }
    
    /**
     * Item ID 2 scans storage and 3 exits the app, as dispatched in onOptionsItemSelected; the
     * order argument places scan first.
     */
    public void createMenu(Menu menu) {           
    	menu.add(0, 2, 1, R.string.airplay_scan);           
    	menu.add(0, 3, 2, R.string.airplay_Exit);           
    }  
    
    
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {     
    	// Returns false for every item, including the two it handles.
    	switch(item.getItemId()) {         
    	case 2:             
    		scanSdCard();             
    		break;         
    	case 3:             
    		ApplicationDestroy();             
    		break;         
    	}         
    	return false;     
    }     
    
    
	/**
	 * Reached from the restart broadcast; here it only finishes the activity, just as
	 * ApplicationExit does.
	 */
	public void ApplicationExitRestart() {
		finish();
	}
	
	public void ApplicationExit() {
		finish();
	}
	
	/**
	 * Stops the music and scan services before broadcasting exit, so both are already stopped when
	 * each registered activity finishes. ApplicationService, which listens for exit, receives this
	 * broadcast too.
	 */
	public void ApplicationDestroy() {
		Log.i(TAG, "exit 1 ");
		Intent intent1 = new Intent(this, Airplay_MusicService.class);
		stopService(intent1);
		Log.i(TAG, "exit 2 ");
		Intent intent2 = new Intent(this, DeviceScanService.class);
		stopService(intent2);
		Log.i(TAG, "exit 3 ");
		
		Intent intent = new Intent("action.application.exit");
		sendBroadcast(intent);
	}
	
	/**
	 * Same shutdown as ApplicationDestroy but with the restart action, which ApplicationService
	 * does not listen for.
	 */
	public void ApplicationRestart() {
		Log.i(TAG, "exit 1 ");
		Intent intent1 = new Intent(this, Airplay_MusicService.class);
		stopService(intent1);
		Log.i(TAG, "exit 2 ");
		Intent intent2 = new Intent(this, DeviceScanService.class);
		stopService(intent2);
		Log.i(TAG, "exit 3 ");
		
		Intent intent = new Intent("action.application.restart");
		sendBroadcast(intent);
	}
	
	/**
	 * Finishes the activity that registered it, whatever context onReceive is handed.
	 */
	class ExitListenerReceiver extends BroadcastReceiver {    
		/**
		 * Any action other than the two matched here is ignored; the filter built in onCreate
		 * already limits delivery to those two.
		 */
		@Override    
		public void onReceive(Context context, Intent intent) {                                                
			if(intent.getAction().equals("action.application.exit")){        
				Log.i(TAG, "ExitListenerReceiver : ");
				Airplay_PartyHeaderActivity.this.ApplicationExit();             
			}else if(intent.getAction().equals("action.application.restart")){ 
				Log.i(TAG, "APPLICATION_RESTART : ");
				Airplay_PartyHeaderActivity.this.ApplicationExitRestart();   
			}
		}
	}      
    
	/**
	 * Passes the storage root path with null MIME types, so the scanner infers types from file
	 * extensions, and gives no completion callback.
	 */
	private void scanSdCard() {                 
		// Asks the media scanner to look at external storage again.
		MediaScannerConnection.scanFile(this,
				new String[] { Environment.getExternalStorageDirectory().getAbsolutePath() }, null, null);
	}
}
