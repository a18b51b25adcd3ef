/*
 * Serializable pair of a playlist's name and song count, read and written only through its plain
 * getters and setters.
 */
package com.weltalor.app.domain;

import java.io.Serializable;

/**
 * A playlist's name and the number of songs in it.
 */
public class PlayListBean implements Serializable {
	private static final long serialVersionUID = 1L;

	private String name;
	private int music_num;

	public String getname() { return name; }
	public void setname(String name) { this.name = name; }
	public int getmusic_num() { return music_num; }
	public void setmusic_num(int music_num) { this.music_num = music_num; }
}
