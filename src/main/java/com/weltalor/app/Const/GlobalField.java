/*
 * Holds app-wide constants: a debug switch, broadcast action names, database and table names,
 * list-screen codes and a content URI, plus one mutable static field shared across classes.
 */
package com.weltalor.app.Const;

import android.net.Uri;

import com.cyreren.app.Airplay_MusicPlayActivity;

public class GlobalField {
	public static final boolean DEBUG=true;
	
	public static final String APPLICATION_EXIT = "action.application.exit";
	public static final String APPLICATION_RESTART = "action.application.restart";
	
	/**
	 * Mutable and shared, and it starts null, so readers must check it before use.
	 */
	public static Airplay_MusicPlayActivity mAirplay_MusicPlayActivity=null;
	
	public static final String DBNAME="musicdatabase"; 
	 
	public static final	String MUSIC_TABLE_NAME="Musics";   
	
    /**
     * Six consecutive codes, 0 to 5.
     */
    public static final int AirPlay_PlayList = 0;
	public static final int AirPlay_Album = 1;
	public static final int AirPlay_Singer = 2;
	public static final int AirPlay_Songs = 3; 
	public static final int AirPlay_Seting = 4; 
	
	public static final int AirPlay_About = 5; 
	public static final String AirPlay_ListType = "ListType";
	
	public static final String AUTHORITY = "com.hoperun.musics";
	public static final Uri MUSICS_CONTENT_URI = Uri.parse("content://" + AUTHORITY
			+ "/" + MUSIC_TABLE_NAME); 
	
    public static final String PATH = "path";  
    public static final String ALBUM = "album";  
    public static final String NAME = "name";
   
}
