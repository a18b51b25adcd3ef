/*
 * Builds MusicBean lists from the Android MediaStore audio tables on external storage: all tracks,
 * albums, artists, and tracks filtered by album or artist ID. Every track list goes through
 * getMusicData(Context, Cursor), which drops tracks with a duration under 10. The album and artist
 * lists re-query their tracks through that method, so each entry's song count reflects only kept
 * tracks and entries with none are dropped. Each query method closes the cursor it opens. When the
 * resolver or cursor is null, the album and artist lists come back empty, the Context-only track
 * queries return null, and the count methods return 0.
 */
package com.weltalor.app.util;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;
import android.provider.MediaStore.Audio;

import com.weltalor.app.domain.MusicBean;
import com.cyreren.app.R;

import java.util.ArrayList;

public class MusicListUnit {
	
	/**
	 * Returns one bean per album that has at least one kept track, in ALBUM_KEY order. It runs one
	 * extra track query per album row, so the cost grows with the number of albums.
	 */
	public static ArrayList<MusicBean> getAlbumData(Context context){
		ArrayList<MusicBean> musicList = new ArrayList<MusicBean>();
		Cursor cursor;
		ContentResolver resolver = context.getContentResolver();
		if(resolver == null) return musicList ;
		cursor = resolver.query(Audio.Albums.EXTERNAL_CONTENT_URI, null, null, null, Audio.Albums.ALBUM_KEY);
		if (cursor == null){ 
			return musicList;
		}
		
		// moveToFirst is false for an empty result, which leaves the list empty.
		if(cursor.moveToFirst()){
			do{
				MusicBean m = new MusicBean();
				String singer = cursor.getString(cursor.getColumnIndex(Audio.Albums.ARTIST));
				if(MediaStore.UNKNOWN_STRING.equals(singer))
					singer = "未知艺术家";
				String album = cursor.getString(cursor.getColumnIndex(Audio.Albums.ALBUM));
				String numberofsongs = cursor.getString(cursor.getColumnIndex(Audio.Albums.NUMBER_OF_SONGS));
				String albumID = cursor.getString(cursor.getColumnIndex(Audio.Albums._ID));
				// This per-album track query decides both whether the album is listed and its song
				// count below.
				ArrayList<MusicBean> mList = getMusicForAlbum(context,albumID);
				if(mList == null || mList.size()==0){
					// In a do-while, continue jumps to the moveToNext condition, so the next row
					// is still read.
					continue;
				}
				// Replaces the provider's NUMBER_OF_SONGS: an album reported with 5 songs, 2 of
				// them with a duration under 10, ends up with a count of "3".
				numberofsongs = String.valueOf(mList.size());
				
				m.setSinger(singer);
				m.setAlbum(album);
				m.setSongCount(numberofsongs);
				m.setAlbumID(albumID);
				musicList.add(m);
				
				
			}while(cursor.moveToNext());
		}

		cursor.close();
		return musicList;
	}
	
	/**
	 * Counts album rows as the provider returns them, without the per-album track check that
	 * getAlbumData applies, so it can be larger than that list's size.
	 */
	public static int getAlbumDataNum(Context context){
		Cursor cursor;
		ContentResolver resolver = context.getContentResolver();
		if(resolver == null) return 0 ;
		cursor = resolver.query(Audio.Albums.EXTERNAL_CONTENT_URI, null, null, null, Audio.Albums.ALBUM_KEY);
		if (cursor == null){ 
			return 0;
		}

		int iNum =0;
		if(cursor.moveToFirst()){
			// getCount is only read when a first row exists; an empty cursor leaves 0.
			iNum = cursor.getCount();
		}

		cursor.close();
		return iNum;
	}
	
