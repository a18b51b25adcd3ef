/*
 * Plays the current playlist either on the phone through MediaPlayer or on a networked speaker
 * through the AirPlay object, choosing between them by the play type held in DeviceInfoSelectUnit.
 * Commands arrive by two paths: start intents carrying a "play" extra, which OnStartPlay handles,
 * and broadcasts (seek bar, notification buttons, device and playlist changes), which the inner
 * receiver handles. A background thread polls the active player every 200 ms, broadcasting
 * progress and keeping the static playing flag current. Completion and error callbacks from both
 * players pick the next song by loop mode, and device switches carry the position over through
 * playMusic(id, offset). The index _id, the list and both player fields are shared by the main
 * thread, the polling thread and the callbacks.
 */
package com.cyreren.app;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.PowerManager;
import android.os.RemoteException;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.KeyEvent;
import android.widget.RemoteViews;

import com.weltalor.app.Const.GlobalField;
import com.weltalor.app.Const.MusicField;
import com.weltalor.app.domain.MusicBean;
import com.weltalor.app.util.Activity_Property;
import com.weltalor.app.util.DeviceInfoSelectUnit;
import com.weltalor.app.util.LrcProcessUnit;
import com.weltalor.app.util.MusicSerializableUnit;
import com.norlerix.GlobalFiled;
import com.seldeto.AirPlay;
import com.valdavio.raop.DeviceSelect;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * The service is its own polling Runnable and the completion and error listener for both players,
 * so every new player it builds must register this again, as the load methods do.
 */
