package com.cyreren.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.weltalor.app.Adapter.Airplay_AListMusicAdapter;
import com.weltalor.app.Adapter.Airplay_CurPlayMusicAdapter;
import com.weltalor.app.domain.MusicBean;
import com.weltalor.app.util.MusicListUnit;
import com.weltalor.app.util.MusicSerializableUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import stubs.media.MediaStoreStandIn;

/** The library screens and playlists, each reached from the main screen. */
@RunWith(RobolectricTestRunner.class)
public class LibraryScreensTest {
	private Context app;
	private MainActivity main;

	@Before
	public void startFromLauncher() {
		app = RuntimeEnvironment.getApplication();
		MediaStoreStandIn.install();
		MediaStoreStandIn.addSong(app, "One", "Ann", "First", 180000, "/sdcard/one.mp3");
		MediaStoreStandIn.addSong(app, "Two", "Ann", "Second", 200000, "/sdcard/two.mp3");
		MediaStoreStandIn.addSong(app, "Three", "Bob", "Second", 210000, "/sdcard/three.mp3");
		// setup() runs create, start and resume, so the main list is filled before a test reads
		// it.
		main = Robolectric.buildActivity(MainActivity.class).setup().get();
	}

	/** Taps a row of the screen's list and opens the screen that it starts. */
	@SuppressWarnings("unchecked")
	private <T extends Activity> T open(Activity from, int listId, int position) {
		ListView list = (ListView) from.findViewById(listId);
		// The row built by getView stands in as the clicked view; position is both index and id.
		list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
		return (T) next(from);
	}

	@SuppressWarnings("unchecked")
	private <T extends Activity> T next(Activity from) {
		// Each call takes the next started intent off the queue, so repeated calls see later
		// starts.
		Intent intent = shadowOf(from).getNextStartedActivity();
		try {
			return (T) Robolectric.buildActivity((Class<T>) Class.forName(intent.getComponent().getClassName()), intent).setup().get();
		} catch (ClassNotFoundException e) {
			throw new AssertionError(e);
		}
	}

	/** The newest service start; the older ones come first. */
	private static Intent lastStartedService(Activity from) {
		Intent last = null;
		// Each call pops one intent; draining to null leaves the newest.
		for (Intent i; (i = shadowOf(from).getNextStartedService()) != null;) {
			last = i;
		}
		return last;
	}

	private static String rowText(Activity a, int position, int id) {
		ListView list = (ListView) a.findViewById(R.id.lv_playlist);
		// Builds a fresh row from the adapter rather than reading a child, so rows not laid out
		// can be read too.
		return ((TextView) list.getAdapter().getView(position, null, list).findViewById(id)).getText().toString();
	}

	private static String caption(Activity a) {
		return ((TextView) a.findViewById(R.id.playlist_panel_text_artist_title)).getText().toString();
	}

	private static int rows(Activity a, int listId) {
		return ((ListView) a.findViewById(listId)).getAdapter().getCount();
	}

