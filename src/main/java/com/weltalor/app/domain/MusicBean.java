/*
 * Serializable value bean with a getter and setter for each field and no checks. Songs, albums and
 * artists all use this one type, so which fields are filled depends on what built it. Being
 * Serializable lets beans be written out and read back.
 */
package com.weltalor.app.domain;

import java.io.Serializable;

/**
 * One song, album or artist as read from the media library; albums and artists use the counts.
 */
public class MusicBean implements Serializable {
	/**
	 * A fixed version id keeps beans written earlier readable as long as the fields stay
	 * compatible.
	 */
	private static final long serialVersionUID = 1L;

	private String _id;
	private String title;
	private String name;
	private String singer;
	private String singerID;
	private String album;
	private String albumID;
	/**
	 * A file path; LrcProcessUnit replaces its extension with .lrc to find the lyrics.
	 */
	private String url;
	private String songCount;
	private String albumCount;
	private long size;
	private long time;

	public String get_id() { return _id; }
	public void set_id(String _id) { this._id = _id; }
	public String getTitle() { return title; }
	public void setTitle(String title) { this.title = title; }
	public String getName() { return name; }
	public void setName(String name) { this.name = name; }
	public String getSinger() { return singer; }
	public void setSinger(String singer) { this.singer = singer; }
	public String getSingerID() { return singerID; }
	public void setSingerID(String singerID) { this.singerID = singerID; }
	public String getAlbum() { return album; }
	public void setAlbum(String album) { this.album = album; }
	public String getAlbumID() { return albumID; }
	public void setAlbumID(String albumID) { this.albumID = albumID; }
	public String getUrl() { return url; }
	public void setUrl(String url) { this.url = url; }
	public String getSongCount() { return songCount; }
	public void setSongCount(String songCount) { this.songCount = songCount; }
	public String getAlbumCount() { return albumCount; }
	public void setAlbumCount(String albumCount) { this.albumCount = albumCount; }
	public long getSize() { return size; }
	public void setSize(long size) { this.size = size; }
	public long getTime() { return time; }
	public void setTime(long time) { this.time = time; }
}
