/*
 * Shows the currently playing track and forwards play, pause, skip and volume actions to
 * Airplay_MusicService as startService intents whose "play" extra names the command. The playlist
 * and current index live in the shared MusicSerializableUnit.playListListBean, which is saved
 * after each index change. Progress, track completion, device changes and list changes arrive
 * through two broadcast receivers that onCreate registers and onDestroy unregisters. Volume is
 * either the system music stream or, for the air play type, a 0 to 100 value kept in
 * SettingParameter. A 100 ms timer task keeps the volume panel visible for a few seconds after
 * each volume action, and onResume rebuilds the screen through InitUI.
 */
package com.cyreren.app;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.media.AudioManager;
import android.os.Bundle;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.weltalor.app.Const.GlobalField;
import com.weltalor.app.Const.MusicField;
import com.weltalor.app.domain.MusicBean;
import com.weltalor.app.util.Activity_Property;
import com.weltalor.app.util.DeviceInfoSelectUnit;
import com.weltalor.app.util.MusicSerializableUnit;
import com.norlerix.GlobalFiled;
import com.pelrevex.Preferences.SettingParameter;
import com.pelrevex.tools.ArtworkUtils;
import com.pelrevex.tools.ImageHandle.BitmapTools;
import com.pelrevex.tools.String.SinoDetect;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

