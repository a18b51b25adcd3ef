/*
 * Backs a song list view with its own copy of the given list and one check flag per song. getView
 * binds title, singer and duration into a recycled row, showing the checkbox only in select mode
 * and the delete button only in delete mode. A delete tap goes through lvButtonListener to
 * removeItem. setSelectView flips a row's check and stores it in the flags, which getView reads
 * back on each bind.
 */
package com.weltalor.app.Adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.weltalor.app.Layout.MarqueeTextView;
import com.weltalor.app.domain.MusicBean;
import com.cyreren.app.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;


public class Airplay_AListMusicAdapter extends BaseAdapter {

	protected Context context;

	/**
	 * The adapter's own list, filled by setMusicBeanList; protected, so subclasses reach it
	 * directly.
	 */
	protected ArrayList<MusicBean> listMusic;
	private boolean bSelect=false;
	private boolean bDelete=false;
	
	/**
	 * Check flag per row, indexed by position; its length must equal listMusic's size, which
	 * setMusicBeanList and removeItem keep.
	 */
	private boolean [] listSelectd;
	
	
	private MusicBean musicBeanSelect = null;
	
	public Airplay_AListMusicAdapter(Context context, List<MusicBean> listMusic,
			boolean bSelect) 
	{
		this.context = context;
		this.bSelect = bSelect;
		setMusicBeanList(listMusic);
	}
	
	public Airplay_AListMusicAdapter(Context context, List<MusicBean> listMusic,
			boolean bSelect,boolean bDelete) 
	{
		this.context = context;
		this.bSelect = bSelect;
		this.bDelete = bDelete;
		setMusicBeanList(listMusic);
	}
	
	/**
	 * Copies entries into a new ArrayList, so later adds or removes on the caller's list leave the
	 * rows alone; null gives an empty adapter, and all flags start false.
	 */
	public void setMusicBeanList(List<MusicBean> listMusic)
	{
		this.listMusic = new ArrayList<MusicBean>();
		if(listMusic != null)
		{
			for(int iLoop = 0; iLoop < listMusic.size(); iLoop++)
			{
				this.listMusic.add(listMusic.get(iLoop));
			}
		}
		listSelectd = new boolean [this.listMusic.size()];
	}

	public ArrayList<MusicBean> getMusicBeanList()
	{
		return this.listMusic;
	}

	public int getCount() {

		return listMusic.size();
	}
	
	public Object getItem(int arg0) {

		return listMusic.get(arg0);
	}

	public long getItemId(int arg0) 
	{
		return arg0;
	}

	public View getView(final int position, View convertView, ViewGroup parent) 
	{
		ViewHolder holder = null;
		if (convertView == null) 
		{
			convertView = LayoutInflater.from(context).inflate(R.layout.airplay_playlistlistview, null);

			holder = new ViewHolder();
			holder.chk_select =( CheckBox)convertView.findViewById(R.id.playlist_list_item_checkbox);
			holder.img_SongList = (ImageButton)convertView.findViewById(R.id.img_SongList);
			holder.img_SongPlaying = (ImageView)convertView.findViewById(R.id.img_SongPlaying);
			holder.img_SongPlay = (ImageButton)convertView.findViewById(R.id.img_SongPlay);
			
			
		} else 
		{
			holder = (ViewHolder) convertView.getTag();
		}
		if(bSelect)
		{
			holder.chk_select.setVisibility(View.VISIBLE);
		}
		else
		{
			holder.chk_select.setVisibility(View.GONE);
		}
		
		// Check state comes from the flags, not the view, since a recycled row still shows the
		// previous song's check.
		if(listSelectd[position])
		{
			holder.chk_select.setChecked(true);
		}
		else
		{
			holder.chk_select.setChecked(false);
		}
		
		
		MusicBean m = listMusic.get(position);
		
		holder.tv_music_item1 = (MarqueeTextView) convertView
				.findViewById(R.id.tv_music_item1);
		holder.tv_music_item1.setText(m.getTitle());
		
		
		holder.tv_music_item2= (MarqueeTextView) convertView
				.findViewById(R.id.tv_music_item2);
		holder.tv_music_item2.setText(m.getSinger());
		
		holder.tv_music_item3= (MarqueeTextView) convertView
				.findViewById(R.id.tv_music_item3);
		holder.tv_music_item3.setText(toTime((int)m.getTime()));
		holder.img_SongPlaying.setVisibility(View.GONE);
		
		
	
		
		if(bDelete)
		{
			// A new listener with this bind's position is set each time, so a recycled row deletes
			// the song it now shows.
			holder.img_SongPlay.setOnClickListener(new lvButtonListener(position));
			holder.img_SongPlay.setImageResource(R.drawable.glb_icodel);
			holder.img_SongPlay.setVisibility(View.VISIBLE);
		}
		else
		{
			holder.img_SongPlay.setVisibility(View.GONE);
		}
		
		// Disabled so it takes no touches; setSelectView and the flags drive it.
		holder.chk_select.setEnabled(false);
		convertView.setTag(holder);
		
		holder.img_SongList.setImageResource(R.drawable.sel_b02_icolst_list);
		return convertView;
	}

