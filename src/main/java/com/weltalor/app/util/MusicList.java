/*
 * Reads audio albums, artists and tracks from the device's MediaStore through a ContentResolver
 * and turns each cursor row into a MusicBean. Every track read, including the per-album and
 * per-artist queries, goes through getMusicData(Context, Cursor), which also closes the cursor.
 * The count methods run the same queries but return only the row count. List methods return null
 * when the query yields no cursor, and an empty list when it has no rows.
 */
package com.weltalor.app.util;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;

import com.weltalor.app.domain.MusicBean;
import com.cyreren.app.R;

import java.util.ArrayList;

public class MusicList {

	public static ArrayList<MusicBean> getAlbumData(Context context) {
		ArrayList<MusicBean> musicList = new ArrayList<MusicBean>();
		ContentResolver cr = context.getContentResolver();
		// If the resolver is null, the method returns an empty list, unlike the null returned when
		// the cursor is missing.
		if (cr != null) {
			Cursor cursor = cr.query(
					MediaStore.Audio.Albums.EXTERNAL_CONTENT_URI, null, null,
					null, MediaStore.Audio.Albums.ALBUM_KEY);
			if (null == cursor) {
				return null;
			}
			if (cursor.moveToFirst()) {
				do {
					MusicBean m = new MusicBean();
					// 歌手
					String singer = cursor.getString(cursor
							.getColumnIndex(MediaStore.Audio.Albums.ARTIST));
					// MediaStore marks an unknown artist with UNKNOWN_STRING; here that value is
					// swapped for a literal label, while the artist and track readers use the
					// musiclist_nosinger resource instead.
					if (MediaStore.UNKNOWN_STRING.equals(singer)) {
						singer = "未知艺术家";
					}
					// 专辑
					String album = cursor.getString(cursor
							.getColumnIndex(MediaStore.Audio.Albums.ALBUM));
					// 数量
					String numberofsongs = cursor
							.getString(cursor
									.getColumnIndex(MediaStore.Audio.AlbumColumns.NUMBER_OF_SONGS));
					// 专辑ID
					String albumID = cursor.getString(cursor
							.getColumnIndex(MediaStore.Audio.Albums._ID));
					m.setSinger(singer);
					m.setAlbum(album);
					// The song count is stored as the text the cursor gives, not parsed to a
					// number.
					m.setSongCount(numberofsongs);
					m.setAlbumID(albumID);
					musicList.add(m);
				} while (cursor.moveToNext());
			}
			cursor.close();
		}
		return musicList;
	}

	/**
	 * getCount is taken only after moveToFirst succeeds, so an empty result leaves 0, and 7 albums
	 * give 7.
	 */
	public static int getAlbumDataNum(Context context) {
		int musicnum = 0;
		ContentResolver cr = context.getContentResolver();
		if (cr != null) {
			Cursor cursor = cr.query(
					MediaStore.Audio.Albums.EXTERNAL_CONTENT_URI, null, null,
					null, MediaStore.Audio.Albums.ALBUM_KEY);
			if (null == cursor) {
				return musicnum;
			}
			if (cursor.moveToFirst()) {
				musicnum = cursor.getCount();
			}
			cursor.close();
		}
		return musicnum;
	}

	public static ArrayList<MusicBean> getArtistData(Context context) {
		ArrayList<MusicBean> musicList = new ArrayList<MusicBean>();
		ContentResolver cr = context.getContentResolver();
		if (cr != null) {
			Cursor cursor = cr.query(
					MediaStore.Audio.Artists.EXTERNAL_CONTENT_URI, null, null,
					null, MediaStore.Audio.Artists.ARTIST_KEY);
			if (null == cursor) {
				return null;
			}
			if (cursor.moveToFirst()) {
				do {
					MusicBean m = new MusicBean();
					// 歌手
					String singer = cursor.getString(cursor
							.getColumnIndex(MediaStore.Audio.Artists.ARTIST));
					// ID
					String singerID = cursor.getString(cursor
							.getColumnIndex(MediaStore.Audio.Artists._ID));
					if (MediaStore.UNKNOWN_STRING.equals(singer)) {
						singer = context.getResources().getString(
								R.string.musiclist_nosinger);
					}
					// 专辑数目
					String albumnum = cursor
							.getString(cursor
									.getColumnIndex(MediaStore.Audio.Artists.NUMBER_OF_ALBUMS));
					// 歌曲数目
					String numberofsongs = cursor
							.getString(cursor
									.getColumnIndex(MediaStore.Audio.Artists.NUMBER_OF_TRACKS));

					m.setSinger(singer);
					// Album and track counts per artist are kept as the strings the cursor gives,
					// for example "3" rather than 3.
					m.setAlbumCount(albumnum);
					m.setSongCount(numberofsongs);
					m.setSingerID(singerID);
					musicList.add(m);
				} while (cursor.moveToNext());
			}
			cursor.close();
		}
		return musicList;
	}

	/**
	 * Same counting as getAlbumDataNum over the artist table: 0 when the resolver is missing or
	 * the cursor is null or empty.
	 */
	public static int getArtistDataNum(Context context) {
		int musicnum = 0;
		ContentResolver cr = context.getContentResolver();
		if (cr != null) {
			Cursor cursor = cr.query(
					MediaStore.Audio.Artists.EXTERNAL_CONTENT_URI, null, null,
					null, MediaStore.Audio.Artists.ARTIST_KEY);
			if (null == cursor) {
				return musicnum;
			}
			if (cursor.moveToFirst()) {
				musicnum = cursor.getCount();
			}
			cursor.close();
		}
		return musicnum;
	}