	/**
	 * Same pattern as getAlbumData, over the artists table. Each artist with at least one kept
	 * track gets a bean whose song count comes from that track list; the album count is taken as
	 * the provider reports it.
	 */
	public static ArrayList<MusicBean> getArtistData(Context context){
		ArrayList<MusicBean> musicList = new ArrayList<MusicBean>();
		Cursor cursor;
		ContentResolver resolver = context.getContentResolver();
		if(resolver == null) return musicList ;
		cursor = resolver.query(Audio.Artists.EXTERNAL_CONTENT_URI, null, null, null, Audio.Artists.ARTIST_KEY);
		if (cursor == null){ 
			return musicList;
		}
		if(cursor.moveToFirst()){
			do{
				MusicBean m = new MusicBean();
				String singer = cursor.getString(cursor.getColumnIndex(Audio.Artists.ARTIST));
				String singerID = cursor.getString(cursor.getColumnIndex(Audio.Artists._ID));
				// Artists the provider marks as unknown get the localized musiclist_nosinger
				// label.
				if(MediaStore.UNKNOWN_STRING.equals(singer))
					singer = context.getResources().getString(R.string.musiclist_nosinger);
				String albumnum = cursor.getString(cursor.getColumnIndex(Audio.Artists.NUMBER_OF_ALBUMS));
				String numberoftracks = cursor.getString(cursor.getColumnIndex(Audio.Artists.NUMBER_OF_TRACKS));
				
				ArrayList<MusicBean> mList = getMusicForArtist(context,singerID);
				if(mList == null || mList.size()==0)
					continue;
				numberoftracks = String.valueOf(mList.size());
				m.setSinger(singer);
				m.setAlbumCount(albumnum);
				m.setSongCount(numberoftracks);
				m.setSingerID(singerID);
				musicList.add(m);
				
				
			}while(cursor.moveToNext());
		}

		cursor.close();
		return musicList;
	}
	/**
	 * Like getAlbumDataNum, counts raw artist rows rather than only artists with kept tracks.
	 */
	public static int getArtistDataNum(Context context){
		Cursor cursor;
		ContentResolver resolver = context.getContentResolver();
		if(resolver == null) return 0 ;
		cursor = resolver.query(Audio.Artists.EXTERNAL_CONTENT_URI, null, null, null, Audio.Artists.ARTIST_KEY);
		if (cursor == null){ 
			return 0;
		}
		
		int iNum = 0;
		if(cursor.moveToFirst()){
			iNum = cursor.getCount();
		}

		cursor.close();
		return iNum;
	}
	
	/**
	 * Returns null if the resolver or cursor is missing. Otherwise it returns the kept tracks in
	 * TITLE_KEY order, which may be an empty list.
	 */
	public static ArrayList<MusicBean> getMusicData(Context context){
		ArrayList<MusicBean> musicList = null;
		Cursor cursor;
		ContentResolver resolver = context.getContentResolver();
		if(resolver == null)  return musicList;
		cursor = resolver.query(Audio.Media.EXTERNAL_CONTENT_URI, null, null, null, Audio.Media.TITLE_KEY);
		if(cursor == null)return musicList;
		musicList = getMusicData(context,cursor);	
		cursor.close();
		return musicList;
	}
	
