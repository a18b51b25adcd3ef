/*
 * Song list adapter that keeps the parent's rows and delete button, but on a delete tap broadcasts
 * a different action after removing the song.
 */
package com.weltalor.app.Adapter;

import android.content.Context;
import android.content.Intent;

import com.weltalor.app.domain.MusicBean;

import java.util.List;

public class Airplay_AListItemMusicAdapter extends Airplay_AListMusicAdapter {

	
	
	public Airplay_AListItemMusicAdapter(Context context, List<MusicBean> listMusic,
			boolean bSelect) 
	{
		super(context, listMusic, bSelect);
		
	}
	
	public Airplay_AListItemMusicAdapter(Context context, List<MusicBean> listMusic,
			boolean bSelect,boolean bDelete) 
	{
		super(context, listMusic, bSelect,bDelete);
		
	}
	
	
	/**
	 * Replaces the parent's removeItem, so the parent's delete listener lands here; position must
	 * be in range.
	 */
	public void removeItem(int position)
	{
		 listMusic.remove(position);
	     notifyDataSetChanged();
	     
	     Intent mIntent = new Intent("action.airplay_alistitemactivity.deleteonemusic");
		 context.sendBroadcast(mIntent);
	}
	
	
}
