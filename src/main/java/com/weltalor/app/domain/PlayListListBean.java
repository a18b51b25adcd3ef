/*
 * Keeps playlists and their track lists as two parallel lists, where index i in one matches index
 * i in the other, plus the playing state: the list being played, an index, the current track and
 * the previous one. Adding a playlist with a new name appends a matching empty track list, and
 * removals drop the same index from both lists. Index getters return null or 0 past the end
 * instead of throwing, and the setters return false there.
 */
package com.weltalor.app.domain;

import java.io.Serializable;
import java.util.ArrayList;

public class PlayListListBean implements Serializable {
	
	public ArrayList<PlayListBean> getPlayList() { 
		return playListBeans;
	} 
	
	private ArrayList<PlayListBean> playListBeans = new ArrayList<PlayListBean>();
	private ArrayList<MusicListBean> musicListBeans = new ArrayList<MusicListBean>();
	private MusicListBean musicListBeansPlaying = new MusicListBean();
	private int musicListBeansPlayingIndex = 0;
	private MusicBean musicBeanPlaying = null;
	private MusicBean musicBeanOldPlay = null;
	private static final long serialVersionUID = 1L;
	
	/**
	 * Playlists are matched by name ignoring case, so "Rock" and "rock" count as one.
	 */
	private boolean FindPlayListBean(PlayListBean pPlayListBean)
	{
		boolean 	m_Result 	= false;
		
		PlayListBean 	m_PlayListBean = null;
		for(int m_Loop = 0; m_Loop < playListBeans.size(); m_Loop++)
		{
			m_PlayListBean = playListBeans.get(m_Loop);
			if(pPlayListBean.getname().equalsIgnoreCase(m_PlayListBean.getname()))
			{
				m_Result = true;
				break;
            }
		}
		return(m_Result);
	}
	
	public void AddPlayListBean(PlayListBean pPlayListBean)
	{
		if(!FindPlayListBean(pPlayListBean))
		{
			playListBeans.add(pPlayListBean);	
			// Appends only when there are fewer track lists than playlists, keeping both the same
			// length; for example, 2 and 2 become 3 and 3.
			if(musicListBeans.size() < playListBeans.size())
			{
				MusicListBean musicListBean = new MusicListBean();
				musicListBeans.add(musicListBean);
			}
		}
	}
	
	public boolean SetPlayListBean(PlayListBean pPlayListBean,int pIndex)
	{
		boolean 	m_Result 	= true;
		if(playListBeans.size() <= pIndex) 
		{
			m_Result = false;
		}
		else
		{			
			// Replaces the playlist but leaves the track list at the same index untouched.
			playListBeans.set(pIndex, pPlayListBean);
		}
		return(m_Result);
	}
	
	public void RemovePlayListBean(int pIndex)
	{
		// The track list is emptied before removal; the playing list holds its own copy.
		MusicListBean musicListBean = musicListBeans.get(pIndex);
		musicListBean.RemoveAllMusicListBean();
		playListBeans.remove(pIndex); 
		musicListBeans.remove(pIndex);
	}
	
	public void RemoveAllPlayListBean()
	{
		// Stops when either list is empty, so any surplus in the longer list stays.
		while(playListBeans.size() > 0 && musicListBeans.size() > 0)
		{			
			MusicListBean musicListBean = musicListBeans.get(0);
			musicListBean.RemoveAllMusicListBean();
			playListBeans.remove(0);
			musicListBeans.remove(0);
		}
	}
	
	public MusicListBean getMusicListBean(int pIndex)
	{
		MusicListBean m_Result = null;
		if(musicListBeans.size() <= pIndex)
		{
			m_Result = null;
		}
		else
		{
			m_Result = musicListBeans.get(pIndex);
		}
		return(m_Result); 
	}
	
	public boolean setMusicListBean(MusicListBean pMusicListBean,int pIndex)
	{
		boolean 	m_Result 	= true;
		if(musicListBeans.size() <= pIndex) 
		{
			m_Result = false;
		}
		else
		{			 
			musicListBeans.set(pIndex, pMusicListBean);
			PlayListBean playListBean = playListBeans.get(pIndex);
			// Copies the new list's size into the playlist's count, so 12 tracks sets the count to
			// 12 and the two stay in step.
			playListBean.setmusic_num(pMusicListBean.getMusicList().size());
			playListBeans.set(pIndex, playListBean);
		}
		return(m_Result);
	}
	
	public int getMusicListSize(int pIndex)
	{
		int m_Result = 0;
		if(musicListBeans.size() <= pIndex)
		{
			m_Result = 0;
		}
		else
		{
			m_Result = musicListBeans.get(pIndex).getMusicList().size();
		}
		return(m_Result);
		
	}
	
	public void setListBeanPlaying(MusicListBean pMusicListBean)  
	{
		musicListBeansPlaying = pMusicListBean;
	} 
	
	/**
	 * Sets the list, index and track together so the three stay consistent; the one-argument
	 * overload changes only the list.
	 */
	public void setListBeanPlaying(MusicListBean pMusicListBean,MusicBean pMusicBean,int pIndex)  
	{
		musicListBeansPlaying = pMusicListBean;
		musicListBeansPlayingIndex = pIndex;
		musicBeanPlaying = pMusicBean;
	}
	
	public MusicListBean getListBeanPlaying()
	{
		// Lazily replaces a null playing list with an empty one, so callers never get null here.
		if(musicListBeansPlaying == null)
		{
			musicListBeansPlaying = new MusicListBean();
		}
		return(musicListBeansPlaying);
	} 
	
	public void setListBeanPlayingIndex(int pIndex)
	{
		musicListBeansPlayingIndex = pIndex;
	}
	
	public int getListBeanPlayingIndex()
	{
		return(musicListBeansPlayingIndex);
	}
 
	public void setmusicBeanPlaying(MusicBean pMusicBean)  
	{
		musicBeanPlaying = pMusicBean;
	} 
	
	public MusicBean getmusicBeanPlaying()
	{
		if(musicBeanPlaying == null)
		{
			musicBeanPlaying = new MusicBean();
		}
		return(musicBeanPlaying);
	}
	
	public void setmusicBeanOldPlay(MusicBean pMusicBean)  
	{
		musicBeanOldPlay = pMusicBean;
	} 
	
	public MusicBean getmusicBeanOldPlay()
	{
		return(musicBeanOldPlay);
	}
}
