/*
 * Drives Airplay_MusicService through Robolectric with a three-song playing list whose files
 * ShadowMediaPlayer knows as 3000 ms long. Each test sends start commands or broadcasts and idles
 * the main looper so the posted work runs. It then reads the private mediaplayer field by
 * reflection to check its data source and play state. setUp resets the static state the service
 * reads before building it. tearDown destroys the service and waits out its progress thread, so
 * one test's service cannot act on the next test's players.
 */
package com.cyreren.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.norlerix.GlobalFiled;
import com.weltalor.app.domain.MusicBean;
import com.weltalor.app.domain.MusicListBean;
import com.weltalor.app.util.DeviceInfoSelectUnit;
import com.weltalor.app.util.MusicSerializableUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** The music service playing on the phone itself. */
@RunWith(RobolectricTestRunner.class)
public class MusicServiceLocalTest {
	/**
	 * Titles are given by position: playingList indexes this array with each url's position, so
	 * passing more than three urls throws ArrayIndexOutOfBoundsException.
	 */
	static final String[] TITLES = { "One", "Two", "Three" };
	private ServiceController<Airplay_MusicService> service;
	private Context app;

	/** Puts the songs into the playing list, as the list screens do, and lets Robolectric play them. */
	static MusicListBean playingList(Context app, String... urls) {
		// Sets the static func_Serializable to a fresh unit for this application before the
		// playing list is written through the static playListListBean.
		MusicSerializableUnit.func_Serializable = new MusicSerializableUnit(app);
		MusicListBean list = new MusicListBean();
		for (int i = 0; i < urls.length; i++) {
			MusicBean m = new MusicBean();
			// Ids start at 1 while list positions start at 0, so the first url gets id "1" and
			// sits at index 0.
			m.set_id(String.valueOf(i + 1));
			m.setTitle(TITLES[i]);
			m.setSinger("Singer " + i);
			m.setUrl(urls[i]);
			// The 3000 ms length matches the 3000 ms duration registered with ShadowMediaPlayer
			// below, so a started song ends after 3 s of looper time.
			m.setTime(3000);
			list.AddMusicListBean(m);
			// The second MediaInfo argument is the preparation delay, so a value of 0 means
			// preparation completes without waiting.
			ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app, Uri.parse(urls[i])), new ShadowMediaPlayer.MediaInfo(3000, 0));
		}
		// Marks the first song, at index 0, as the one playing.
		MusicSerializableUnit.playListListBean.setListBeanPlaying(list, list.getMusicList().get(0), 0);
		return list;
	}

	@Before
	public void setUp() {
		app = RuntimeEnvironment.getApplication();
		// Clears static state that another test may have left behind, so no speaker scan is
		// present when the service is created.
		GlobalFiled.mDeviceScan = null;
		DeviceInfoSelectUnit.deviceInfoSelectUnit.setPlayType(0);
		// With Loop_Status 0 a finished song advances to the next one, and with 1 it repeats, as
		// aSongsEndPlaysTheNextByTheLoopModeAndSavesIt shows.
		Airplay_MusicPlayActivity.Loop_Status = 0;
		playingList(app, "/sdcard/one.mp3", "/sdcard/two.mp3", "/sdcard/three.mp3");
		// The service is only created here; each test starts it through command, which delivers an
		// intent via startCommand.
		service = Robolectric.buildService(Airplay_MusicService.class).create();
	}

	@After
	public void tearDown() throws InterruptedException {
		// Read before destroy and checked after it: destroy must have removed every pending post
		// of the service's mRunnable from mHandler.
		Handler progress = ReflectionHelpers.getField(service.get(), "mHandler");
		service.destroy();
		assertFalse(progress.hasCallbacks(ReflectionHelpers.getField(service.get(), "mRunnable")));
		endOfProgressThread();
	}

	/**
	 * The service's progress thread ends when it sees the static isRun false, after its 200 ms
	 * sleep; the next test's service would set isRun again and keep it going on the old players.
	 */
	static void endOfProgressThread() throws InterruptedException {
		Thread.sleep(300);
	}

	private void command(String play, int musicId) {
		// startCommand(0, 1) passes flags 0 and start id 1. The "play" extra names the action and
		// "music_id" is a zero-based list index, so forward with 2 picks three.mp3.
		service.withIntent(new Intent(app, Airplay_MusicService.class).putExtra("play", play).putExtra("music_id", musicId)).startCommand(0, 1);
		// Runs everything the command posted to the main looper, so the player's state is settled
		// before the assertions read it.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private MediaPlayer player() {
		return ReflectionHelpers.getField(service.get(), "mediaplayer");
	}

	private boolean playing(String url) {
		// True only when the current player was given exactly this url and is started; the data
		// source is built the same way as in playingList, so the two compare equal.
		return shadowOf(player()).getDataSource().equals(DataSource.toDataSource(app, Uri.parse(url))) && player().isPlaying();
	}

	@Test
	public void commandsPlayPauseResumeAndPickASong() {
		command("play", 0);
		assertTrue(player().isPlaying());
		assertTrue(playing("/sdcard/one.mp3"));
		command("pause", 0);
		assertFalse(player().isPlaying());
		// "playing" resumes after "pause"; "forward" with music_id 2 then jumps straight to the
		// third song.
		command("playing", 0);
		assertTrue(player().isPlaying());
		command("forward", 2);
		assertTrue(playing("/sdcard/three.mp3"));
		assertTrue(player().isPlaying());
	}

	@Test
	public void aSongsEndPlaysTheNextByTheLoopModeAndSavesIt() {
		command("play", 0);
		// 3100 ms of looper time passes the 3000 ms song length, so the second song, index 1,
		// starts, and the saved playing list records index 1.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3100));
		assertTrue(playing("/sdcard/two.mp3"));
		assertEquals(1, new MusicSerializableUnit(app).ReadPlayListListBean(app).getListBeanPlayingIndex());

		// With Loop_Status 1 a finished song restarts, so after another 3100 ms two.mp3 is still
		// the one playing.
		Airplay_MusicPlayActivity.Loop_Status = 1;
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3100));
		assertTrue(playing("/sdcard/two.mp3"));
		assertTrue(player().isPlaying());
	}

	@Test
	public void theNotificationShowsTheSongAndItsControlsWork() {
		command("play", 0);
		// The broadcast makes the service go foreground. Its notification's RemoteViews are
		// inflated into a frame to read the title and singer it shows.
		app.sendBroadcast(new Intent("action.musicservice.airplay.shownotifiction"));
		shadowOf(Looper.getMainLooper()).idle();
		Notification notification = shadowOf(service.get()).getLastForegroundNotification();
		View shown = notification.contentView.apply(app, new FrameLayout(app));
		assertEquals("One", ((TextView) shown.findViewById(R.id.music_name)).getText().toString());
		assertEquals("Singer 0", ((TextView) shown.findViewById(R.id.music_songer)).getText().toString());

		// Sent while a song plays, the play action pauses it; the next action then moves to
		// two.mp3 and starts it.
		app.sendBroadcast(new Intent(Airplay_MusicService.ACTION_MUSICSERVICE_MUSIC_PLAY));
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(player().isPlaying());
		app.sendBroadcast(new Intent(Airplay_MusicService.ACTION_MUSICSERVICE_MUSIC_NEXT));
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(playing("/sdcard/two.mp3"));
		assertTrue(player().isPlaying());
	}

	@Test
	public void aPlayerErrorRetriesTheSongWithAPlayerThatCommandsStillReach() {
		final List<ShadowMediaPlayer> players = new ArrayList<ShadowMediaPlayer>();
		// Records every MediaPlayer created from here on, so the final check also covers a player
		// discarded after the error.
		ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
		command("forward", 0);
		// After the error, the service's mediaplayer field must play one.mp3 again, and the pause
		// command that follows must reach it.
		shadowOf(player()).invokeErrorListener(MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
		assertTrue(player().isPlaying());
		assertTrue(playing("/sdcard/one.mp3"));
		command("pause", 0);
		// No created player may still be started after pause; one that is would be a player still
		// playing that commands no longer reach.
		for (ShadowMediaPlayer shadow : players) {
			assertFalse(shadow.getState() == ShadowMediaPlayer.State.STARTED);
		}
	}

	@Test
	public void aSongThatDoesNotLoadIsNotStartedAndSaysSo() {
		// Makes two.mp3 throw IOException when set as a data source, so forward to index 1 cannot
		// load it, and the not-found toast is expected.
		ShadowMediaPlayer.addException(DataSource.toDataSource(app, Uri.parse("/sdcard/two.mp3")), new IOException("gone"));
		command("forward", 1);
		assertFalse(player().isPlaying());
		assertEquals(app.getString(R.string.airplay_service_no_found_file), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void theSwitchHelperReachesTheService() {
		command("play", 0);
		command("pause", 0);
		Airplay_MusicPlaySwitchActivity helper = new Airplay_MusicPlaySwitchActivity(app);
		helper.Music_Playing();
		// Music_Playing starts the service with an intent instead of calling it, so the intent is
		// taken from the shadow and delivered with start id 2.
		service.withIntent(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()).startCommand(0, 2);
		assertTrue(player().isPlaying());
		helper.showNotifiction();
		shadowOf(Looper.getMainLooper()).idle();
		// The effects of showNotifiction and stopNotifiction arrive through the main looper, hence
		// the idle after each; the service goes foreground with id 100.
		assertEquals(100, shadowOf(service.get()).getLastForegroundNotificationId());
		helper.stopNotifiction();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(shadowOf(service.get()).isForegroundStopped());
	}

	@Test
	public void aRingingCallPausesAndItsEndResumes() throws InterruptedException {
		command("play", 0);
		TelephonyManager phone = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
		shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_RINGING, "123");
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(player().isPlaying());
		Thread.sleep(500); // the service notes the pause on its next progress pass
		// Back to IDLE after a ringing pause, the song resumes.
		shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_IDLE, "");
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(player().isPlaying());
	}
}