	class lvButtonListener implements View.OnClickListener {
		private int position;

		lvButtonListener(int pos) {
			position = pos;
		}

		@Override
		public void onClick(View v) 
		{
			
			removeItem(position);
			
				
		}
	}
	
	/**
	 * Position must be in range or ArrayList.remove throws. The check flags of the rows below move
	 * up with them. The list is changed and redrawn before the broadcast goes out.
	 */
	public void removeItem(int position)
	{
		 listMusic.remove(position);
		 // Flags after the removed index move left by one, e.g. [a,b,c,d] removing 1 gives
		 // [a,c,d,d], and the copy then trims it to [a,c,d].
		 for (int i = position; i + 1 < listSelectd.length; i++)
		 	listSelectd[i] = listSelectd[i + 1];
		 listSelectd = Arrays.copyOf(listSelectd, listMusic.size());
	     notifyDataSetChanged();
	     
	     Intent mIntent = new Intent("action.airplay_alistactivity.deleteonemusic");
		 context.sendBroadcast(mIntent);
	}
	
	/**
	 * Flips the row's check, stores it in the flags and returns it; false for a null view, which
	 * must carry the ViewHolder tag.
	 */
	public boolean setSelectView(int position,View convertView)
	{
		boolean isCheck = false;
		if(convertView!=null)
		{	
			   ViewHolder mholder = (ViewHolder)convertView.getTag();
			  
			   if(mholder.chk_select.isChecked())
			   {	
				   	
				   mholder.chk_select.setChecked(false);
				   listSelectd[position] = false;
			   }
			   else
			   {	
				  
				   mholder.chk_select.setChecked(true);
				   listSelectd[position] = true;
			   }
			   isCheck = mholder.chk_select.isChecked();
		}
		return isCheck;
	}
	
	
	
	public void setmusicBeanSelect(MusicBean musicBean)
	{
		 musicBeanSelect = musicBean;
	}
	
	
	/**
	 * Reads the given view's checkbox; position plays no part and a null view gives false.
	 */
	public boolean getSelectView(int position,View convertView)
	{
		boolean isCheck = false;
		if(convertView!=null)
		{	
			   ViewHolder mholder = (ViewHolder)convertView.getTag();
			   
			   
			   
			   isCheck = mholder.chk_select.isChecked() ;
		}
		return isCheck;
	}
	
	/**
	 * Builds a fresh row with no recycled view or parent, so the result is the stored flag for
	 * that position.
	 */
	public boolean getSelectView(int position)
	{
		View convertView = getView(position, null, null);
		return getSelectView( position, convertView);
	}
	
	public final class ViewHolder {

		public MarqueeTextView tv_music_item2,tv_music_item1,tv_music_item3;
		public ImageButton img_SongList,img_SongPlay;
		public ImageView img_SongPlaying;
		public CheckBox chk_select;
	}

	/**
	 * Turns milliseconds into mm:ss and drops whole hours, e.g. 3725000 ms is 3725 s, minute 62
	 * and second 5, then minute 2, giving 02:05.
	 */
	public String toTime(int time) 
	{
		time /= 1000;
		int minute = time / 60;
		int second = time % 60;
		minute %= 60;
		return String.format("%02d:%02d", minute, second);
	}

}