	public static int getMusicDataNum(Context context){
		Cursor cursor;
		ContentResolver resolver = context.getContentResolver();
		if(resolver == null)  return 0;
		cursor = resolver.query(Audio.Media.EXTERNAL_CONTENT_URI, null, null, null, Audio.Media.TITLE_KEY);
		if(cursor == null)return 0;
		// Builds the full bean list just to take its size, so the count matches
		// getMusicData(Context), duration filter included.
		ArrayList<MusicBean> musicList = getMusicData(context,cursor);	
		cursor.close();	
		if(musicList==null)
			return 0;
		return musicList.size();
	}
	
	
	/**
	 * Always starts from the first row, ignoring the cursor's current position. The caller keeps
	 * ownership of the cursor and must close it. A null or empty cursor yields an empty list,
	 * never null.
	 */
	public static ArrayList<MusicBean> getMusicData(Context context,Cursor cursor ){
		ArrayList<MusicBean> musicList = new ArrayList<MusicBean>();
		if (cursor != null && cursor.moveToFirst())
		{
			
			do { 
				MusicBean m = new MusicBean();
				// 歌曲名
				String title = cursor.getString(cursor
						.getColumnIndex(MediaStore.Audio.Media.TITLE));
				// 歌手名
				String singer = cursor
						.getString(cursor
								.getColumnIndex(MediaStore.Audio.Media.ARTIST));
				String id = cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media._ID));
				if(MediaStore.UNKNOWN_STRING.equals(singer))
					singer = context.getResources().getString(R.string.musiclist_nosinger);
				// 专辑名
				String album = cursor
						.getString(cursor
								.getColumnIndex(MediaStore.Audio.Media.ALBUM));
				// 歌曲的大小
				long size = cursor
						.getLong(cursor.getColumnIndex(MediaStore.Audio.Media.SIZE));
				// 歌曲的总时长
				long time = cursor
						.getLong(cursor
								.getColumnIndex(MediaStore.Audio.Media.DURATION));
				// 歌曲文件的路径
				String url = cursor
						.getString(cursor
								.getColumnIndex(MediaStore.Audio.Media.DATA));
				// 歌曲文件名字
				String name = cursor
						.getString(cursor
								.getColumnIndex(MediaStore.Audio.Media.DISPLAY_NAME));
				if (name != null && name.length() >= 3)
					name.substring(name.length()-3, name.length());
				String albumID = cursor.getString(cursor
								.getColumnIndex(MediaStore.Audio.Media.ALBUM_ID));
				
				String singerID = cursor.getString(cursor
								.getColumnIndex(MediaStore.Audio.Media.ARTIST_ID));

				// Rows whose DURATION (milliseconds in MediaStore) is below 10, such as a duration
				// of 0, are skipped; continue still advances through moveToNext.
				if (time < 10)
					continue;
				else 
				{ 
					m.setTitle(title);
					m.setSinger(singer);
					m.setAlbum(album);
					m.setSize(size);
					m.setTime(time);
					m.setUrl(url);
					m.setName(name);
					m.set_id(id);
					m.setSingerID(singerID);
					m.setAlbumID(albumID);
					
					musicList.add(m);
				}
			} while (cursor.moveToNext());
			
		}
		return musicList;
	}
	
	/**
	 * Queries tracks whose ARTIST_ID equals the given ID, passed as a bound ? argument. Returns
	 * null when the resolver or cursor is null; otherwise returns the kept tracks, possibly an
	 * empty list.
	 */
	public static ArrayList<MusicBean> getMusicForArtist(Context context,String Artist_ID){
		ArrayList<MusicBean> musicList = null;
		Cursor cursor ;
		ContentResolver resolver = context.getContentResolver();
		if(resolver == null) return musicList;
		StringBuilder whereString = new StringBuilder();	
		whereString.append(Audio.Media.ARTIST_ID).append("=?");
		String[] whereArgs = { String.valueOf(Artist_ID) };
		cursor = resolver.query(Audio.Media.EXTERNAL_CONTENT_URI, null, whereString.toString(), whereArgs,Audio.Media.ARTIST_ID);

		if(cursor == null) return musicList;
		musicList = getMusicData(context,cursor);
	    cursor.close();
		return musicList;
	}
	
	/**
	 * Album counterpart of getMusicForArtist, matching ALBUM_ID instead.
	 */
	public static ArrayList<MusicBean> getMusicForAlbum(Context context,String Album_ID){
		ArrayList<MusicBean> musicList = null;
		Cursor cursor;
		ContentResolver resolver = context.getContentResolver();
		if(resolver == null)  return musicList;
		StringBuilder whereString = new StringBuilder();	
		whereString.append(Audio.Media.ALBUM_ID).append("=?");
		String[] whereArgs = { String.valueOf(Album_ID) };
		cursor = resolver.query(Audio.Media.EXTERNAL_CONTENT_URI, null,
				whereString.toString(), whereArgs,
				Audio.Media.ALBUM_ID);
		if(cursor == null) return musicList;
		musicList = getMusicData(context, cursor);
	    cursor.close();
		return musicList;
	}
}