public class Airplay_MusicPlayActivity extends Airplay_PartyHeaderActivity implements SensorEventListener,
		SeekBar.OnSeekBarChangeListener, View.OnClickListener {

	private ImageButton imageBtnPlay, imageBtnForward, imageBtnNext,
			imageBtnMode, imageBtnVolume;
	/**
	 * UI-side play flag that picks the play button's action and icon; it is separate from
	 * Airplay_MusicService.playing, which IsMusicPlaying reads.
	 */
	private Boolean isPlaying = false;
	/**
	 * Static, so it outlives this instance: play commands set it true and pause or wait set it
	 * false, and MusicRePlay picks its button icon from it.
	 */
	private static Boolean replaying = false;
	private SeekBar seekBarProgress;
	private SeekBar seekBarVolume;
	private TextView textStartTime;
	private TextView textEndTime;
	private ImageButton musicArtwork;
	/**
	 * Volume panel whose visibility VolumeControlViewTimerTask switches.
	 */
	public LinearLayout ln_soundchange;
	private TextView textName;
	private TextView textSinger;
	private TextView textAlbum;
	private IntentFilter filter;
	private MyCompletionListner completionListner;
	private MyBroadCastReceiver receiver;
	private String TAG = "MusicPlay";
	/**
	 * Loop mode: play_loop_spec steps through the list, play_loop_sel repeats the current track,
	 * and any other value picks at random. onCreate loads it from settings and the mode button
	 * cycles it.
	 */
	public static int Loop_Status = 0;
	/**
	 * Null until InitUI runs, so the methods that call lists.size() rely on onResume having run;
	 * the list-change broadcast and InitUI reload it.
	 */
	private ArrayList<MusicBean> lists;
	/**
	 * Shared by the timer and the UI: volume actions call show on this task, and the timer's 100
	 * ms ticks count the panel's remaining time down.
	 */
	VolumeControlViewTimerTask volumeControlViewTimerTask = new VolumeControlViewTimerTask();
	private final Timer volumeControlViewTimer = new Timer();
	private Context context = null;
	public LinearLayout ll_playhead;
	/**
	 * Set only by setPlayType, from the device scanner or the local fallback; volume handling
	 * branches on whether it equals MUSIC_PLAY_TYPE_AIR.
	 */
	private int music_playType;
	private SensorManager sensorManager;
	private boolean mRegisteredSensor;
	private AudioManager audioManager;
	private int maxVolume, currentVolume;
	private final int VOLUMEKEYLEVEL = 11;
	private SettingParameter mSettingParameter;
	private TelephonyManager telManager;
	private MobliePhoneStateListener phoneCallListener;
	/**
	 * Previous accelerometer sample and its time, seeded with fixed starting values that the first
	 * sample is compared against.
	 */
	private long lastUpdate = 0;
	double last_x = 0;
	double last_y = 4.5;
	double last_z = 9.5;
	/**
	 * Compared with the scaled speed in onSensorChanged; a larger value needs a harder shake
	 * before playback toggles.
	 */
	private static final int SHAKE_THRESHOLD = 3000; // 摇一摇的敏感度

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Published first, because the device-change branch of MyBroadCastReceiver reattaches the
		// volume seek bar listener through this reference.
		GlobalField.mAirplay_MusicPlayActivity = this;
		// The theme is applied before super.onCreate and setContentView so the inflated views use
		// it.
		setTheme(android.R.style.Theme_Light);
		super.onCreate(savedInstanceState);
		Activity_Property.setWindowFeature(this);
		setContentView(R.layout.activity_airplaypage);
		context = this;
		
		ll_playhead = (LinearLayout) findViewById(R.id.airplay_playlisthead);
		ll_playhead.setBackgroundResource(R.drawable.musicplay_playhead_bg);
		musicArtwork = (ImageButton) findViewById(R.id.musicArtwork);
		textName = (TextView) findViewById(R.id.music_name);
		textSinger = (TextView) findViewById(R.id.music_singer);
		textAlbum = (TextView) findViewById(R.id.music_album);
		textStartTime = (TextView) findViewById(R.id.music_start_time);
		textEndTime = (TextView) findViewById(R.id.music_end_time);
		seekBarProgress = (SeekBar) findViewById(R.id.seekbar_music_progress);
		ln_soundchange = (LinearLayout) findViewById(R.id.ln_soundchange);
		imageBtnForward = (ImageButton) findViewById(R.id.music_foward);
		imageBtnPlay = (ImageButton) findViewById(R.id.music_play);
		imageBtnNext = (ImageButton) findViewById(R.id.music_next);
		imageBtnMode = (ImageButton) findViewById(R.id.music_mode);
		imageBtnVolume = (ImageButton) findViewById(R.id.volumnButton);
		seekBarVolume = (SeekBar) findViewById(R.id.music_volume);

		imageBtnPlay.setOnClickListener(new MyListener());
		imageBtnForward.setOnClickListener(new MyListener());
		imageBtnNext.setOnClickListener(new MyListener());
		imageBtnMode.setOnClickListener(new MyListener());
		imageBtnVolume.setOnClickListener(new MyListener());

		sensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
		audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
		// The volume bar starts on the system music stream range; the branch below may replace it.
		maxVolume = audioManager
				.getStreamMaxVolume(AudioManager.STREAM_MUSIC);// 获取系统最大音量
		currentVolume = audioManager
				.getStreamVolume(AudioManager.STREAM_MUSIC);// 获取当前值
		seekBarVolume.setMax(maxVolume);
		seekBarVolume.setProgress(currentVolume);
		seekBarVolume.setOnSeekBarChangeListener(this);

		InitPlayHeaderCountrol();
		set_playingVisuable(true);

		mSettingParameter = new SettingParameter(getBaseContext()); // 获取保存的播放设置

		// setPlayType has not run yet at this point (InitUI calls it), so this compares
		// music_playType's default value; CheckVolumeStatus and the device-change broadcast set
		// the range again later.
		if (getPlayType() == DeviceInfoSelectUnit.MUSIC_PLAY_TYPE_AIR) {
			seekBarVolume.setMax(100);
			seekBarVolume.setProgress(mSettingParameter.getAirPlayVolume());
		} else {
			seekBarVolume.setMax(maxVolume);
			seekBarVolume.setProgress(currentVolume);
		}

		seekBarVolume.setOnSeekBarChangeListener(this);
		seekBarProgress.setProgress(0);
		seekBarProgress.setOnSeekBarChangeListener(this);
		// 实例化广播监听
		completionListner = new MyCompletionListner();
		// 注册广播
		filter = new IntentFilter("com.weltalor.app.completion");
		// The service reports a finished track on this action; MyCompletionListner then shows the
		// track at the service's current index.
		registerReceiver(completionListner, filter);

		// Starts at once and ticks every 100 ms, which is ten runs per second for the panel
		// countdown.
		volumeControlViewTimer.schedule(volumeControlViewTimerTask, 0, VolumeControlViewTimerTask.DEFAULTTIMEUS);

		// 实例化广播监听
		receiver = new MyBroadCastReceiver();
		// One receiver handles three actions, told apart in MyBroadCastReceiver.onReceive.
		filter = new IntentFilter("com.weltalor.app.progress");
		filter.addAction("action.musicservice.changedevice");
		filter.addAction("action.musicservice.curlistchange");
		registerReceiver(receiver, filter);
		// Icon mapping: play_loop_spec gives ord02, play_loop_sel gives ord01, and anything else
		// gives ord03. The mode button in MyListener must keep the same mapping.
		Loop_Status = mSettingParameter.getMusicLoopMode();
		if (Loop_Status == MusicField.play_loop_spec) {
			imageBtnMode.setImageResource(R.drawable.sel_player_ord02);
		} else if (Loop_Status == MusicField.play_loop_sel) {
			imageBtnMode.setImageResource(R.drawable.sel_player_ord01);
		} else {
			imageBtnMode.setImageResource(R.drawable.sel_player_ord03);
		}
	}
	
	private ArrayList<MusicBean> ReadPlayingListBean(){
		// Stores the list in the lists field and also returns it; callers assign the return value
		// to lists as well.
		SetPlayListArray(MusicSerializableUnit.playListListBean.getListBeanPlaying().getMusicList());
		return MusicSerializableUnit.playListListBean.getListBeanPlaying().getMusicList();
	}
	
	private void SavePlayListBean(){
		MusicSerializableUnit.func_Serializable.SavePlayListListBean(this, MusicSerializableUnit.playListListBean);
	}
	
	private ArrayList<MusicBean> GetPlayListArray(){
		return lists;
	}
	private void SetPlayListArray(ArrayList<MusicBean> lists){
		this.lists = lists;
	}
	
	/**
	 * Sets both the old and the current bean to lists.get(id), records the index and saves the
	 * whole bean. An id outside the list throws at the first lists.get, so nothing is changed or
	 * saved; an empty list is skipped.
	 */
	private void SetPlayingID(int id){
		try {
			if (lists.size()>0) {
				Log.i(TAG, "OLD_ID:" + Integer.toString(MusicSerializableUnit.playListListBean.getListBeanPlayingIndex()));
				MusicSerializableUnit.playListListBean.setmusicBeanOldPlay(lists.get(id));
				MusicSerializableUnit.playListListBean.setListBeanPlayingIndex(id);
				MusicSerializableUnit.playListListBean.setmusicBeanPlaying(lists.get(id));
				Log.i(TAG, "NEW_ID:" + Integer.toString(id));
				Log.i(TAG, "MUSIC_OLDID:" + MusicSerializableUnit.playListListBean.getmusicBeanOldPlay().get_id());
				Log.i(TAG, "MUSIC_NEWID:" + MusicSerializableUnit.playListListBean.getmusicBeanPlaying().get_id());
				SavePlayListBean();
			} 
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Returns -1 for an empty list. A stored index below 0 or at or past lists.size() is reset
	 * to 0 in the shared bean; the reset is not saved here.
	 */
	private int getPlayingID(){
		// Example: a stored index of 7 with 5 tracks becomes 0, and with 0 tracks the result is
		// -1.
		int index = MusicSerializableUnit.playListListBean.getListBeanPlayingIndex();
		if (lists.size()<=0) {
			index = -1;
		}else {
			if (index<0 || index>=lists.size()) {
				index = 0;
				MusicSerializableUnit.playListListBean.setListBeanPlayingIndex(index);
			}
		}
		return index;
	}
	
	protected void onStart() {
		super.onStart();
		Log.i(TAG, "onStart");
	}

	/**
	 * Refreshes the play type and list, fills in a missing old-play bean, and then chooses one
	 * action: a "play" extra starts playback, a playing service is resynced with the "NULL"
	 * command, and otherwise the "wait" command is sent. It requires a current bean, because m is
	 * dereferenced without a null check.
	 */
	void InitUI(){
		setPlayType();
		String oldID = "";
		lists = ReadPlayingListBean();	//生成列表
		MusicBean m_oldBean = MusicSerializableUnit.playListListBean.getmusicBeanOldPlay();
		MusicBean m = MusicSerializableUnit.playListListBean.getmusicBeanPlaying();
		if (m_oldBean != null) {
			oldID = m_oldBean.get_id();
		} else {
			MusicSerializableUnit.playListListBean.setmusicBeanOldPlay(m);
		}
		
		String CurrentID = m.get_id();
		Log.i(TAG, "oldID:" + oldID);
		Log.i(TAG, "NowID:" + CurrentID);
		Intent mIntent = getIntent();
		String playStatus = mIntent.getStringExtra("MusicPlayStatus");
		// Overwrites the extra, so a later onResume on the same intent does not restart playback.
		mIntent.putExtra("MusicPlayStatus", "null");	//更新MusicPlayStatus状态
		Log.i(TAG, "playStatus = " + playStatus);
		if (playStatus != null && playStatus.equals("play")) {
			MusicPlay();
		} else if (IsMusicPlaying() ) {
			// When airplaymusicshow is set, the method returns here, before setPlayerMessage and
			// SetPlayingID run.
			if(DeviceInfoSelectUnit.airplaymusicshow)
				return;
			Log.i(TAG, "MusicRePlay");
			Intent intent = getMusicPlayIntent(getPlayType());
			intent.putExtra("play", "NULL");
			intent.putExtra("music_id", getPlayingID());
			startService(intent);
			// startService delivers the command later on the main thread, so this reads the
			// service flag as it was before the command.
			if (IsMusicPlaying()) {
				imageBtnPlay.setImageResource(R.drawable.sel_mini_pause_button);
				isPlaying = true;
			} else {
				imageBtnPlay.setImageResource( R.drawable.sel_mini_play_button);
				isPlaying = false;
			}
		} else {
			if(DeviceInfoSelectUnit.airplaymusicshow)
				return;
			Log.i(TAG, "MusicPause");
			Intent intent = getMusicPlayIntent(getPlayType());
			intent.putExtra("play", "wait");
			intent.putExtra("music_id", getPlayingID());
			startService(intent);
			isPlaying = false;
			imageBtnPlay.setImageResource(R.drawable.sel_mini_play_button);
			replaying = false;
		}
		// SetPlayingID(getPlayingID()) stores the index again after getPlayingID has clamped it
		// into range.
		setPlayerMessage(m);
		SetPlayingID(getPlayingID());
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		Log.i(TAG, "onResume");
		// The notification is hidden while this screen is visible; onPause shows it again if the
		// service is still playing.
		stopNotifiction();
		InitUI();
	};

	@Override
	protected void onPause() {
		Log.i(TAG, "onPause");
		if (IsMusicPlaying()) {
			showNotifiction();
		}
		super.onPause();
	}
	

	protected void onStop() {
		Log.i(TAG, "onStop");
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		// The timer is cancelled first so the task stops touching views. The service is stopped
		// only when idle, so playback continues after the screen closes.
		volumeControlViewTimer.cancel();
		if (!IsMusicPlaying()) {
			Intent intent = getMusicPlayIntent(getPlayType());
			stopService(intent);
		}
		unregisterReceiver(receiver);
		unregisterReceiver(completionListner);
		GlobalField.mAirplay_MusicPlayActivity = null;
		super.onDestroy();
	}

	/**
	 * Runs for programmatic changes as well as user moves (fromUser is ignored), so setProgress
	 * calls from the volume keys and CheckVolumeStatus also apply the volume. Changes to the
	 * progress bar are ignored here; seeking happens in onStopTrackingTouch.
	 */
	@Override
	public void onProgressChanged(SeekBar seekBar, int progress,
			boolean fromUser) {
		// For local playback the progress value is the stream volume itself, from 0 to
		// getStreamMaxVolume.
		if (seekBar == seekBarVolume) {
			if (getPlayType() != DeviceInfoSelectUnit.MUSIC_PLAY_TYPE_AIR) {
				audioManager
						.setStreamVolume(AudioManager.STREAM_MUSIC, progress,
								AudioManager.FLAG_ALLOW_RINGER_MODES);
			} else {
				// For air play the 0 to 100 value is saved in settings and sent to the service as
				// "updateVolume" with a "volume" extra.
				Intent intent = getMusicPlayIntent(getPlayType());
				intent.putExtra("play", "updateVolume");
				if (getPlayType() == DeviceInfoSelectUnit.MUSIC_PLAY_TYPE_AIR) {
					Log.i(TAG, "seekBarVolume");
					mSettingParameter.setAirPlayVolume(seekBar.getProgress());
					intent.putExtra("volume", seekBar.getProgress());
				}
				startService(intent);
			}
			volumeControlViewTimerTask.showVolumeControlView();
		}
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {

	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
		// The progress bar's max is never set, so it keeps SeekBar's default of 100, the same
		// percent scale that MyBroadCastReceiver computes; the percent is broadcast when the thumb
		// is released.
		if (seekBar == seekBarProgress) {
			seekBar.setProgress(seekBar.getProgress());
			Intent intent = new Intent("com.weltalor.app.seekBar");
			intent.putExtra("seekBarPosition", seekBar.getProgress());
			// 发送广播
			Log.i(TAG, "seekBarPosition:"
					+ Integer.toString(seekBar.getProgress()));
			sendBroadcast(intent);
		}
	}
	
	public void showNotifiction() {
		Intent mIntent = new Intent(
				"action.musicservice.airplay.shownotifiction");
		// 发送广播
		sendBroadcast(mIntent);
	}

	public void stopNotifiction() {
		Intent mIntent = new Intent(
				"action.musicservice.airplay.stopnotifiction");
		sendBroadcast(mIntent);
	}
	
	/**
	 * Copies the scanner's device selection into the DeviceInfoSelectUnit singleton and takes the
	 * play type it derives. Without a scanner the play type falls back to local.
	 */
	private void setPlayType(){
		if(GlobalFiled.mDeviceScan!=null){
			DeviceInfoSelectUnit.deviceInfoSelectUnit.setDeviceSelect(GlobalFiled.mDeviceScan.getDeviceSelect());
			DeviceInfoSelectUnit.deviceInfoSelectUnit.setPlayType(GlobalFiled.mDeviceScan.getDeviceSelect().getCurDeviceIndex());
			music_playType=DeviceInfoSelectUnit.deviceInfoSelectUnit.getPlayType();
		}else {
			music_playType = DeviceInfoSelectUnit.MUSIC_PLAY_TYPE_LOCAL;
		}
	}
	
	private int getPlayType(){
		return music_playType;
	}
	
	/**
	 * The argument is not used: every call targets Airplay_MusicService, and callers add the
	 * command extras.
	 */
	private Intent getMusicPlayIntent(int music_playType){
		
		Intent intent = new Intent(this, Airplay_MusicService.class);
		
		
		return intent;
	}

	/**
	 * Starts from the service's _id. Example: with _id 0 and 5 tracks, spec mode gives -1, which
	 * wraps to 4. An empty list gives 0. The result is then stored through SetPlayingID.
	 */
	private int getPreMusic(int music_playType) {
		int id = -1;
		if (Loop_Status == MusicField.play_loop_spec) {
			id = Airplay_MusicService._id - 1;
			if (id < 0) {
				if (lists.size() > 0) {
					id = lists.size() - 1;
				} else
					id = 0;
			}
		} else if (Loop_Status == MusicField.play_loop_sel) {
			// Repeat mode keeps the same track.
			id = Airplay_MusicService._id;
		} else {
			int j = 0;
			int p = lists.size();
			// Truncation gives 0 to size-1, e.g. 5 tracks give 0..4. An empty list gives 0.
			id = (int) (Math.random() * p + j);
		}
		// 设置ID
		SetPlayingID(id);
		return id;
	}

	private int getNextMusic(int music_playType) {
		int id = -1;
		// Example: _id 4 with 5 tracks gives 5, which wraps to 0; a negative value also resets to
		// 0.
		if (Loop_Status == MusicField.play_loop_spec) {
			id = Airplay_MusicService._id + 1;
			if (id >= lists.size() || id < 0) {
				id = 0;
			}
		} else if (Loop_Status == MusicField.play_loop_sel) {
			id = Airplay_MusicService._id;
		} else {
			int j = 0;
			int p = lists.size();
			// With an empty list this gives 0, and the caller's lists.get(0) then throws inside
			// MyListener's catch.
			id = (int) (Math.random() * p + j);
		}
		// 设置ID
		SetPlayingID(id);
		return id;
	}
	
	/**
	 * Resyncs the saved index to the track the service reports.
	 */
	private int getPlayMusicID(int music_playType) {
		int id = Airplay_MusicService._id;
		// 设置ID
		SetPlayingID(id);
		return id;
	}
	
	/**
	 * 判断MusicService(后台music)是否还在播放音乐
	 * @return true 
	 */
	private boolean IsMusicPlaying() {
		return Airplay_MusicService.playing;
	}

	/**
	 * 设置播放歌曲的信息
	 * @param m 歌曲信息
	 */
	private void setPlayerMessage(MusicBean m) {
		// The artwork lookup parses the singer and album IDs as integers. A non-numeric or null ID
		// throws, the exception is caught, and the bitmap stays null, so the artwork is cleared. A
		// null bean or empty list resets the text, the times, the progress and the play icon.
		Log.i(TAG, "setPlayerMessage");
		Log.i(TAG, "setPlayerMessage m ="+m);
		Log.i(TAG, "setPlayerMessage lists.size() ="+lists.size());
		if (m != null && lists.size() > 0) {
			Log.i(TAG, "setPlayerMessage m.getUrl() ="+m.getUrl());
				Bitmap mBitmap = null;
				try {
					String singerId = m.getSingerID();
					String albumID = m.getAlbumID();
					long singerNumber = Integer.valueOf(singerId).intValue();
					long albumNumber = Integer.valueOf(albumID).intValue();
					mBitmap = ArtworkUtils.getArtwork(
						context, null, singerNumber, albumNumber, true);
				} catch (Exception e) {
					e.printStackTrace();
				}
				if (mBitmap != null) {
					mBitmap = BitmapTools.getRoundedCornerBitmap(mBitmap,
								15.0F);
				}
				musicArtwork.setImageBitmap(mBitmap);
			new SinoDetect();
			

			textName.setText(m.getTitle());
			textSinger
					.setText(m.getSinger());
			textAlbum.setText(m.getAlbum());
			// getTime is passed to toTime, which reads it as milliseconds.
			textEndTime.setText(toTime((int) m.getTime()));
			
		} else {
			textName.setText(null);
			textSinger.setText(null);
			textAlbum.setText(null);
			imageBtnPlay.setImageResource(R.drawable.sel_mini_play_button);
			textStartTime.setText(toTime(0));
			textEndTime.setText(toTime(0));
			seekBarProgress.setProgress(0);
		}
		
		if (isPlaying) {
			
		} else {
		}
	}

	private void setPlayerNullMessage() {
		// Clears only the labels; unlike the empty branch of setPlayerMessage, it leaves the play
		// icon, start time and progress unchanged.
		Log.i(TAG, "setPlayerNullMessage");
		textName.setText(null);
		textSinger.setText(null);
		textAlbum.setText(null);
	  	textEndTime.setText(null);
	}

	/**
	 * 更新界面按钮状态
	 */
	private void MusicPlaying() {
		// Every control method returns early while airplaymusicshow is set, sending nothing and
		// leaving the icons alone. This one also refuses an empty list.
		if(DeviceInfoSelectUnit.airplaymusicshow)
			return;
		Log.i(TAG, "MusicPlaying");
		if (lists.size() <= 0) {
			Log.i(TAG, "playlist is null!!");
		} else {
			Intent intent = getMusicPlayIntent(getPlayType());
			intent.putExtra("play", "playing");
			intent.putExtra("music_id", getPlayingID());
			startService(intent);
			isPlaying = true;
			imageBtnPlay.setImageResource(R.drawable.sel_mini_pause_button);
			replaying = true;
		}

	}
	
	/**
	 * Unlike MusicPlaying it does not check the list, so an empty list sends music_id -1 from
	 * getPlayingID.
	 */
	private void MusicPlay() {
		if(DeviceInfoSelectUnit.airplaymusicshow)
			return;
		Log.i(TAG, "MusicPlay");
		Intent intent = getMusicPlayIntent(getPlayType());
		intent.putExtra("play", "play");
		intent.putExtra("music_id", getPlayingID());
		startService(intent);
		isPlaying = true;
		imageBtnPlay.setImageResource(R.drawable.sel_mini_pause_button);
		replaying = true;
	}

	/**
	 * 更新界面按钮状态
	 */
	private void MusicPause() {
		// The pause command carries no music_id.
		if(DeviceInfoSelectUnit.airplaymusicshow)
			return;
		Log.i(TAG, "MusicPause");
		Intent intent = getMusicPlayIntent(getPlayType());
		intent.putExtra("play", "pause");
		startService(intent);
		isPlaying = false;
		imageBtnPlay.setImageResource(R.drawable.sel_mini_play_button);
		replaying = false;
	}

	/**
	 * 更新界面按钮状态
	 */
	private void MusicRePlay() {
		// The button icon follows the static replaying flag, not the service state.
		if(DeviceInfoSelectUnit.airplaymusicshow)
			return;
		Log.i(TAG, "MusicRePlay");
		Intent intent = getMusicPlayIntent(getPlayType());
		intent.putExtra("play", "replaying");
		intent.putExtra("music_id", getPlayingID());
		startService(intent);
		if (replaying) {
			imageBtnPlay.setImageResource(R.drawable.sel_mini_pause_button);
			isPlaying = true;
		} else {
			imageBtnPlay.setImageResource( R.drawable.sel_mini_play_button);
			isPlaying = false;
		}
	}

	/**
	 * 更新界面按钮状态
	 */
	private void MusicPlayForward() {
		// Used for both previous and next. getPreMusic or getNextMusic must run first so that
		// getPlayingID reads the new index.
		if(DeviceInfoSelectUnit.airplaymusicshow)
			return;
		Log.i(TAG, "MusicPlayForward");
		imageBtnPlay.setImageResource(R.drawable.sel_mini_pause_button);
		Intent intent = getMusicPlayIntent(getPlayType());
		intent.putExtra("play", "forward");
		intent.putExtra("music_id", getPlayingID());
		startService(intent);
		isPlaying = true;
	}

	/**
	 * Handles the header views inherited from the parent class; the clear view does nothing here.
	 */
	@Override
	public void onClick(View view) {
		if (view == get_ReturnTextView()) {
			onReturnClick();
		}else if(view == get_playingTextView()){
			onplayingClick();
		}else if(view == get_ClearTextView()){
		
		}else if(view == get_SelDevTextView()){
			onselDevClick();
		}
	}

	/**
	 * The volume keys are consumed (true is returned), so the system does not also change the
	 * volume. Moving the seek bar applies the change through onProgressChanged.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result = true;
		if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {
			Log.i(TAG, "KEYCODE_VOLUME_DOWN");
			VolumeKeyDown();
			volumeControlViewTimerTask.showVolumeControlView();
		} else if (keyCode == KeyEvent.KEYCODE_VOLUME_UP) {
			Log.i(TAG, "KEYCODE_VOLUME_UP");
			VolumeKeyUp();
			volumeControlViewTimerTask.showVolumeControlView();
		} else {
			result = super.onKeyDown(keyCode, event);
		}
		return result;
	}
	/**
	 * Air play steps by 9 up to a cap of 100, for example 95 becomes 100. Local play steps by
	 * maxVolume / 11 in integer math: a max of 15 gives a step of 1, and a max below 11 gives 0,
	 * so the key has no effect.
	 */
	private boolean VolumeKeyUp(){
		audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
		maxVolume = audioManager
				.getStreamMaxVolume(AudioManager.STREAM_MUSIC);// 获取系统最大音量
		currentVolume = audioManager
				.getStreamVolume(AudioManager.STREAM_MUSIC);// 获取当前值
		if (getPlayType() == DeviceInfoSelectUnit.MUSIC_PLAY_TYPE_AIR) {
			int temp = mSettingParameter.getAirPlayVolume() + 9;
			if (temp > 100) {
				temp = 100;
			}
			Log.i(TAG, "temp = " + temp);
			seekBarVolume.setMax(100);
			seekBarVolume.setProgress(temp);
		} else {
			int temp = currentVolume + maxVolume / 11;
			if (temp > maxVolume) {
				temp = maxVolume;
			}
			seekBarVolume.setMax(maxVolume);
			seekBarVolume.setProgress(temp);
		}
		return true;
	}
	
	/**
	 * The same step as VolumeKeyUp, downward, with a floor of 0: for example an air volume of 5
	 * becomes 0.
	 */
	private boolean VolumeKeyDown(){
		audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
		maxVolume = audioManager
				.getStreamMaxVolume(AudioManager.STREAM_MUSIC);// 获取系统最大音量
		currentVolume = audioManager
				.getStreamVolume(AudioManager.STREAM_MUSIC);// 获取当前值
		if (getPlayType() == DeviceInfoSelectUnit.MUSIC_PLAY_TYPE_AIR) {
			int temp = mSettingParameter.getAirPlayVolume() - 9;
			if (temp < 0) {
				temp = 0;
			}
			Log.i(TAG, "temp = " + temp);
			seekBarVolume.setMax(100);
			seekBarVolume.setProgress(temp);
		} else {
			int temp = currentVolume - maxVolume / 11;
			if (temp < 0) {
				temp = 0;
			}
			seekBarVolume.setMax(maxVolume);
			seekBarVolume.setProgress(temp);
		}
		return true;
	}
	
	/**
	 * Realigns the seek bar with the stored air volume or the live stream volume before the panel
	 * is shown. Any resulting progress change reaches onProgressChanged like a user move.
	 */
	private boolean CheckVolumeStatus(){
		audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
		maxVolume = audioManager
				.getStreamMaxVolume(AudioManager.STREAM_MUSIC);// 获取系统最大音量
		currentVolume = audioManager
				.getStreamVolume(AudioManager.STREAM_MUSIC);// 获取当前值
		if (getPlayType() == DeviceInfoSelectUnit.MUSIC_PLAY_TYPE_AIR) {
			int temp = mSettingParameter.getAirPlayVolume();
			if (temp < 0) {
				temp = 0;
			}
			Log.i(TAG, "temp = " + temp);
			seekBarVolume.setMax(100);
			seekBarVolume.setProgress(temp);
		} else {
			int temp = currentVolume;
			if (temp < 0) {
				temp = 0;
			}
			seekBarVolume.setMax(maxVolume);
			seekBarVolume.setProgress(temp);
		}
		return true;
	}

	/**
	 * Milliseconds to mm:ss, with whole hours dropped: 3,725,000 ms is 3725 s, which is 62 min 5 s
	 * and shows as "02:05".
	 */
	public String toTime(int time) {
		int i = time / 1000;
		int minute = i / 60;
		int second = i % 60;
		minute %= 60;
		return String.format("%02d:%02d", minute, second);
	}

	
	public class MyBroadCastReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			// Percent in integer math: 90,000 of 240,000 ms gives 37, and a total of 0 gives 0.
			// position * 100 is int arithmetic and overflows once position passes about 21,474,836
			// ms.
			if (intent.getAction().equals("com.weltalor.app.progress")) {
				int position = intent.getIntExtra("position", 0);
				int total = intent.getIntExtra("total", 0);
				int progress = 0;
				if (total != 0) {
					progress = position * 100 / total;
				}
				textStartTime.setText(toTime(position));
				seekBarProgress.setProgress(progress);
				seekBarProgress.invalidate();
			} else if (intent.getAction().equals("action.musicservice.changedevice")) {
				// The listener is detached while the range and value are reset for the new device,
				// so those resets do not push a volume to the service or the system. It is
				// reattached through the global reference, which is null after onDestroy.
				setPlayType();
				audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
				maxVolume = audioManager
						.getStreamMaxVolume(AudioManager.STREAM_MUSIC);// 获取系统最大音量
				currentVolume = audioManager
						.getStreamVolume(AudioManager.STREAM_MUSIC);// 获取当前值
				seekBarVolume.setOnSeekBarChangeListener(null);
				if (getPlayType() == DeviceInfoSelectUnit.MUSIC_PLAY_TYPE_AIR) {
					seekBarVolume.setMax(100);
					seekBarVolume.setProgress(mSettingParameter.getAirPlayVolume());
				} else {
					seekBarVolume.setMax(maxVolume);
					seekBarVolume.setProgress(currentVolume);
				}
				if(GlobalField.mAirplay_MusicPlayActivity != null)
					seekBarVolume.setOnSeekBarChangeListener(GlobalField.mAirplay_MusicPlayActivity);
			} else if (intent.getAction().equals("action.musicservice.curlistchange")) {
				// After reloading, getPlayMusicID resyncs the saved index to the service's _id
				// before that track is shown.
				lists = ReadPlayingListBean();
				Log.i(TAG, "musicActivity  lists.size()= " + lists.size());
				if(lists != null && lists.size() > 0){
					setPlayerMessage(lists.get(getPlayMusicID(getPlayType())));
				} else {
					setPlayerNullMessage();
				}
			}

		}
	}

	private class MyListener implements View.OnClickListener {

		@Override
		public void onClick(View view) {
			try {
				// Play toggles on the local isPlaying flag. Any exception, such as lists.get on a
				// bad index, is caught and printed, so a failed skip leaves the display unchanged.
				if (view == imageBtnPlay) {
					if (isPlaying) {
						MusicPause();
					} else {
						MusicPlaying();
					}

				} else if (view == imageBtnForward) {
					int id = getPreMusic(getPlayType());
					MusicBean m = lists.get(id);
					MusicPlayForward();
					setPlayerMessage(m);
				} else if (view == imageBtnNext) {
					int id = getNextMusic(getPlayType());
					Log.i(TAG, "imageBtnNext id =" + id + "lists");
					MusicBean m = lists.get(id);
					MusicPlayForward();
					setPlayerMessage(m);
				} else if (view == imageBtnMode) {
					// Any value other than the two named modes goes back to play_loop_spec on the
					// next press. Each new value is saved so that onCreate can restore it.
					if (Loop_Status == MusicField.play_loop_spec) {
						imageBtnMode.setImageResource(R.drawable.sel_player_ord01);
						Loop_Status = (Loop_Status + 1);
					} else if (Loop_Status == MusicField.play_loop_sel) {
						imageBtnMode.setImageResource(R.drawable.sel_player_ord03);
						Loop_Status = (Loop_Status + 1);
					} else {
						imageBtnMode.setImageResource(R.drawable.sel_player_ord02);
						Loop_Status = MusicField.play_loop_spec;
					}
					mSettingParameter.setMusicLoopMode(Loop_Status);
				} else if (view == imageBtnVolume) {
					// The panel is resynced before it is shown, and hidden on the next timer tick.
					if (ln_soundchange.getVisibility() == View.GONE) {
						CheckVolumeStatus();
						volumeControlViewTimerTask.showVolumeControlView();
					} else {
						volumeControlViewTimerTask.hideVolumeControlView();
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	private class MyCompletionListner extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			// Shows the track at the service's _id and saves that index.
			if (lists != null && lists.size() > 0) {
				MusicBean m = lists.get(getPlayMusicID(getPlayType()));
				setPlayerMessage(m);
			}

		}

	}
	
	/**
	 * mCount holds the seconds left and usCount the ticks left in the current second: 1000 / 100
	 * gives 10 ticks per second. show sets 3 but does not reset usCount, so the panel stays up for
	 * roughly 2.1 to 3 seconds after the last volume action.
	 */
	private class VolumeControlViewTimerTask  extends TimerTask {
		private static final int DEFAULTTIME = 3; 
		public static  final int DEFAULTTIMEUS = 100; 
		private static final int DEFAULTTIMEUSCOUNT = 1000/DEFAULTTIMEUS; 
		private int mCount = 0;
		private int usCount = DEFAULTTIMEUSCOUNT;
		
		public void showVolumeControlView(){
			mCount = DEFAULTTIME;
		}
		
		public void hideVolumeControlView(){
			mCount = 0;
		}
		
		@Override
		public void run() {
			// Runs on the timer thread: visibility is read here, but changes are posted to the UI
			// thread.
			if (mCount > 0) {
				if (ln_soundchange !=null && ln_soundchange.getVisibility() == View.GONE) {
					runOnUiThread(new Runnable() {
				        public void run() {
				        	ln_soundchange.setVisibility(View.VISIBLE);
				        }
				    });
				}
				usCount--;
				if (usCount <= 0) {
					usCount = DEFAULTTIMEUSCOUNT;
					mCount--;
				}
			} else {
				if (ln_soundchange !=null && ln_soundchange.getVisibility() == View.VISIBLE) {
					runOnUiThread(new Runnable() {
				        public void run() {
				        	ln_soundchange.setVisibility(View.GONE);
				        }
				    });
				}
			}
		}
	}

	
	/**
	 * phoneFlag records that this listener paused playback, so going idle resumes playback only
	 * after a pause the listener made itself.
	 */
	private class MobliePhoneStateListener extends PhoneStateListener {
		boolean phoneFlag = false;

		public MobliePhoneStateListener() {
			phoneFlag = false;
		}

		@Override
		public void onCallStateChanged(int state, String incomingNumber) {
			switch (state) {
			case TelephonyManager.CALL_STATE_IDLE:// 空闲时
				Log.i(TAG, "TelephonyManager.CALL_STATE_IDLE");
				// Resumes only when this listener paused playback and the button state is still
				// paused.
				if (phoneFlag) {
					if (!isPlaying) {
						phoneFlag = false;
						MusicPlaying();
					}
				}
				break;
			case TelephonyManager.CALL_STATE_OFFHOOK:// 接通电话时
			case TelephonyManager.CALL_STATE_RINGING:// 来电响铃时
				// Ringing and off-hook both pause, but only if playing.
				if (isPlaying) {
					phoneFlag = true;
					MusicPause();
				}
				break;
			}
		}

	}
	
	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
	}

	/**
	 * Accelerometer events are processed at most once every 100 ms. Speed is the change in the sum
	 * of the axes, divided by the elapsed ms and multiplied by 10000. Example: a change of 40 over
	 * 120 ms gives about 3333, which is above 3000 and toggles playback from the service state.
	 * Because lastUpdate starts at 0, the first event sees a huge interval and a speed near 0.
	 */
	@Override
	public void onSensorChanged(SensorEvent event) {
		if (event.sensor.getType() != Sensor.TYPE_ACCELEROMETER)
			return;
		long curTime = System.currentTimeMillis();
		// only allow one update every 100ms.
		if ((curTime - lastUpdate) > 100) {
			long diffTime = (curTime - lastUpdate);
			lastUpdate = curTime;

			double x = event.values[SensorManager.DATA_X];
			double y = event.values[SensorManager.DATA_Y];
			double z = event.values[SensorManager.DATA_Z];

			float speed = (float) (Math.abs(x + y + z - last_x - last_y - last_z)
					/ diffTime * 10000.0);
			if (speed > SHAKE_THRESHOLD) {
				if(IsMusicPlaying()){
					MusicPause();
				} else {
					MusicPlaying();
				}
			}
			last_x = x;
			last_y = y;
			last_z = z;
		}

	}
	
	/**
	 * Closes only this activity.
	 */
	@Override
	public void ApplicationExit() {
		finish();
	}
}
