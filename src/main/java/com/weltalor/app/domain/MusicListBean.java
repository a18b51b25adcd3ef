/*
 * Wraps a serializable list of tracks that skips duplicates on add, treating two tracks as the
 * same when their ids match ignoring case.
 */
package com.weltalor.app.domain;

import java.io.Serializable;
import java.util.ArrayList;

public class MusicListBean implements Serializable
{
	public ArrayList<MusicBean> getMusicList() {
		return musicList;
	}

	public void setMusicList(ArrayList<MusicBean> musicList) {
		this.musicList = musicList;
	}

	private ArrayList<MusicBean> musicList = new ArrayList<MusicBean>();

	private static final long serialVersionUID = 1L;
	
	/**
	 * Linear scan; if the argument's id is null, equalsIgnoreCase is called on null and throws
	 * NullPointerException.
	 */
	private boolean FindMusicListBean(MusicBean pMusicBean)
	{
		boolean 	m_Result 	= false;
		
		MusicBean 	m_MusicBean = null;
		for(int m_Loop = 0; m_Loop < musicList.size(); m_Loop++)
		{
			m_MusicBean = musicList.get(m_Loop);
			if(pMusicBean.get_id().equalsIgnoreCase(m_MusicBean.get_id()))
			{
				m_Result = true;
				break;
            }
		}
		return(m_Result);
	}
	
	public void AddMusicListBean(MusicBean pMusicBean)
	{
		if(!FindMusicListBean(pMusicBean))
		{
			musicList.add(pMusicBean);			
		}
	}
	
	/**
	 * The index must be within 0 to size-1, or ArrayList throws IndexOutOfBoundsException.
	 */
	public void RemoveMusicListBean(int pIndex)
	{
		musicList.remove(pIndex); 
	}
	
	/**
	 * Empties the existing list in place.
	 */
	public void RemoveAllMusicListBean()
	{
		while(musicList.size() > 0)
		{
			 musicList.remove(0);
		}
	}
}
