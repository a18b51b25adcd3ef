/*
 * Robolectric tests of Airplay_MusicPlayActivity, opened with a MusicPlayStatus extra. Setup adds
 * three songs, gives only the first an album picture, and stores the playing list One, Two, Three
 * at index 0 in the shared MusicSerializableUnit.playListListBean, resetting the static
 * Airplay_MusicService._id and the saved loop mode to 0. The screen's requests to the music
 * service are read back as started-service intents and its seek as a broadcast, while progress
 * reaches it as a broadcast too.
 */
package com.cyreren.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.ImageButton;
import android.widget.SeekBar;
import android.widget.TextView;

import com.norlerix.GlobalFiled;
import com.pelrevex.Preferences.SettingParameter;
import com.weltalor.app.domain.MusicBean;
import com.weltalor.app.domain.MusicListBean;
import com.weltalor.app.util.MusicListUnit;
import com.weltalor.app.util.MusicSerializableUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import stubs.media.MediaStoreStandIn;

/** The player screen, opened as the song list opens it. */
@RunWith(RobolectricTestRunner.class)
public class MusicPlayActivityTest {
	private Context app;
	private Airplay_MusicPlayActivity activity;

	@Before
	public void setUp() throws Exception {
		app = RuntimeEnvironment.getApplication();
		GlobalFiled.mDeviceScan = null;
		MediaStoreStandIn.install();
		// The app icon is copied into the cache and set as song One's album_art; the other songs
		// have none.
		File art = new File(app.getCacheDir(), "art.png");
		Files.copy(Paths.get("src/main/res/drawable/icon.png"), art.toPath());
		long first = MediaStoreStandIn.addSong(app, "One", "Ann", "First", 180000, "/sdcard/one.mp3");
		app.getContentResolver().update(android.provider.MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
				values("album_art", art.getPath()), "_id=?", new String[] { String.valueOf(first) });
		MediaStoreStandIn.addSong(app, "Two", "Bob", "Second", 200000, "/sdcard/two.mp3");
		MediaStoreStandIn.addSong(app, "Three", "Bob", "Second", 210000, "/sdcard/three.mp3");
		MusicSerializableUnit.func_Serializable = new MusicSerializableUnit(app);
		MusicListBean list = new MusicListBean();
		// Artist "1"'s songs followed by artist "2"'s; the tests depend on this giving One, Two,
		// Three at indexes 0 to 2.
		list.setMusicList(MusicListUnit.getMusicForArtist(app, "1"));
		for (MusicBean m : MusicListUnit.getMusicForArtist(app, "2")) {
			list.AddMusicListBean(m);
		}
		MusicSerializableUnit.playListListBean.setListBeanPlaying(list, list.getMusicList().get(0), 0);
		// _id is static and outlives a test; tests also set it by hand to place the service on a
		// given song.
		Airplay_MusicService._id = 0;
		new SettingParameter(app).setMusicLoopMode(0);
	}

	private static android.content.ContentValues values(String key, String value) {
		android.content.ContentValues v = new android.content.ContentValues();
		v.put(key, value);
		return v;
	}

	private void open(String status) {
		Intent intent = new Intent(app, Airplay_MusicPlayActivity.class).putExtra("MusicPlayStatus", status);
		activity = Robolectric.buildActivity(Airplay_MusicPlayActivity.class, intent).setup().get();
	}