public class Airplay_MusicService extends ApplicationService implements Runnable, MediaPlayer.OnCompletionListener,
		MediaPlayer.OnErrorListener, AirPlay.OnCompletionListener, AirPlay.OnErrorListener {
	private static final String TAG = "Airplay_MusicService";
	/**
	 * Notification id and PendingIntent request code; showNotifiction resets it to 100 on every
	 * call, so each call replaces the one foreground notification rather than adding another.
	 */
	int myID = 0;
	private MusicServiceBroadcastReceiver receiver;
	private MediaPlayer mediaplayer;
	private AirPlay airplayer;
	/**
	 * The playlist being played, indexed by _id; it is reloaded from MusicSerializableUnit on
	 * every start command and on each playlist-change broadcast.
	 */
	private List<MusicBean> lists;
	/**
	 * Index of the current song in lists, static so other classes can read it; onNextMusic wraps
	 * it to 0 past the end, and CurPlayListChange sets -1 when a playing list becomes empty.
	 */
	public static int _id = 1;
	/**
	 * Loop condition of the polling thread; onDestroy clears it, and the thread then ends after at
	 * most one more 200 ms pass.
	 */
	public static Boolean isRun = true;
	public static int playing_id = 0;
	/**
	 * Written by the poller, the play commands, the notification toggle and the phone listener;
	 * device switches read it to decide between resuming playback and only preparing the song.
	 */
	public static Boolean playing = false;
	private TelephonyManager telManager;
	private PhoneStateListener phoneCallListener;
	private PowerManager.WakeLock mWakeLock;
	private Context mContext;
	private Notification mNotification = null;
	private PendingIntent mPendingIntent = null;
	public static final String ACTION_MUSICSERVICE_MUSIC_PLAY = "action.musicservice.music.play";
	public static final String ACTION_MUSICSERVICE_MUSIC_PAUSE = "action.musicservice.music.pause";
	public static final String ACTION_MUSICSERVICE_MUSIC_NEXT = "action.musicservice.music.next";
	public static final String ACTION_MUSICSERVICE_MUSIC_FORWARD = "action.musicservice.music.forward";
	/**
	 * Codes posted to the handler below, which shows the matching string resource through
	 * Activity_Property.Showmessage.
	 */
	private final int MESSAGETYPE_NOTFOUNDFILE_SHOW = 101;
	private final int MESSAGETYPE_NETCONNECTERROR_SHOW = 102;
	private final int MESSAGETYPE_DISCONNECTERROR_SHOW = 103;
	private final int MESSAGETYPE_NOTSUPPORTFILE_SHOW = 104;
	@Override
	public IBinder onBind(Intent arg0) {
		// No binder is returned, so clients drive the service only through start intents and
		// broadcasts.
		return null;
	}

	/**
	 * 初始化
	 * 
	 */
	@Override
	public void onCreate() {
		// The partial wake lock keeps the CPU running during playback with the screen off;
		// onDestroy releases it.
		acquireWakeLock();
		mContext = getBaseContext();
		registerPhoneListener();
		// A shared DeviceSelect is created on first use so the AirPlay load path can call
		// getCurDeviceInfo before any scan has run.
		if(DeviceInfoSelectUnit.deviceInfoSelectUnit.getDeviceSelect()==null){
			DeviceInfoSelectUnit.deviceInfoSelectUnit.setDeviceSelect(new DeviceSelect(mContext));
		}
		Log.i(TAG, "Airplay_MusicService onCreate");
		// Both players exist from the start and both report back to this service; the play type
		// later decides which one actually sounds.
		mediaplayer = new MediaPlayer();
		airplayer = new AirPlay(getBaseContext());
		mediaplayer.setOnCompletionListener(this);
		airplayer.setOnCompletionListener(this);
		mediaplayer.setOnErrorListener(this);
		airplayer.setOnErrorListener(this);
		// 注册广播接收
		receiver = new MusicServiceBroadcastReceiver();
		// One receiver covers seeking, showing and stopping the notification, device change,
		// playlist change, media buttons and the notification button actions; onDestroy
		// unregisters it.
		IntentFilter filter = new IntentFilter("com.weltalor.app.seekBar");
		filter.addAction("action.musicservice.airplay.shownotifiction");
		filter.addAction("action.musicservice.airplay.stopnotifiction");
		filter.addAction("action.devicescansetvice.changedevice");
		filter.addAction("action.airplay_alistactivity.curplaylistchange");
		filter.addAction(Intent.ACTION_MEDIA_BUTTON);
		filter.addAction(ACTION_MUSICSERVICE_MUSIC_PLAY);
		filter.addAction(ACTION_MUSICSERVICE_MUSIC_PAUSE);
		filter.addAction(ACTION_MUSICSERVICE_MUSIC_NEXT);
		filter.addAction(ACTION_MUSICSERVICE_MUSIC_FORWARD);
		this.registerReceiver(receiver, filter);
		// isRun must be true before the thread starts; a previous onDestroy may have left it
		// false, which would end the new loop at once.
		isRun = true;
		new Thread(this).start();
		super.onCreate();
	}

	/**
	 * 播放音乐
	 */
	@Override
	public void onStart(Intent intent, int startId) {
		Log.i(TAG, "onStart");
		try{
			// Any exception raised while handling a command is printed and swallowed here, so a
			// malformed intent does not stop the service.
			OnStartPlay(intent, startId);
		}catch(Exception e){
			e.printStackTrace();
		}
	}

	/**
	 * 音乐读取停止
	 */
	@Override
	public void onDestroy() {
		Log.i(TAG, "Airplay_MusicService onDestroy");
		// Players are released first, then the receiver is dropped, the poller is told to stop and
		// the self-reposting lyric runnable is removed.
		exit();
		this.unregisterReceiver(receiver);
		isRun = false;
		playing = false;
		mHandler.removeCallbacks(mRunnable);
		unregisterPhoneListener();
		releaseWakeLock();
		super.onDestroy();
	}

	/**
	 * 释放播放器，退出
	 */
	void exit() {
		// A player still playing is reset before release; finally the foreground state and its
		// notification are dropped.
		try {
			if (mediaplayer != null) {
				if (mediaplayer.isPlaying()) {
					mediaplayer.reset();
				}
				mediaplayer.release();
			}
			if (airplayer != null) {
				if (airplayer.isPlaying()) {
					airplayer.reset();
				}
				airplayer.destroy();
				airplayer = null;
			}
			try {
				setServiceStopForeGround();
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Reloads lists and _id from the saved playlist bean on every command, then dispatches on the
	 * "play" extra by play type. "play" restarts the song at _id; "pause" and "playing" act on the
	 * existing player; "first", "rewind", "forward" and "last" all play the index in the
	 * "music_id" extra, defaulting to 0; "wait" loads without starting; "replaying" does nothing.
	 * Only the AIR branch handles "updateVolume".
	 */
	private void OnStartPlay(Intent intent, int startId) {
		lists = MusicSerializableUnit.playListListBean.getListBeanPlaying().getMusicList();
		String play = intent.getStringExtra("play");
		Log.i(TAG, "play:" + play);
		_id = MusicSerializableUnit.playListListBean.getListBeanPlayingIndex();
		Log.i(TAG, play);
		if (DeviceInfoSelectUnit.deviceInfoSelectUnit.getPlayType() == DeviceInfoSelectUnit.MUSIC_PLAY_TYPE_LOCAL
				|| DeviceInfoSelectUnit.deviceInfoSelectUnit.getPlayType() == DeviceInfoSelectUnit.MUSIC_PLAY_TYPE_NONE) {
			Log.i(TAG, "MUSIC_PLAY_TYPE_LOCAL");
			if (play.equals("play")) {
				// 播放音乐
				if (mediaplayer != null) {
					// The old local player is released here so playMusic builds a fresh one.
					mediaplayer.release();
					mediaplayer = null;
				}
				playMusic(_id);
			} else if (play.equals("pause")) {
				// 暂停音乐
				if (mediaplayer != null) {
					mediaplayer.pause();
				}
			} else if (play.equals("playing")) {
				// 继续播放
				if (mediaplayer != null) {
					mediaplayer.start();
				} else {
					playMusic(_id);
				}
			} else if (play.equals("replaying")) {
				// 重新播放
			} else if (play.equals("first")) {
				// 上一首
				int music_id = intent.getIntExtra("music_id", 0);
				playMusic(music_id);
			} else if (play.equals("rewind")) {
				// 后退
				int music_id = intent.getIntExtra("music_id", 0);
				playMusic(music_id);
			} else if (play.equals("forward")) {
				// 前进
				int music_id = intent.getIntExtra("music_id", 0);
				playMusic(music_id);
			} else if (play.equals("last")) {
				// 下一首
				int music_id = intent.getIntExtra("music_id", 0);
				playMusic(music_id);
			}	else if(play.equals("wait")){
				// "wait" rebuilds the player and prepares the song at _id without starting it.
				if(mediaplayer!=null){
					mediaplayer.release();
					mediaplayer=null;
				}
				playMusicWait(_id);
			}
		} else if (DeviceInfoSelectUnit.deviceInfoSelectUnit.getPlayType() == DeviceInfoSelectUnit.MUSIC_PLAY_TYPE_AIR) {
			Log.i(TAG, "MUSIC_PLAY_TYPE_AIR");
			if (play.equals("play")) {
				// 播放音乐
				playMusic(_id);
			} else if (play.equals("pause")) {
				// 暂停音乐
				if (airplayer != null) {
					airplayer.pause();
				}
			} else if (play.equals("playing")) {
				// 继续播放
				if (airplayer != null) {
					airplayer.start();
				} else {
					playMusic(_id);
				}
			} else if (play.equals("replaying")) {
				// 重新播放
			} else if (play.equals("first")) {
				// 上一首
				int music_id = intent.getIntExtra("music_id", 0);
				playMusic(music_id);
			} else if (play.equals("rewind")) {
				// 后退
				int music_id = intent.getIntExtra("music_id", 0);
				playMusic(music_id);
			} else if (play.equals("forward")) {
				// 前进
				int music_id = intent.getIntExtra("music_id", 0);
				playMusic(music_id);
			} else if (play.equals("last")) {
				// 下一首
				int music_id = intent.getIntExtra("music_id", 0);
				playMusic(music_id);
			} else if (play.equals("updateVolume")) {
				// The raw extra goes straight to AirPlay.setVolume; a missing extra sets volume 0.
				int volume = intent.getIntExtra("volume", 0);
				if (airplayer != null) {
					airplayer.setVolume(volume);
				}
			} else if (play.equals("wait")) {
				if (airplayer != null) {
					airplayer.release();
					airplayer = null;
				}
				playMusicWait(_id);
			}
		}
	}

	/**
	 * 播放音乐
	 * 
	 * @param id
	 */
	private void playMusic(int id) {
		// Loads the song at id into both players, then starts only the one the play type selects.
		// With no device scan the play type is forced to 0 first. An out-of-range id wraps to 0
		// (id 5 with 3 songs plays song 0); an empty list returns after only restarting the lyric
		// runnable. A local song that fails to prepare posts the not-found message and returns
		// before playing is set or the completion broadcast is sent.
		if(GlobalFiled.mDeviceScan==null){
			DeviceInfoSelectUnit.deviceInfoSelectUnit.setPlayType(0);
		}
		// 新建歌词
		mLrcProcess = new LrcProcessUnit();
		lrcList = mLrcProcess.getLrcContent();
		// Removing before posting keeps exactly one copy of the self-reposting runnable queued.
		mHandler.removeCallbacks(mRunnable);
		mHandler.post(mRunnable);

		if (id >= lists.size() || id<0 ) {
			if(lists.size()>0){
				id = 0;
			}else{
				Log.i(TAG,"id error");
				return;
			}
		}

			if (mediaplayer != null) {
				mediaplayer.release();
				mediaplayer = null;
			}
			// The old player was just released and nulled, so the null test below always builds a
			// new MediaPlayer and re-registers the listeners.
			MusicBean m = lists.get(id);
			String url = m.getUrl();
			mCurPlayFilePath = url;
			Uri myUri = Uri.parse(url);

			if (mediaplayer == null) {
				mediaplayer = new MediaPlayer();
				mediaplayer.setOnCompletionListener(this);
				mediaplayer.setOnErrorListener(this);
			}
			mediaplayer.reset();
			mediaplayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
			// loaded becomes true only if setDataSource and prepare both returned without
			// throwing; it gates the local start below.
			boolean loaded = false;
			try {
				mediaplayer.setDataSource(getApplicationContext(), myUri);
				mediaplayer.prepare();
				loaded = true;
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			} catch (SecurityException e) {
				e.printStackTrace();
			} catch (IllegalStateException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}

			if (id < lists.size()&&id>=0) {
				MusicBean m2 = lists.get(id);
				String url2 = m2.getUrl();
				mCurPlayFilePath = url2;
				Uri myUri2 = Uri.parse(url2);
				// The AirPlay source is set to the same URL and the current device's ipAddr and
				// port on every load, in local mode too.
				if (airplayer == null) {
					airplayer = new AirPlay(getBaseContext());
				}
				airplayer.reset();
				try {
					Log.i(TAG, "myUri.toString() = " + myUri2.toString());
					airplayer.setSrouce(myUri2.toString(),
							DeviceInfoSelectUnit.deviceInfoSelectUnit.getDeviceSelect().getCurDeviceInfo().ipAddr,
							DeviceInfoSelectUnit.deviceInfoSelectUnit.getDeviceSelect().getCurDeviceInfo().port);
					airplayer.prepare();
				} catch (IllegalArgumentException e) {
					e.printStackTrace();
				} catch (SecurityException e) {
					e.printStackTrace();
				} catch (IllegalStateException e) {
					e.printStackTrace();
				} catch (Exception e) {
					e.printStackTrace();
				}
				// On the AIR path start is called whatever prepare did, since its exceptions are
				// only printed above.
				if (DeviceInfoSelectUnit.deviceInfoSelectUnit.getPlayType() == DeviceInfoSelectUnit.MUSIC_PLAY_TYPE_LOCAL
						|| DeviceInfoSelectUnit.deviceInfoSelectUnit.getPlayType() == DeviceInfoSelectUnit.MUSIC_PLAY_TYPE_NONE) {
					if (!loaded) {
						handler.sendEmptyMessage(MESSAGETYPE_NOTFOUNDFILE_SHOW);
						return;
					}
					Log.i(TAG, "mediaplayer.start()");
					mediaplayer.start();
				} else if (DeviceInfoSelectUnit.deviceInfoSelectUnit.getPlayType() == DeviceInfoSelectUnit.MUSIC_PLAY_TYPE_AIR) {
					Log.i(TAG, "mediaplayer.start()");
					airplayer.start();
				}
				// playing is set at once instead of waiting for the poller, and the completion
				// broadcast tells listeners that the new song is loaded.
				playing = true;
				// 发送广播，通知音乐读取完毕
				Intent intent = new Intent("com.weltalor.app.completion");
				sendBroadcast(intent);
			} else {
				Log.i(TAG,"id error");
				return;
			}
	}
	/**
	 * Same loading as playMusic(int) into both players, but nothing is started, playing is left as
	 * it was and no broadcast or message is sent; it also returns early when lists is null. Used
	 * for "wait" and for switching devices while paused.
	 */
	private void playMusicWait(int id){
		if(GlobalFiled.mDeviceScan==null){
			DeviceInfoSelectUnit.deviceInfoSelectUnit.setPlayType(0);
		}
		// 新建歌词
		mLrcProcess = new LrcProcessUnit();
		lrcList = mLrcProcess.getLrcContent();
		mHandler.removeCallbacks(mRunnable);
		mHandler.post(mRunnable);
		if(lists==null){
			Log.i(TAG,"lists == null");
			return;
		}
		if (id >= lists.size() || id<0 ) {
			if(lists.size()>0){
				id = 0;
			}else{
				Log.i(TAG,"id error");
				return;
			}
		}
			
			if (mediaplayer != null) {
				mediaplayer.release();
				mediaplayer = null;
			}
			MusicBean m = lists.get(id);
			String url = m.getUrl();
			mCurPlayFilePath = url;
			Uri myUri = Uri.parse(url);
			
			if (mediaplayer == null) {
				mediaplayer = new MediaPlayer();
				mediaplayer.setOnCompletionListener(this);
				mediaplayer.setOnErrorListener(this);
			}
			mediaplayer.reset();
			mediaplayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
			try {
				mediaplayer.setDataSource(getApplicationContext(), myUri);
				mediaplayer.prepare();
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			} catch (SecurityException e) {
				e.printStackTrace();
			} catch (IllegalStateException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
			
			if (id < lists.size()&&id>=0) {
				MusicBean m2 = lists.get(id);
				String url2 = m2.getUrl();
				mCurPlayFilePath = url2;
				Uri myUri2 = Uri.parse(url2);
				if (airplayer == null) {
					airplayer = new AirPlay(getBaseContext());
				}
				airplayer.reset();
				try {
					Log.i(TAG, "myUri.toString() = " + myUri2.toString());
					airplayer.setSrouce(myUri2.toString(),
							DeviceInfoSelectUnit.deviceInfoSelectUnit.getDeviceSelect().getCurDeviceInfo().ipAddr,
							DeviceInfoSelectUnit.deviceInfoSelectUnit.getDeviceSelect().getCurDeviceInfo().port);
					airplayer.prepare();
				} catch (IllegalArgumentException e) {
					e.printStackTrace();
				} catch (SecurityException e) {
					e.printStackTrace();
				} catch (IllegalStateException e) {
					e.printStackTrace();
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else {
				Log.i(TAG,"id error");
				return;
			}
	}
	/**
	 * 播放音乐
	 * 
	 * @param int id,int offset
	 */
	private void playMusic(int id, int offset) {
		// Resumes song id at offset milliseconds on the player the play type selects, as used
		// after a device switch. Unlike playMusic(int) it loads only that one player, does not
		// wrap an out-of-range id but logs and returns, and sets neither playing nor the
		// completion broadcast.
		if(GlobalFiled.mDeviceScan==null){
			DeviceInfoSelectUnit.deviceInfoSelectUnit.setPlayType(0);
		}
		// 新建歌词
		mLrcProcess = new LrcProcessUnit();
		lrcList = mLrcProcess.getLrcContent();
		mHandler.removeCallbacks(mRunnable);
		mHandler.post(mRunnable);

		if ((DeviceInfoSelectUnit.deviceInfoSelectUnit.getPlayType() == DeviceInfoSelectUnit.MUSIC_PLAY_TYPE_LOCAL
				|| DeviceInfoSelectUnit.deviceInfoSelectUnit.getPlayType() == DeviceInfoSelectUnit.MUSIC_PLAY_TYPE_NONE)
				) {
			if (id < lists.size() && id >= 0) {
					if (mediaplayer != null) {
						mediaplayer.release();
						mediaplayer = null;
					}
					MusicBean m = lists.get(id);
					String url = m.getUrl();
					mCurPlayFilePath = url;
					Uri myUri = Uri.parse(url);

					if (mediaplayer == null) {
						mediaplayer = new MediaPlayer();
						mediaplayer.setOnCompletionListener(this);
						mediaplayer.setOnErrorListener(this);
					}
					mediaplayer.reset();
					mediaplayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
					boolean loaded = false;
					try {
						mediaplayer.setDataSource(getApplicationContext(), myUri);
						mediaplayer.prepare();
						loaded = true;
					} catch (IllegalArgumentException e) {
						e.printStackTrace();
					} catch (SecurityException e) {
						e.printStackTrace();
					} catch (IllegalStateException e) {
						e.printStackTrace();
					} catch (IOException e) {
						e.printStackTrace();
					}
				if (!loaded) {
					handler.sendEmptyMessage(MESSAGETYPE_NOTFOUNDFILE_SHOW);
					return;
				}
				try {
					// The local player starts before seeking; offset is the position read from the
					// previous player, so 65000 resumes at 1:05.
					mediaplayer.start();
					// 从原来的位置继续播放
					mediaplayer.seekTo(offset);
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else {
				Log.i(TAG,"id error");
				return;
			}
		} else if (DeviceInfoSelectUnit.deviceInfoSelectUnit.getPlayType() == DeviceInfoSelectUnit.MUSIC_PLAY_TYPE_AIR)
		{
			if (id < lists.size() && id >= 0) {
				MusicBean m = lists.get(id);
				String url = m.getUrl();
				mCurPlayFilePath = url;
				Uri myUri = Uri.parse(url);

				if (airplayer == null) {
					airplayer = new AirPlay(getBaseContext());
				}
				airplayer.reset();
				try {
					Log.i(TAG, "myUri.toString() = " + myUri.toString());
					Log.i(TAG, "DeviceInfoSelectUnit.deviceInfoSelectUnit = " + DeviceInfoSelectUnit.deviceInfoSelectUnit);
					Log.i(TAG, "getDeviceSelect() = " + DeviceInfoSelectUnit.deviceInfoSelectUnit.getDeviceSelect());
					Log.i(TAG, "getDeviceSelect().getCurDeviceInfo() = "
							+ DeviceInfoSelectUnit.deviceInfoSelectUnit.getDeviceSelect().getCurDeviceInfo());
					airplayer.setSrouce(myUri.toString(),
							DeviceInfoSelectUnit.deviceInfoSelectUnit.getDeviceSelect().getCurDeviceInfo().ipAddr,
							DeviceInfoSelectUnit.deviceInfoSelectUnit.getDeviceSelect().getCurDeviceInfo().port);
					airplayer.prepare();
				} catch (IllegalArgumentException e) {
					e.printStackTrace();
				} catch (SecurityException e) {
					e.printStackTrace();
				} catch (IllegalStateException e) {
					e.printStackTrace();
				} catch (Exception e) {
					e.printStackTrace();
				}
				// On the AIR path the seek comes before start, after the source has been prepared.
				airplayer.seekTo(offset);
				airplayer.start();
			} else {
				Log.i(TAG,"id error");
				return;
			}
		}
	}

	/**
	 * 实时更新进度条
	 */
	public void run() {
		// Every 200 ms broadcasts "com.weltalor.app.progress" with position and total in
		// milliseconds and refreshes playing. The AIR branch broadcasts even while paused; the
		// local branch only while playing, so a paused local song sends nothing. Exceptions from a
		// released local player are swallowed, and the second block then sets playing false. When
		// the active player is null, playing keeps its last value.
		while (isRun) {
			try {
				Thread.sleep(200);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			// 发送广播，通知主界面更新进度条,避免进度条失真

			// The players are read once a pass, since the main thread may swap or clear them.
			AirPlay airplayer = this.airplayer;
			MediaPlayer mediaplayer = this.mediaplayer;
			if ((DeviceInfoSelectUnit.deviceInfoSelectUnit.getPlayType() == DeviceInfoSelectUnit.MUSIC_PLAY_TYPE_AIR)) {
				if (airplayer != null) {
					int position = airplayer.getCurrentPosition();
					int total = airplayer.getDuration();
					Intent intent = new Intent("com.weltalor.app.progress");
					intent.putExtra("position", position);// 传递当前时间与总时间
					intent.putExtra("total", total);
					sendBroadcast(intent);
				}
			} else if ((DeviceInfoSelectUnit.deviceInfoSelectUnit.getPlayType() == DeviceInfoSelectUnit.MUSIC_PLAY_TYPE_LOCAL
					|| DeviceInfoSelectUnit.deviceInfoSelectUnit.getPlayType() == DeviceInfoSelectUnit.MUSIC_PLAY_TYPE_NONE)) {
				try {
					if (mediaplayer != null) {
						if (mediaplayer.isPlaying()) {
							int position = mediaplayer.getCurrentPosition();
							int total = mediaplayer.getDuration();
							Intent intent = new Intent("com.weltalor.app.progress");
							intent.putExtra("position", position);// 传递当前时间与总时间
							intent.putExtra("total", total);
							sendBroadcast(intent);
						}
					}
				} catch (IllegalStateException e) {
				} catch (Exception e) {

				}
			}
			if ((DeviceInfoSelectUnit.deviceInfoSelectUnit.getPlayType() == DeviceInfoSelectUnit.MUSIC_PLAY_TYPE_AIR)) {
				if (airplayer != null) {
					if (airplayer.isPlaying()) {
						playing = true;
					} else {
						playing = false;
					}
				}
			} else if ((DeviceInfoSelectUnit.deviceInfoSelectUnit.getPlayType() == DeviceInfoSelectUnit.MUSIC_PLAY_TYPE_LOCAL
					|| DeviceInfoSelectUnit.deviceInfoSelectUnit.getPlayType() == DeviceInfoSelectUnit.MUSIC_PLAY_TYPE_NONE)) {
				if (mediaplayer != null) {
					try {
						if (mediaplayer.isPlaying()) {
							playing = true;
						} else {
							playing = false;
						}
					} catch (Exception e) {
						playing = false;
					}
				}
			}
		}
	}
	/**
	 * Last position and duration read by LrcIndex; a paused player leaves them unchanged between
	 * calls.
	 */
	private int CurrentTime = 0;
	private int CountTime = 0;
	private List<LrcProcessUnit.LrcContent> lrcList = new ArrayList<>();
	/**
	 * Last lyric index returned; kept across calls, so a position that matches no test returns the
	 * previous line again.
	 */
	private int index = 0;
	public LrcProcessUnit mLrcProcess;
	Handler mHandler = new Handler();
	/**
	 * Its body only schedules its next run 100 ms later on the main looper; playMusic and
	 * onDestroy remove it before reposting or stopping.
	 */
	Runnable mRunnable = new Runnable() {
		public void run() {
			mHandler.postDelayed(mRunnable, 100);
		}
	};

	/**
	 * 更新歌词下标
	 * 
	 * @return
	 */
	public int LrcIndex() {
		// Maps the active player's position to a line of lrcList. Line i wins when its time is
		// strictly below the position and the next line's time strictly above it; a position
		// before the first line gives 0, and one after the last line gives the last index. With
		// times 0, 5000, 9000: position 6000 gives 1, and position exactly 5000 matches no test,
		// so the previous index stays. Once CurrentTime reaches CountTime nothing changes.
		if ((DeviceInfoSelectUnit.deviceInfoSelectUnit.getPlayType() == DeviceInfoSelectUnit.MUSIC_PLAY_TYPE_LOCAL)
				|| (DeviceInfoSelectUnit.deviceInfoSelectUnit.getPlayType() == DeviceInfoSelectUnit.MUSIC_PLAY_TYPE_NONE)) {
			if (mediaplayer.isPlaying()) {
				try {
					CurrentTime = mediaplayer.getCurrentPosition();
					CountTime = mediaplayer.getDuration();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		} else if ((DeviceInfoSelectUnit.deviceInfoSelectUnit.getPlayType() == DeviceInfoSelectUnit.MUSIC_PLAY_TYPE_AIR)) {
			if (airplayer.isPlaying()) {
				CurrentTime = airplayer.getCurrentPosition();
				CountTime = airplayer.getDuration();
			}
		}

		if (CurrentTime < CountTime) {
			for (int i = 0; i < lrcList.size(); i++) {
				if (i < lrcList.size() - 1) {
					if (CurrentTime < lrcList.get(i).getLrc_time() && i == 0) {
						index = i;
					}
					if (CurrentTime > lrcList.get(i).getLrc_time() && CurrentTime < lrcList.get(i + 1).getLrc_time()) {
						index = i;
					}
				}
				if (i == lrcList.size() - 1 && CurrentTime > lrcList.get(i).getLrc_time()) {
					index = i;
				}
			}
		}
		return index;
	}

	/**
	 * 保存播放列表
	 */
	private void SavePlayListBean() {
		// Records the song at _id as both the old and the current song in the shared bean and
		// writes the bean to storage; _id must be a valid index into lists here.
		MusicSerializableUnit.playListListBean.setmusicBeanOldPlay(lists.get(_id));
		MusicSerializableUnit.playListListBean.setListBeanPlayingIndex(_id);
		MusicSerializableUnit.playListListBean.setmusicBeanPlaying(lists.get(_id));
		MusicSerializableUnit.func_Serializable.SavePlayListListBean(this, MusicSerializableUnit.playListListBean);
		Log.i(TAG, "NEW_ID:" + Integer.toString(_id));
		Log.i(TAG, "MUSIC_OLDID:" + MusicSerializableUnit.playListListBean.getmusicBeanOldPlay().get_id());
		Log.i(TAG, "MUSIC_NEWID:" + MusicSerializableUnit.playListListBean.getmusicBeanPlaying().get_id());
	}

	private void onStopPlay() {
		try {
			// Only the player for the current play type is reset, leaving it idle; it needs a new
			// load through playMusic before it can start again.
			if (DeviceInfoSelectUnit.deviceInfoSelectUnit.getPlayType() != DeviceInfoSelectUnit.MUSIC_PLAY_TYPE_AIR) {
				if (mediaplayer != null) {
					mediaplayer.reset();
				}
			} else {
				if (airplayer != null) {
					airplayer.reset();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void onNextMusic() {
		// Wraps past the end, so _id 2 with 3 songs becomes 0, and the choice is saved.
		_id = _id + 1;
		if (_id >= lists.size() || _id<0) {
			_id = 0;
		}
		SavePlayListBean();
	}

	private void onRandomMusic() {
		int j = 0;
		int p = lists.size();
		// Math.random() is in [0, 1), so _id lands in 0..size-1; with size 4, 0.8 gives 3, and an
		// empty list gives 0.
		_id = (int) (j + Math.random() * p);
		SavePlayListBean();
	}

	private void AirPlayNextMusic(AirPlay ap) {
		// Chooses what follows by Airplay_MusicPlayActivity.Loop_Status: play_loop_spec advances
		// with wrap and saves, play_loop_sel replays _id, and any other value picks a random index
		// and saves. The finished player is reset before playMusic loads the next song, and the
		// notification is refreshed only when GlobalField.mAirplay_MusicPlayActivity is null.
		if (Airplay_MusicPlayActivity.Loop_Status == MusicField.play_loop_spec) {
			Log.i(TAG, "AirPlay OnCompletionListener play_loop_spec");
			ap.reset();
			Log.i(TAG, "onCompletion_ID:" + Integer.toString(_id));
			onNextMusic();
			playMusic(_id);
			if (GlobalField.mAirplay_MusicPlayActivity == null) {
				try {
					showNotifiction();
				} catch (RemoteException e) {
					e.printStackTrace();
				}
			}
		} else if (Airplay_MusicPlayActivity.Loop_Status == MusicField.play_loop_sel) {
			Log.i(TAG, "AirPlay OnCompletionListener play_loop_sel");
			ap.reset();
			playMusic(_id);
		} else {
			Log.i(TAG, "AirPlay OnCompletionListener 3");
			ap.reset();
			onRandomMusic();
			playMusic(_id);
			if (GlobalField.mAirplay_MusicPlayActivity == null) {
				try {
					showNotifiction();
				} catch (RemoteException e) {
					e.printStackTrace();
				}
			}
		}
	}
	@Override
	public void onCompletion(AirPlay ap) {
		Log.i(TAG, "AirPlay OnCompletionListener");
		AirPlayNextMusic(ap);
	}

	private void MediaPlayNextMusic(MediaPlayer mp) {
		// Local counterpart of AirPlayNextMusic: same three loop modes, but the notification is
		// refreshed after every advance, and the sequential mode only logs when the list is empty.
		// The receiver's NEXT action also calls this with the current player.
		if (Airplay_MusicPlayActivity.Loop_Status == MusicField.play_loop_spec) {
			// 播放完一首歌曲时调用，自动播放下一首
			mp.reset();// 播放下一首之前需要对mediaPlayer进行重置
			if (lists.size() <= 0) {
				Log.i(TAG, "playlist is null.");
			} else {
				onNextMusic();
				playMusic(_id);
				try {
					showNotifiction();
				} catch (RemoteException e) {
					e.printStackTrace();
				}
			}
		} else if (Airplay_MusicPlayActivity.Loop_Status == MusicField.play_loop_sel) {
			mp.reset();
			playMusic(_id);
		} else {
			mp.reset();
			onRandomMusic();
			playMusic(_id);
			try {
				showNotifiction();
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
	}
	/**
	 * 播放完毕，执行观察者模式，自动调用
	 */
	@Override
	public void onCompletion(MediaPlayer mp) {
		Log.i(TAG, "OnCompletionListener");
		MediaPlayNextMusic(mp);
	}

	@Override
	public boolean onError(AirPlay ap, int what, int extra) {
		Log.i(TAG, "onError what = " + what);
		Message msg=new Message();
		switch (what) {
		case AirPlay.AirPlayStatus_NotSupportSampleRate:
			// 文件格式不支持，跳到下一首
			AirPlayNextMusic(ap);
			msg.what = MESSAGETYPE_NOTSUPPORTFILE_SHOW;
			handler.sendMessage(msg);
			break;
		case AirPlay.AirPlayStatus_NetConnectError:
			// 连接失败
			if (GlobalFiled.mDeviceScan != null) {
				Log.i(TAG, "DeviceChanged");
				GlobalFiled.mDeviceScan.getDeviceSelect().setCurDeviceInfo(
						GlobalFiled.mDeviceScan.getDeviceSelect().getDeviceList().get(0));
			} else {
				ChangeDeviceToLocal();
			}
			msg.what = MESSAGETYPE_NETCONNECTERROR_SHOW;
			handler.sendMessage(msg);
			break;
		case AirPlay.AirPlayStatus_DisConnectError:
			// 连接断开
			if (GlobalFiled.mDeviceScan != null) {
				Log.i(TAG, "DeviceChanged");
				GlobalFiled.mDeviceScan.getDeviceSelect().setCurDeviceInfo(
						GlobalFiled.mDeviceScan.getDeviceSelect().getDeviceList().get(0));
			} else {
				ChangeDeviceToLocal();
			}
			msg.what = MESSAGETYPE_DISCONNECTERROR_SHOW;
			handler.sendMessage(msg);
			break;
		case AirPlay.AirPlayStatus_NotFoundFile:
			// 找不到文件
			msg.what = MESSAGETYPE_NOTFOUNDFILE_SHOW;
			handler.sendMessage(msg);
			break;
		}
		return false;
	}

	@Override
	public boolean onError(MediaPlayer mp, int what, int extra) {
		Log.e(TAG, "onError what = " + what + ";extra = " + extra);
		// Only the player held in the field is retried; an error from a replaced player falls
		// through to false.
		if (mp == mediaplayer) {
			if (mp != null)
				mp.release();
			if (_id < lists.size()) {
				MusicBean m = lists.get(_id);
				String url = m.getUrl();
				mCurPlayFilePath = url;
				Uri myUri = Uri.parse(url);
				// The new player takes the field's place, so that commands, the next song and
				// destroy reach it.
				MediaPlayer mp4 = mediaplayer = new MediaPlayer();
				mp4.setOnCompletionListener(this);
				mp4.setOnErrorListener(this);
				mp4.reset();
				mp4.setAudioStreamType(AudioManager.STREAM_MUSIC);
				boolean loaded = false;
				try {
					mp4.setDataSource(getApplicationContext(), myUri);
					mp4.prepare();
					loaded = true;
				} catch (IllegalArgumentException e1) {
					e1.printStackTrace();
				} catch (SecurityException e1) {
					e1.printStackTrace();
				} catch (IllegalStateException e1) {
					e1.printStackTrace();
				} catch (IOException e1) {
					e1.printStackTrace();
				}
				// A song that still fails to prepare is reported once and not retried further;
				// true is returned so no completion follows.
				if (!loaded) {
					handler.sendEmptyMessage(MESSAGETYPE_NOTFOUNDFILE_SHOW);
					return true;
				}
				mp4.start();
				// Handled: the song is retried, not ended.
				return true;
			}
		}
		return false;
	}

	/**
	 * 切换为本地
	 */
	private void ChangeDeviceToLocal() {
		// A playing song resumes at the same position on the new target; a stopped one is only
		// prepared. The play type is then forced to 0 whatever the switch helper set, and
		// listeners are told of the change.
		if (playing) {
			devicePlaySwitch();// 正在播放时切换
		} else {
			devicePlaySwitchWait();// 没有播放时，切换
		}
		DeviceInfoSelectUnit.deviceInfoSelectUnit.setPlayType(0);
		sendBroadcastChangeDevice();
	}
	/**
	 * 设备改变
	 */
	private void ChangeDevice() {
		// With a scan present it switches only when bDeviceChanged reports a new selection, then
		// adopts the scan's DeviceSelect; without a scan it falls back to play type 0 unless the
		// type is already local. Playing songs resume at their position, paused ones are only
		// prepared.
		if(GlobalFiled.mDeviceScan!=null){
			if (DeviceInfoSelectUnit.deviceInfoSelectUnit.bDeviceChanged(GlobalFiled.mDeviceScan.getDeviceSelect())) {
				Log.i(TAG, "DeviceChanged");
				if (playing) {
					devicePlaySwitch();// 正在播放时切换
				} else {
					devicePlaySwitchWait();// 没有播放时，切换
				}
				DeviceInfoSelectUnit.deviceInfoSelectUnit.setDeviceSelect(GlobalFiled.mDeviceScan.getDeviceSelect());
				sendBroadcastChangeDevice();
			} else {
				Log.i(TAG, "DeviceSelect");
			}
		}else{
			if(DeviceInfoSelectUnit.deviceInfoSelectUnit.getPlayType()!= DeviceInfoSelectUnit.MUSIC_PLAY_TYPE_LOCAL){
				// 没有找到Scan设备，播放本地
				if (playing) {
					devicePlaySwitch();// 正在播放时切换
				} else {
					devicePlaySwitchWait();// 没有播放时，切换
				}
				DeviceInfoSelectUnit.deviceInfoSelectUnit.setPlayType(0);
				sendBroadcastChangeDevice();
			}
		}
	}

	/**
	 * 发送设备改变广播
	 */
	private void sendBroadcastChangeDevice() {
		// Listeners of "action.musicservice.changedevice" re-read the device and play type after
		// any switch.
		Intent intent = new Intent("action.musicservice.changedevice");
		sendBroadcast(intent);
	}
	/**
	 * From a speaker, playback moves to the chosen device: the phone for entry 0 (or with no scan),
	 * else the chosen speaker, since setPlayType takes the index.
	 */
	private int chosenDeviceIndex() {
		return GlobalFiled.mDeviceScan == null ? 0 : GlobalFiled.mDeviceScan.getDeviceSelect().getCurDeviceIndex();
	}

	/**
	 * 音乐播放时切换设备
	 */
	private void devicePlaySwitch() {
		// Reads the position from the player now in use, resets it, sets the new play type and
		// resumes _id there through playMusic(id, offset). Leaving local sets type 1 and adopts
		// the scan's DeviceSelect inside a try, so if that adoption throws, only the type change
		// remains before the resume.
		int curPosition = 0;
		// 歌曲播放时，切换播放设备
		if (DeviceInfoSelectUnit.deviceInfoSelectUnit.getPlayType() == DeviceInfoSelectUnit.MUSIC_PLAY_TYPE_LOCAL) {
			if (mediaplayer != null) {
				try {
					curPosition = mediaplayer.getCurrentPosition();
				} catch (Exception e) {
					e.printStackTrace();
				}
				mediaplayer.reset();

			}
			try {
				DeviceInfoSelectUnit.deviceInfoSelectUnit.setPlayType(1);
				DeviceInfoSelectUnit.deviceInfoSelectUnit.setDeviceSelect(GlobalFiled.mDeviceScan.getDeviceSelect());
			} catch (Exception e) {
				e.printStackTrace();
			}
			playMusic(_id, curPosition);
		} else {
			if (airplayer != null) {
				curPosition = airplayer.getCurrentPosition();
				airplayer.reset();
			}
			DeviceInfoSelectUnit.deviceInfoSelectUnit.setPlayType(chosenDeviceIndex());
			playMusic(_id, curPosition);
		}
	}

	/**
	 * 音乐没有播放时切换设备
	 */
	private void devicePlaySwitchWait() {
		// 歌曲没有播放时，切换播放设备
		if (DeviceInfoSelectUnit.deviceInfoSelectUnit.getPlayType() == DeviceInfoSelectUnit.MUSIC_PLAY_TYPE_LOCAL) {
			// Same switch as devicePlaySwitch for a paused or stopped song: the old player is
			// reset and the song at _id is only prepared on the new target, so nothing starts
			// sounding.
			if (mediaplayer != null) {
				try {
					mediaplayer.getCurrentPosition();
				} catch (Exception e) {
					e.printStackTrace();
				}
				mediaplayer.reset();
			}
			DeviceInfoSelectUnit.deviceInfoSelectUnit.setPlayType(1);
			playMusicWait(_id);
		} else {
			if (airplayer != null) {
				airplayer.getCurrentPosition();
				airplayer.reset();
			}
			DeviceInfoSelectUnit.deviceInfoSelectUnit.setPlayType(chosenDeviceIndex());
			playMusicWait(_id);
		}
	}

	public void showNotifiction() throws RemoteException {
		// Build.VERSION.SDK holds the API level as a string; it is parsed, with null treated as 0.
		int sdk = Build.VERSION.SDK != null ? Integer.parseInt(Build.VERSION.SDK) : 0;
		myID = 100;
		if (sdk >= 16) {
			// Nothing is shown when _id is out of range, for example -1 after the playlist was
			// emptied.
			if (_id < lists.size()&&_id>=0) {
				MusicBean m = lists.get(_id);
				String musicName = m.getTitle();
				Notification notification = new Notification(
						R.drawable.icon,
						getString(R.string.app_name) + " Media Player",
						System.currentTimeMillis());
				notification.contentView=new RemoteViews(
						getPackageName(), R.layout.airplay_notification);
				notification.contentView.setTextViewText(R.id.music_name, musicName);
				notification.contentView.setTextViewText(R.id.music_songer, m.getSinger());
				// Only the playing state changes the button image; otherwise the layout's own
				// image stays.
				if (playing) {
					notification.contentView.setImageViewResource(R.id.ib_play, R.drawable.sel_player_ctrlstp);
				}
				Intent playIntent = new Intent();
			    playIntent.setAction(ACTION_MUSICSERVICE_MUSIC_PLAY);  
			    Intent nextIntent = new Intent();
			    nextIntent.setAction(ACTION_MUSICSERVICE_MUSIC_NEXT);
			    // Both button PendingIntents share request code myID but carry different actions,
			    // so they stay distinct; FLAG_ONE_SHOT makes each usable once, and the play toggle
			    // rebuilds the notification after each press.
			    PendingIntent pendingIntent = PendingIntent.getBroadcast(this, myID, playIntent, PendingIntent.FLAG_ONE_SHOT);  
				notification.contentView.setOnClickPendingIntent(R.id.ib_play, pendingIntent); 
			    PendingIntent pendingIntent2=PendingIntent.getBroadcast(this, myID, nextIntent, PendingIntent.FLAG_ONE_SHOT);  
				notification.contentView.setOnClickPendingIntent(R.id.ib_next, pendingIntent2); 
				Intent notificationIntent = new Intent(this, Airplay_MusicPlayActivity.class);
				PendingIntent contentIntent = PendingIntent.getActivity(this, myID, notificationIntent, PendingIntent.FLAG_CANCEL_CURRENT);
				notification.contentIntent = contentIntent;
				// startForeground with the same id replaces the previous notification instead of
				// adding a new one.
				startForeground(myID, notification); 
			}
		}else{
		if (_id < lists.size()&&_id>=0) {
			MusicBean m = lists.get(_id);
			String musicName = m.getTitle();
			Intent mIntent = new Intent(this, Airplay_MusicPlayActivity.class);

			Bundle bundle = new Bundle();

			bundle.putString("path", "startForeground" + musicName);

			mIntent.putExtras(bundle);

			mNotification = new Notification(R.drawable.icon,
					getString(R.string.app_name) + " Media Player", System.currentTimeMillis());
			mPendingIntent = PendingIntent.getActivity(this, myID, mIntent,
					PendingIntent.FLAG_CANCEL_CURRENT);
			// getTime is in milliseconds and becomes mm:ss: 245000 gives 245 s, which is 4 minutes
			// and 5 seconds, so "04:05".
			int timeKey = (int) m.getTime();
			timeKey = timeKey / 1000;
			// 分钟
			int minute = timeKey / 60;
			// 秒
			int second = timeKey % 60;
			@SuppressWarnings("unused")
			String totleTime = String.format("%02d:%02d", minute, second);


			mNotification.setLatestEventInfo(this, musicName, m.getSinger(), mPendingIntent);
			startForeground(myID, mNotification);
		  }
		}
	}
	public void setServiceStopForeGround() throws RemoteException {
		Log.e("stopForeground", "stopForeground");
		// The true argument removes the notification as well as leaving the foreground state.
		stopForeground(true);
	}

	private void CurPlayListChange() {
		// Reloads lists after the playlist activity changes it and re-finds the current song. A
		// playing list that became empty stops playback, sets _id to -1 and saves it. Otherwise
		// _id starts at 0 and moves to the index whose URL equals mCurPlayFilePath; while playing,
		// a song no longer in the list is replaced by index 0. In both cases the index is stored
		// and "action.musicservice.curlistchange" is broadcast.
		lists = MusicSerializableUnit.playListListBean.getListBeanPlaying().getMusicList();
		if (lists != null) {
			Log.i("asdfa", "new lists.size() = " + lists.size());
			if (lists.size() <= 0) {
				if (playing) {
					onStopPlay();
					_id = -1;
					MusicSerializableUnit.playListListBean.setListBeanPlayingIndex(_id);
					Intent mIntern = new Intent("action.musicservice.curlistchange");
					sendBroadcast(mIntern);
					return;
				}
			}
		}

		_id = 0;
		if (playing) {
			if (!CheckCurPlayFileId(mCurPlayFilePath)) {
				onStopPlay();
				playMusic(_id);
			}
		} else {
			CheckCurPlayFileId(mCurPlayFilePath);
		}
		MusicSerializableUnit.playListListBean.setListBeanPlayingIndex(_id);
		Intent mIntern = new Intent("action.musicservice.curlistchange");
		sendBroadcast(mIntern);
		Log.i(TAG, "_id = " + _id);
	}
	/**
	 * URL of the song most recently loaded into a player, updated by every load; CurPlayListChange
	 * uses it to find the song again by URL instead of by index.
	 */
	String mCurPlayFilePath = null;

	private boolean CheckCurPlayFileId(String mCurPlayFilePath) {
		// The first matching URL wins; with no match or a null path _id keeps whatever the caller
		// set.
		if (mCurPlayFilePath != null) {
			for (int i = 0; i < lists.size(); i++) {
				if (mCurPlayFilePath.equals(lists.get(i).getUrl())) {
					_id = i;
					return true;
				}
			}
			return false;
		}
		return false;
	}

	private class MusicServiceBroadcastReceiver extends BroadcastReceiver {
		/**
		 * Dispatches each broadcast on its action string; actions not listed in onCreate's filter
		 * never arrive here.
		 */
		public void onReceive(Context context, Intent intent) {
			Log.i(TAG, "MusicServiceBroadcastReceiver intent.getAction() = " + intent.getAction());
			if (intent.getAction().equals("com.weltalor.app.seekBar")) {
				// 拖动进度条跳转
				int seekBarPosition = intent.getIntExtra("seekBarPosition", 0);
				if ((DeviceInfoSelectUnit.deviceInfoSelectUnit.getPlayType() == DeviceInfoSelectUnit.MUSIC_PLAY_TYPE_LOCAL
						|| DeviceInfoSelectUnit.deviceInfoSelectUnit.getPlayType() == DeviceInfoSelectUnit.MUSIC_PLAY_TYPE_NONE)
				) {
					// While playing the seek is followed by start so playback continues; while
					// paused only the position moves.
					if(playing){
					try {
						mediaplayer.seekTo(mediaplayer.getDuration() * seekBarPosition / 100);
						mediaplayer.start();
					} catch (Exception e) {
						e.printStackTrace();
					}
					}else{
						try {
							mediaplayer.seekTo(mediaplayer.getDuration() * seekBarPosition / 100);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}else if ((DeviceInfoSelectUnit.deviceInfoSelectUnit.getPlayType() == DeviceInfoSelectUnit.MUSIC_PLAY_TYPE_AIR)) {
					if (playing) {
						airplayer.seekTo(airplayer.getDuration() * seekBarPosition / 100);
						airplayer.start();
					} else {
						airplayer.seekTo(airplayer.getDuration() * seekBarPosition / 100);	
					}
				}
			} else if (intent.getAction().equals("action.musicservice.airplay.shownotifiction")) {
				try {
					showNotifiction();
				} catch (RemoteException e) {
					e.printStackTrace();
				}
			} else if (intent.getAction().equals("action.musicservice.airplay.stopnotifiction")) {
				try {
					setServiceStopForeGround();
				} catch (RemoteException e) {
					e.printStackTrace();
				}
			} else if (intent.getAction().equals("action.devicescansetvice.changedevice")) { // Device改变
				Log.i(TAG, "DeviceScanService.ACTION_DEVICESCANSERVICE_CHANGEDEVICE");
				ChangeDevice();
			} else if (intent.getAction().equals("action.airplay_alistactivity.curplaylistchange")) {
				CurPlayListChange();
			} else if (intent.getAction().equals(Intent.ACTION_MEDIA_BUTTON)) {
				// Media button events are only logged; they drive no playback.
				KeyEvent event = (KeyEvent) intent.getParcelableExtra(Intent.EXTRA_KEY_EVENT);
				Log.i(TAG, "event.getKeyCode() = " + event.getKeyCode());
			} else if (intent.getAction().equals(ACTION_MUSICSERVICE_MUSIC_PLAY)) {
				// Toggles between pause and play, flipping playing to match before the
				// notification is rebuilt, so the button image shows the new state.
				if(playing){
					onPausePlay();
					playing = false;
				}else{
					playing = true;
					onPlayPlay();
				}
				try {
					showNotifiction();
				} catch (RemoteException e) {
					e.printStackTrace();
				}
			} else if (intent.getAction().equals(ACTION_MUSICSERVICE_MUSIC_NEXT)) {
				// 跳到下一首
				if ((DeviceInfoSelectUnit.deviceInfoSelectUnit.getPlayType() == DeviceInfoSelectUnit.MUSIC_PLAY_TYPE_LOCAL
						|| DeviceInfoSelectUnit.deviceInfoSelectUnit.getPlayType() == DeviceInfoSelectUnit.MUSIC_PLAY_TYPE_NONE)) {
					// playing is set before advancing so the refreshed notification shows the
					// playing state.
					playing = true;
					MediaPlayNextMusic(mediaplayer);
				} else if ((DeviceInfoSelectUnit.deviceInfoSelectUnit.getPlayType() == DeviceInfoSelectUnit.MUSIC_PLAY_TYPE_AIR)) {
					Log.i(TAG, "mediaplayer.start()");
					playing = true;
					AirPlayNextMusic(airplayer);
				}
			}
		}
	}
	/**
	 * Created during service construction, so its messages are handled on the main thread.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) { // handle message
			switch (msg.what) {
			case MESSAGETYPE_NOTFOUNDFILE_SHOW:
				Activity_Property.Showmessage(mContext, getString(R.string.airplay_service_no_found_file));
				break;
			case MESSAGETYPE_NETCONNECTERROR_SHOW:
				Activity_Property.Showmessage(mContext, getString(R.string.airplay_service_net_connect_error));
				break;
			case MESSAGETYPE_DISCONNECTERROR_SHOW:
				Activity_Property.Showmessage(mContext, getString(R.string.airplay_service_disconnect_error));
				break;
			case MESSAGETYPE_NOTSUPPORTFILE_SHOW:
				Activity_Property.Showmessage(mContext, getString(R.string.airplay_service_not_support_error));
				break;
			}
		}
	};
	/**
	 * 将CPU锁定
	 */
	public void acquireWakeLock() {
		// The null check makes repeated calls no-ops, so the lock is acquired only once.
		if (mWakeLock == null) {
			PowerManager powerManager = (PowerManager) getSystemService(POWER_SERVICE);
			mWakeLock = powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "NotificationService");
			if (mWakeLock != null) {
				mWakeLock.acquire();
			}
		}
	}
	/**
	 * 将CPU释放
	 */
	public void releaseWakeLock() {
		if (mWakeLock != null) {
			// Nulling after release makes a second call a no-op.
			mWakeLock.release();
			mWakeLock = null;
		}
	}
	private class MobliePhoneStateListener extends android.telephony.PhoneStateListener {
		/**
		 * Remembers that a call paused playback, so only music the call interrupted is resumed
		 * when the line goes idle.
		 */
		boolean phoneFlag = false;

		public MobliePhoneStateListener() {
			phoneFlag = false;
		}
		/**
		 * 对电话状态的改变做出处理 state 为当前状态 incomingNumber为来电号码
		 */
		public void onCallStateChanged(int state, String incomingNumber) {
			switch (state) {
			case TelephonyManager.CALL_STATE_IDLE:
				Log.i(TAG, "TelephonyManager.CALL_STATE_IDLE phoneFlag = " + phoneFlag);
				if (phoneFlag) {
					// onPausePlay does not clear playing; the poller sets it false on its next
					// pass, which lets this test pass when the call ends.
					if (!playing) {
						Log.i(TAG, "TelephonyManager onPlayPlay");
						playing = true;
						phoneFlag = false;
						onPlayPlay();
					}
				}
				break;
			case TelephonyManager.CALL_STATE_RINGING:
			case TelephonyManager.CALL_STATE_OFFHOOK:
				Log.i(TAG, "TelephonyManager.CALL_STATE_RINGING phoneFlag = " + phoneFlag);
				if (playing) {
					phoneFlag = true;
					onPausePlay();
				}
				break;
			}
		}
	}
	private void onPausePlay() {
		try {
			// Every play type other than AIR uses the local player; errors are printed and
			// swallowed.
			if (DeviceInfoSelectUnit.deviceInfoSelectUnit.getPlayType() != DeviceInfoSelectUnit.MUSIC_PLAY_TYPE_AIR) {
				if (mediaplayer != null) {
					mediaplayer.pause();
				}
			} else {
				if (airplayer != null) {
					airplayer.pause();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * 播放音乐
	 */
	private void onPlayPlay() {
		try {
			// Resumes the player for the current play type without reloading it, so it needs a
			// player already paused or prepared.
			if (DeviceInfoSelectUnit.deviceInfoSelectUnit.getPlayType() != DeviceInfoSelectUnit.MUSIC_PLAY_TYPE_AIR) {
				if (mediaplayer != null) {
					mediaplayer.start();
				}
			} else {
				if (airplayer != null) {
					airplayer.start();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}

	public void registerPhoneListener() {
		// The null check makes registration happen once; unregisterPhoneListener passes
		// LISTEN_NONE and clears the field so it can register again.
		if (phoneCallListener == null) {
			telManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
			phoneCallListener = new MobliePhoneStateListener();
			telManager.listen(phoneCallListener, PhoneStateListener.LISTEN_CALL_STATE);
		}
	}

	public void unregisterPhoneListener() {
		if (phoneCallListener != null) {
			telManager.listen(phoneCallListener, PhoneStateListener.LISTEN_NONE);
			phoneCallListener = null;
		}
	}
}