	private static void answer(String text, int button) {
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		// Null text only presses the button, for confirmations without an input field.
		if (text != null) {
			((EditText) shadowOf(dialog).getView()).setText(text);
		}
		dialog.getButton(button).performClick();
		// Idling runs what the button posted to the main looper before the test asserts.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static void click(Activity a, int id) {
		a.findViewById(id).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Checks the row in a list that is in its check mode. */
	private static void check(Activity a, int listId, int position) {
		ListView list = (ListView) a.findViewById(listId);
		// populateItems lays out children so getChildAt(position) returns a row to click.
		shadowOf(list).populateItems();
		list.performItemClick(list.getChildAt(position), position, position);
	}

	private Airplay_APlayListActivity playlistsWith(String... names) {
		// Row 0 of the main list opens the playlists screen; rows 1 to 3 open albums, artists and
		// all songs.
		Airplay_APlayListActivity lists = open(main, R.id.lv_airplaylist, 0);
		for (String name : names) {
			click(lists, R.id.playlist_button_add);
			answer(name, AlertDialog.BUTTON_POSITIVE);
		}
		return lists;
	}

	@Test
	public void playlistsAreAddedRenamedAndDeleted() {
		// With no playlists, clear only toasts; once there are some, it opens the edit bar
		// instead.
		Airplay_APlayListActivity lists = playlistsWith();
		click(lists, R.id.playlist_button_clear);
		assertEquals(app.getString(R.string.aplaylistdeleted), ShadowToast.getTextOfLatestToast());

		// Three adds leave two rows, so one name is refused; "rock" differs from "Rock" only in
		// case.
		lists = playlistsWith("Rock", "rock", "Jazz");
		assertEquals(2, rows(lists, R.id.lv_playlist));
		ListView list = (ListView) lists.findViewById(R.id.lv_playlist);
		// A long-click on row 1 opens the rename dialog and is consumed.
		assertTrue(list.getOnItemLongClickListener().onItemLongClick(list, null, 1, 1));
		answer("Blues", AlertDialog.BUTTON_POSITIVE);
		assertEquals("Blues", rowText(lists, 1, R.id.tv_music_item1));

		// Clear in a non-empty list shows the edit bar; cancel hides it without deleting.
		click(lists, R.id.playlist_button_clear);
		assertEquals(View.VISIBLE, lists.findViewById(R.id.ll_playlist_edit_bar).getVisibility());
		click(lists, R.id.playlist_edit_button_cancel);
		assertEquals(View.GONE, lists.findViewById(R.id.ll_playlist_edit_bar).getVisibility());
		click(lists, R.id.playlist_button_clear);
		check(lists, R.id.lv_playlist, 0);
		list = (ListView) lists.findViewById(R.id.lv_playlist);
		// Row 0 is checked, then row 1 is drawn into row 0's view: it must come out unchecked, and
		// row 0 drawn back must be checked, so checks follow positions, not views.
		View recycled = list.getAdapter().getView(1, list.getChildAt(0), list);
		assertFalse(((CheckBox) recycled.findViewById(R.id.playlist_list_item_checkbox)).isChecked());
		assertTrue(((CheckBox) list.getAdapter().getView(0, recycled, list).findViewById(R.id.playlist_list_item_checkbox)).isChecked());
		// Remove asks first; after yes, row 0 goes and Blues, which was row 1, is the only row on
		// screen and in storage.
		click(lists, R.id.playlist_edit_button_remove);
		answer(null, AlertDialog.BUTTON_POSITIVE);
		assertEquals(1, rows(lists, R.id.lv_playlist));
		assertEquals("Blues", rowText(lists, 0, R.id.tv_music_item1));
		assertEquals(1, new MusicSerializableUnit(app).ReadPlayListListBean(app).getPlayList().size());
	}

	@Test
	public void albumsAndArtistsListTheLibraryAndOpenTheirSongs() {
		// Row 1 of the main list opens the albums, First and Second.
		Airplay_AlbumsActivity albums = open(main, R.id.lv_airplaylist, 1);
		assertEquals(2, rows(albums, R.id.lv_playlist));
		assertEquals("Second", rowText(albums, 1, R.id.tv_music_item1));
		// Second holds Two and Three, hence "2 songs".
		assertEquals("2 songs", rowText(albums, 1, R.id.tv_music_item3));
		Airplay_AListActivity second = open(albums, R.id.lv_playlist, 1);
		assertEquals(2, rows(second, R.id.lv_playlist));
		// The caption is the album name with its song count in brackets.
		assertEquals("Second(2)", caption(second));
		// Opened from an album, the song list shows no edit bar.
		assertEquals(View.GONE, second.findViewById(R.id.ll_playlist_song_edit_bar).getVisibility());

		Airplay_ArtistsActivity artists = open(main, R.id.lv_airplaylist, 2);
		assertEquals("Bob", rowText(artists, 1, R.id.tv_music_item1));
		// Bob has only Three, so "1 songs", and opening him shows Three first.
		assertEquals("1 songs", rowText(artists, 1, R.id.tv_music_item3));
		Airplay_AListActivity bob = open(artists, R.id.lv_playlist, 1);
		assertEquals("Three", rowText(bob, 0, R.id.tv_music_item1));
	}

	@Test
	public void aSongWithAShortFileNameIsListedAndItsAlbumPlays() {
		// A path without a dot, and a third album.
		MediaStoreStandIn.addSong(app, "Four", "Cy", "Third", 190000, "/sdcard/a");
		// All songs, row 3, now number four.
		assertEquals(4, rows(open(main, R.id.lv_airplaylist, 3), R.id.lv_playlist));
		Airplay_AlbumsActivity albums = open(main, R.id.lv_airplaylist, 1);
		ListView list = (ListView) albums.findViewById(R.id.lv_playlist);
		// Row 2 exists only with the new album Third; its play icon must still start the service
		// with play set.
		list.getAdapter().getView(2, null, list).findViewById(R.id.img_SongPlay).performClick();
		assertEquals("play", lastStartedService(albums).getStringExtra("play"));
	}

	@Test
	public void theSongAdaptersKeepEachRowsCheckThroughRecyclingAndDeletes() {
		// Built straight over the library list, with no activity around it.
		Airplay_AListMusicAdapter songs = new Airplay_AListMusicAdapter(app, MusicListUnit.getMusicData(app), true, true);
		songs.setSelectView(2, songs.getView(2, null, null));
		// Row 2 is checked, then row 0 removed: the check must move to row 1, and the new row 0
		// stays unchecked.
		songs.removeItem(0);
		assertTrue(songs.getSelectView(1));
		assertFalse(songs.getSelectView(0));

		Airplay_CurPlayMusicAdapter playing = new Airplay_CurPlayMusicAdapter(app, MusicListUnit.getMusicData(app), true);
		View row = playing.getView(0, null, null);
		playing.setSelectView(0, row);
		// Row 1 drawn into row 0's checked view must read unchecked, and row 0 keeps its check.
		assertFalse(playing.getSelectView(1, playing.getView(1, row, null)));
		assertTrue(playing.getSelectView(0));
	}

	@Test
	public void tappingASongMakesTheShownListPlayAndOpensThePlayer() {
		// Row 3 of the main list opens all three songs.
		Airplay_AListActivity library = open(main, R.id.lv_airplaylist, 3);
		assertEquals(3, rows(library, R.id.lv_playlist));
		ListView list = (ListView) library.findViewById(R.id.lv_playlist);
		// Tapping row 1 makes the shown list the playing one at index 1 and starts the player with
		// play.
		list.performItemClick(null, 1, 1);
		Intent player = shadowOf(library).getNextStartedActivity();
		assertEquals(Airplay_MusicPlayActivity.class.getName(), player.getComponent().getClassName());
		assertEquals("play", player.getStringExtra("MusicPlayStatus"));
		assertEquals(3, MusicSerializableUnit.playListListBean.getListBeanPlaying().getMusicList().size());
		assertEquals(1, MusicSerializableUnit.playListListBean.getListBeanPlayingIndex());
		// Index 1 is Three, as in title order One, Three, Two, not the order the songs were added.
		assertEquals("Three", MusicSerializableUnit.playListListBean.getmusicBeanPlaying().getTitle());
	}

	@Test
	public void aPlaylistGetsSongsAlbumsAndArtistsFromThePickerAndLosesThemAgain() {
		Airplay_APlayListActivity lists = playlistsWith("Mix");
		Airplay_AListActivity mix = open(lists, R.id.lv_playlist, 0);
		click(mix, R.id.playlist_button_add);
		Airplay_AddMusicListActivity picker = next(mix);
		// The picker's caption names the playlist it adds to.
		assertEquals("Add songs to Mix", ((TextView) picker.findViewById(R.id.pick_media_caption)).getText().toString());
		check(picker, R.id.media_list, 0);
		click(picker, R.id.pick_media_add_button);
		assertEquals(1, shadowOf(picker).getResultCode());
		// The result is not passed back between these separately built activities, so the test
		// delivers it to the playlist screen.
		shadowOf(mix).receiveResult(shadowOf(mix).getNextStartedActivityForResult().intent, 1, new Intent());
		assertEquals(1, rows(mix, R.id.lv_playlist));

		click(mix, R.id.playlist_button_add);
		picker = next(mix);
		click(picker, R.id.pick_media_album_radio);
		// With the album switch the picker lists two albums; row 1, Second, adds Two and Three to
		// One, making three songs.
		assertEquals(2, rows(picker, R.id.media_list));
		check(picker, R.id.media_list, 1);
		click(picker, R.id.pick_media_add_button);
		List<MusicBean> songs = MusicSerializableUnit.playListListBean.getMusicListBean(0).getMusicList();
		assertEquals(3, songs.size());

		click(mix, R.id.playlist_button_add);
		picker = next(mix);
		click(picker, R.id.pick_media_artist_radio);
		// Artist row 0 is Ann, whose One and Two are already in, so the count stays three: no song
		// is added twice.
		check(picker, R.id.media_list, 0);
		click(picker, R.id.pick_media_add_button);
		assertEquals(3, songs.size());
		click(mix, R.id.playlist_button_add);
		picker = next(mix);
		click(picker, R.id.pick_media_cancel_button);
		// Cancel only closes the picker.
		assertTrue(picker.isFinishing());

		shadowOf(mix).receiveResult(shadowOf(mix).getNextStartedActivityForResult().intent, 1, new Intent());
		ListView list = (ListView) mix.findViewById(R.id.lv_playlist);
		// In a playlist the row icon takes its song out: three songs become two.
		list.getAdapter().getView(0, null, list).findViewById(R.id.img_SongPlay).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(2, MusicSerializableUnit.playListListBean.getMusicListBean(0).getMusicList().size());

		// Rename changes the stored name, and clear empties the list on screen and in storage.
		click(mix, R.id.playlist_song_edit_button_rename);
		answer("Party", AlertDialog.BUTTON_POSITIVE);
		assertEquals("Party", MusicSerializableUnit.playListListBean.getPlayList().get(0).getname());
		click(mix, R.id.playlist_song_edit_button_clear);
		assertEquals(0, rows(mix, R.id.lv_playlist));
		assertEquals(0, new MusicSerializableUnit(app).ReadPlayListListBean(app).getMusicListSize(0));
	}

	@Test
	public void aPlaylistsPlayButtonMakesItThePlayingList() {
		Airplay_APlayListActivity lists = playlistsWith("Mix");
		Airplay_AListActivity mix = open(lists, R.id.lv_playlist, 0);
		click(mix, R.id.playlist_button_add);
		Airplay_AddMusicListActivity picker = next(mix);
		// Picker row 2 is Two, which the playlist's play icon then makes the playing song.
		check(picker, R.id.media_list, 2);
		click(picker, R.id.pick_media_add_button);
		// recreate() rebuilds the playlists screen from the updated playlists.
		lists.recreate();
		ListView list = (ListView) lists.findViewById(R.id.lv_playlist);
		list.getAdapter().getView(0, null, list).findViewById(R.id.img_SongPlay).performClick();
		assertEquals("play", lastStartedService(lists).getStringExtra("play"));
		assertEquals("Two", MusicSerializableUnit.playListListBean.getmusicBeanPlaying().getTitle());
		assertEquals("Mix", new MusicSerializableUnit(app).ReadPlayListListBean(app).getPlayList().get(0).getname());

		// Deleting Mix afterwards leaves the playing list with its one song.
		click(lists, R.id.playlist_button_clear);
		check(lists, R.id.lv_playlist, 0);
		click(lists, R.id.playlist_edit_button_remove);
		answer(null, AlertDialog.BUTTON_POSITIVE);
		assertEquals(1, MusicSerializableUnit.playListListBean.getListBeanPlaying().getMusicList().size());
	}

	@Test
	public void aPlaylistsSongsAfterADeleteAndAfterPlayingThem() {
		Airplay_APlayListActivity lists = playlistsWith("Evening");
		Airplay_AListActivity evening = open(lists, R.id.lv_playlist, 0);
		click(evening, R.id.playlist_button_add);
		Airplay_AddMusicListActivity picker = next(evening);
		for (int i = 0; i < 3; i++) {
			check(picker, R.id.media_list, i);
		}
		click(picker, R.id.pick_media_add_button);
		shadowOf(evening).receiveResult(shadowOf(evening).getNextStartedActivityForResult().intent, 1, new Intent());
		// With songs in it the playlist shows its edit bar, which the library list hides.
		assertEquals(View.VISIBLE, evening.findViewById(R.id.ll_playlist_song_edit_bar).getVisibility());

		ListView list = (ListView) evening.findViewById(R.id.lv_playlist);
		// The row icon takes one song out, so the caption reads Evening(2).
		list.getAdapter().getView(0, null, list).findViewById(R.id.img_SongPlay).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("Evening(2)", caption(evening));
		String shown = rowText(evening, 0, R.id.tv_music_item1);
		// Tapping row 0 plays exactly the song that row shows.
		list.performItemClick(null, 0, 0);
		assertEquals(shown, MusicSerializableUnit.playListListBean.getmusicBeanPlaying().getTitle());

		// Clearing the playlist leaves the playing list made from it with its two songs.
		click(evening, R.id.playlist_song_edit_button_clear);
		assertEquals("Evening(0)", caption(evening));
		assertEquals(2, MusicSerializableUnit.playListListBean.getListBeanPlaying().getMusicList().size());
	}

	@Test
	public void thePlayingListMarksTheSongPlaysAddsClearsAndRemoves() {
		Airplay_AListActivity library = open(main, R.id.lv_airplaylist, 3);
		((ListView) library.findViewById(R.id.lv_playlist)).performItemClick(null, 2, 2);
		main.findViewById(R.id.playlist_button_hide).performClick();
		Airplay_CurPlayListActivity playing = next(main);
		assertEquals(View.GONE, playing.findViewById(R.id.ll_playlist_song_edit_bar).getVisibility());
		ListView list = (ListView) playing.findViewById(R.id.lv_playlist);
		// Row 2, the playing one, shows the playing marker and row 0 does not.
		assertEquals(View.VISIBLE, list.getAdapter().getView(2, null, list).findViewById(R.id.img_SongPlaying).getVisibility());
		assertEquals(View.GONE, list.getAdapter().getView(0, null, list).findViewById(R.id.img_SongPlaying).getVisibility());

		// Tapping row 0 moves the playing index to 0 and starts the player again.
		list.performItemClick(null, 0, 0);
		assertEquals(0, MusicSerializableUnit.playListListBean.getListBeanPlayingIndex());
		assertEquals("play", shadowOf(playing).getNextStartedActivity().getStringExtra("MusicPlayStatus"));

		// Row 1's icon takes that song out, leaving two, shown as (2) in the caption.
		list.getAdapter().getView(1, null, list).findViewById(R.id.img_SongPlay).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(2, MusicSerializableUnit.playListListBean.getListBeanPlaying().getMusicList().size());
		assertEquals(app.getString(R.string.airplaylist_playlst) + "(2)", caption(playing));

		click(playing, R.id.playlist_button_add);
		Airplay_AddMusicListActivity picker = next(playing);
		// Adding picker row 1 brings the playing list back to three, and the picker opens a fresh
		// playing screen.
		check(picker, R.id.media_list, 1);
		click(picker, R.id.pick_media_add_button);
		assertEquals(3, MusicSerializableUnit.playListListBean.getListBeanPlaying().getMusicList().size());
		Airplay_CurPlayListActivity back = next(picker);
		assertEquals(3, rows(back, R.id.lv_playlist));

		click(back, R.id.playlist_button_clear);
		// Clear asks first; after yes the list is empty.
		answer(null, AlertDialog.BUTTON_POSITIVE);
		assertEquals(0, rows(back, R.id.lv_playlist));
	}

	@Test
	public void playlistsAndThePlayingSongAreThereAfterARestart() {
		playlistsWith("Mix");
		Airplay_AListActivity library = open(main, R.id.lv_airplaylist, 3);
		((ListView) library.findViewById(R.id.lv_playlist)).performItemClick(null, 2, 2);
		// Dropping the bean in memory makes the new MainActivity load it from storage.
		MusicSerializableUnit.playListListBean = null;
		MainActivity again = Robolectric.buildActivity(MainActivity.class).setup().get();
		ListView rows = (ListView) again.findViewById(R.id.lv_airplaylist);
		// The playlists row counts one playlist.
		assertEquals("1", ((TextView) rows.getAdapter().getView(0, null, rows).findViewById(R.id.tvNum)).getText().toString());
		assertEquals("Mix", MusicSerializableUnit.playListListBean.getPlayList().get(0).getname());
		// Row 2 of all songs was Two, and the playing list is the whole three-song library.
		assertEquals("Two", MusicSerializableUnit.playListListBean.getmusicBeanPlaying().getTitle());
		assertEquals(3, MusicSerializableUnit.playListListBean.getListBeanPlaying().getMusicList().size());
	}
}