	/**
	 * The cursor must carry every Media column read below; for a missing column getColumnIndex
	 * returns -1 and the read fails. The cursor is closed once it has been read.
	 */
	public static ArrayList<MusicBean> getMusicData(Context context,
			Cursor cursor) {
		ArrayList<MusicBean> musicList = new ArrayList<MusicBean>();
		if (null == cursor) {
			musicList = null;
		} else {
			// moveToFirst returns false on an empty cursor, so the do-while body never runs and an
			// empty list is returned.
			if (cursor.moveToFirst()) {
				do {
					MusicBean m = new MusicBean();
					// 标题
					String title = cursor
							.getString(cursor
									.getColumnIndex(MediaStore.Audio.Media.TITLE));
					// 歌手
					String singer = cursor
							.getString(cursor
									.getColumnIndex(MediaStore.Audio.Media.ARTIST));
					// ID
					String id = cursor.getString(cursor
							.getColumnIndex(MediaStore.Audio.Media._ID));

					if (MediaStore.UNKNOWN_STRING.equals(singer)) {
						singer = context.getResources().getString(
								R.string.musiclist_nosinger);
					}
					// 专辑
					String album = cursor
							.getString(cursor
									.getColumnIndex(MediaStore.Audio.Media.ALBUM));
					// 大小
					long size = cursor.getLong(cursor
							.getColumnIndex(MediaStore.Audio.Media.SIZE));
					// 时长
					long time = cursor
							.getLong(cursor
									.getColumnIndex(MediaStore.Audio.Media.DURATION));
					String url = cursor.getString(cursor
							.getColumnIndex(MediaStore.Audio.Media.DATA));
					String name = cursor
							.getString(cursor
									.getColumnIndex(MediaStore.Audio.Media.DISPLAY_NAME));
					if (name != null && name.length() >= 3)
						name.substring(name.length() - 3,
								name.length());

					String albumID = cursor.getString(cursor
							.getColumnIndex(MediaStore.Audio.Media.ALBUM_ID));
					String singerID = cursor.getString(cursor
							.getColumnIndex(MediaStore.Audio.Media.ARTIST_ID));

					System.out.println("name:" + name);

					m.setTitle(title);
					m.setSinger(singer);
					m.setAlbum(album);
					m.setSize(size);
					// Duration is stored as the long MediaStore gives, in milliseconds, and size
					// likewise in bytes.
					m.setTime(time);
					m.setUrl(url);
					m.setName(name);
					// The MediaStore _ID becomes the bean's id, which MusicListBean compares to
					// skip duplicate tracks.
					m.set_id(id);
					m.setSingerID(singerID);
					m.setAlbumID(albumID);
					musicList.add(m);

				} while (cursor.moveToNext());
			}
			cursor.close();
		}
		return musicList;
	}

	/**
	 * Queries every column of all tracks sorted by TITLE_KEY and hands the cursor to the overload
	 * above; returns null if the resolver is null.
	 */
	public static ArrayList<MusicBean> getMusicData(Context context) {
		ArrayList<MusicBean> musicList = null;
		ContentResolver cr = context.getContentResolver();
		if (cr != null) {
			Cursor cursor = cr.query(
					MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, null, null,
					null, MediaStore.Audio.Media.TITLE_KEY);
			musicList = getMusicData(context, cursor);
		}
		return musicList;
	}

	/**
	 * Counts tracks with the same query as getMusicData but reads no rows.
	 */
	public static int getMusicDataNum(Context context) {
		int musicnum = 0;
		ContentResolver cr = context.getContentResolver();
		if (cr != null) {
			Cursor cursor = cr.query(
					MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, null, null,
					null, MediaStore.Audio.Media.TITLE_KEY);
			if (null == cursor) {
				return musicnum;
			}
			if (cursor.moveToFirst()) {
				musicnum = cursor.getCount();
			}
			cursor.close();
		}
		return musicnum;
	}

	public static ArrayList<MusicBean> getMusicForAlbum(Context context,
			String Album_ID) {
		ArrayList<MusicBean> musicList = null;
		ContentResolver cr = context.getContentResolver();
		if (cr != null) {
			// The id is bound to the ? placeholder, so "42" selects rows with ALBUM_ID = 42, and
			// String.valueOf turns a null id into "null"; sorting by ALBUM_ID sets no order here,
			// since every row shares that id.
			Cursor cursor = cr.query(
					MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
					null,
					MediaStore.Audio.Media.ALBUM_ID + "=?",
					new String[] { String.valueOf(Album_ID) },
					MediaStore.Audio.Media.ALBUM_ID);
			
			  musicList = getMusicData(context, cursor);
		}
		return musicList;
	}

	public static ArrayList<MusicBean> getMusicForArtist(Context context,
			String Artist_ID) {
		ArrayList<MusicBean> musicList = null;
		ContentResolver cr = context.getContentResolver();
		if (cr != null) {
			// Same as getMusicForAlbum but filtered on ARTIST_ID; an unknown id yields an empty
			// list, not null.
			Cursor cursor = cr
					.query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
							null,
							MediaStore.Audio.Media.ARTIST_ID + "=?",
							new String[] { String.valueOf(Artist_ID) },
							MediaStore.Audio.Media.ARTIST_ID);
			musicList = getMusicData(context, cursor);
		}
		return musicList;
	}

}