	private String text(int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/**
	 * Drains the started-service queue and returns the newest command, or null.
	 */
	private Intent lastCommand() {
		Intent last = null;
		for (Intent next; (next = shadowOf(activity).getNextStartedService()) != null;) {
			last = next;
		}
		return last;
	}

	@Test
	public void showsThePlayingSongAndStartsIt() {
		open("play");
		assertEquals("One", text(R.id.music_name));
		assertEquals("Ann", text(R.id.music_singer));
		assertEquals("First", text(R.id.music_album));
		// 180000 ms is 180 s, shown as 03:00; 32 is the width expected for the copied picture,
		// against 64 for the default cover.
		assertEquals("03:00", text(R.id.music_end_time));
		assertEquals(32, artworkWidth());
		Intent play = lastCommand();
		assertEquals("play", play.getStringExtra("play"));
		assertEquals(0, play.getIntExtra("music_id", -1));
	}

	private int artworkWidth() {
		return ((BitmapDrawable) ((ImageButton) activity.findViewById(R.id.musicArtwork)).getDrawable()).getBitmap().getWidth();
	}

	@Test
	public void anAlbumWithoutAPictureShowsTheDefaultCover() {
		MusicListBean list = MusicSerializableUnit.playListListBean.getListBeanPlaying();
		MusicSerializableUnit.playListListBean.setListBeanPlaying(list, list.getMusicList().get(1), 1);
		open("play");
		assertEquals("Two", text(R.id.music_name));
		assertEquals(64, artworkWidth());
	}

	@Test
	public void playAndPauseToggleThroughTheService() {
		open("play");
		activity.findViewById(R.id.music_play).performClick();
		// The first click pauses; the second resumes with "playing", not a new "play".
		assertEquals("pause", lastCommand().getStringExtra("play"));
		activity.findViewById(R.id.music_play).performClick();
		assertEquals("playing", lastCommand().getStringExtra("play"));
	}

	@Test
	public void previousAndNextFollowTheLoopModeThatTheModeButtonKeeps() {
		open("play");
		// Loop mode 0: next from index 0 gives 1, and backward from 0 wraps to the last index, 2.
		activity.findViewById(R.id.music_next).performClick();
		assertEquals(1, lastCommand().getIntExtra("music_id", -1));
		assertEquals("Two", text(R.id.music_name));
		Airplay_MusicService._id = 0;
		activity.findViewById(R.id.music_foward).performClick();
		assertEquals(2, lastCommand().getIntExtra("music_id", -1));

		// Each mode click moves the saved loop mode from 0 to 1 to 2 and back to 0; in mode 1,
		// next stays on index 1.
		activity.findViewById(R.id.music_mode).performClick();
		assertEquals(1, new SettingParameter(app).getMusicLoopMode());
		Airplay_MusicService._id = 1;
		activity.findViewById(R.id.music_next).performClick();
		assertEquals(1, lastCommand().getIntExtra("music_id", -1));

		activity.findViewById(R.id.music_mode).performClick();
		assertEquals(2, new SettingParameter(app).getMusicLoopMode());
		Set<Integer> picked = new HashSet<Integer>();
		// Mode 2 picks at random, so only reaching index 2 at least once in sixty presses is
		// required.
		for (int i = 0; i < 60; i++) {
			activity.findViewById(R.id.music_next).performClick();
			picked.add(lastCommand().getIntExtra("music_id", -1));
		}
		assertTrue("the random pick reaches the last song", picked.contains(2));

		activity.findViewById(R.id.music_mode).performClick();
		assertEquals(0, new SettingParameter(app).getMusicLoopMode());
	}

	@Test
	public void theProgressBarFollowsTheServiceAndSeeksWhenReleased() {
		open("play");
		// 60000 of 180000 ms gives 60000 * 100 / 180000 = 33 after integer division, and the start
		// time reads 01:00.
		app.sendBroadcast(new Intent("com.weltalor.app.progress").putExtra("position", 60000).putExtra("total", 180000));
		shadowOf(Looper.getMainLooper()).idle();
		SeekBar progress = (SeekBar) activity.findViewById(R.id.seekbar_music_progress);
		assertEquals(33, progress.getProgress());
		assertEquals("01:00", text(R.id.music_start_time));
		progress.setProgress(50);
		// setProgress is not a touch, so the release is called directly; the seek broadcast
		// carries the bar position, 50, not milliseconds.
		activity.onStopTrackingTouch(progress);
		List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
		Intent seek = sent.get(sent.size() - 1);
		assertEquals("com.weltalor.app.seekBar", seek.getAction());
		assertEquals(50, seek.getIntExtra("seekBarPosition", -1));
	}

	@Test
	public void theVolumePanelHidesItselfAfterAboutThreeSeconds() throws InterruptedException {
		open("play");
		View panel = activity.findViewById(R.id.ln_soundchange);
		activity.findViewById(R.id.volumnButton).performClick();
		// Real time passes before each idle: the panel is still shown about 0.3 s after the click
		// and hidden by about 3.8 s.
		Thread.sleep(300);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(View.VISIBLE, panel.getVisibility());
		Thread.sleep(3500);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(View.GONE, panel.getVisibility());
	}

	@Test
	public void aPlayingIndexPastTheEndStartsTheListAgain() {
		// Index 3 is one past the last of three songs; opening must play index 0 and store 0 back
		// as the playing index.
		MusicSerializableUnit.playListListBean.setListBeanPlayingIndex(3);
		open("play");
		assertEquals(0, lastCommand().getIntExtra("music_id", -1));
		assertEquals(0, MusicSerializableUnit.playListListBean.getListBeanPlayingIndex());
	}

	@Test
	public void theSongPlayScreenOpensWithItsIcons() {
		Airplay_songplayActivity songplay = Robolectric.buildActivity(Airplay_songplayActivity.class).setup().get();
		// The songplay screen's hide button must use the sel_player_air drawable.
		assertEquals(R.drawable.sel_player_air,
				shadowOf(((ImageButton) songplay.findViewById(R.id.playlist_button_hide)).getDrawable()).getCreatedFromResId());
	}
}
