/*
 * Backs the current-play-list view: it keeps its own copy of the given songs and shows title,
 * singer and mm:ss duration per row. Two modes come from the constructor: select mode shows a
 * checkbox whose state is kept per position in listSelectd, and delete mode shows a button whose
 * click calls removeItem. The row whose URL equals the bean set by setmusicBeanSelect gets a
 * playing marker. setMusicBeanList rebuilds listSelectd and removeItem shortens it, so it keeps
 * the list's length.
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

public class Airplay_CurPlayMusicAdapter extends BaseAdapter {
	
	private Context context;
	private ArrayList<MusicBean> listMusic;
	private boolean bSelect=false;
	private boolean bDelete=false;
	private boolean[] listSelectd;

	private MusicBean musicBeanSelect=null;
	
	public Airplay_CurPlayMusicAdapter(Context context,List<MusicBean> listMusic,boolean bSelect) {
		this.context=context;
		
		this.bSelect=bSelect;
		// Copies the given list, so later changes to the caller's list do not reach this adapter;
		// a null list gives an empty adapter.
		setMusicBeanList(listMusic);
		
	}
	
	public Airplay_CurPlayMusicAdapter(Context context,List<MusicBean> listMusic,boolean bSelect,boolean bDelete) {
		this.context=context;
		
		this.bSelect=bSelect;
		this.bDelete=bDelete;
		setMusicBeanList(listMusic);
	
	}
	
	public void setMusicBeanList(List<MusicBean> list)
	{   this.listMusic=new ArrayList<MusicBean> ();
		if(list!=null)
		{
			for(int iLoop=0;iLoop<list.size();iLoop++)
			{
				this.listMusic.add(list.get(iLoop));
			}
		}
		listSelectd = new boolean[this.listMusic.size()];
	}
	
	/**
	 * Returns the adapter's own list, not a copy; adding or removing through it leaves listSelectd
	 * at the old length.
	 */
	public ArrayList<MusicBean> getMusicBeanList()
	{
		return this.listMusic;
	}
	
	@Override
	public int getCount() {
		return listMusic.size();
	}

	@Override
	public Object getItem(int arg0) {
		return listMusic.get(arg0);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	
	
    @Override
	public View getView(int position, View convertView,ViewGroup parent) {
		
		ViewHolder holder = null;
		if (convertView == null) {
			LayoutInflater inflater = LayoutInflater.from(context);
			convertView = inflater.inflate(R.layout.airplay_curplaylistlistview,null);
	
			holder = new ViewHolder();
			holder.chk_select=(CheckBox)convertView.findViewById(R.id.playlist_list_item_checkbox);
			holder.img_SongList=(ImageButton)convertView.findViewById(R.id.img_SongList);
			holder.img_SongPlaying=(ImageView)convertView.findViewById(R.id.img_SongPlaying);
			holder.img_SongPlay=(ImageButton)convertView.findViewById(R.id.img_SongPlay);
	
	
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		if(bSelect){
			holder.chk_select.setVisibility(View.VISIBLE);
			// The check is kept per position, since a recycled row keeps the previous row's check.
			holder.chk_select.setChecked(listSelectd[position]);
		}else
		{
			holder.chk_select.setVisibility(View.GONE);
		}
		
		MusicBean m=listMusic.get(position);
		holder.tv_music_item1=(MarqueeTextView)convertView.findViewById(R.id.tv_music_item1);
		holder.tv_music_item1.setText(m.getTitle());
		holder.tv_music_item2=(MarqueeTextView)convertView.findViewById(R.id.tv_music_item2);
		holder.tv_music_item2.setText(m.getSinger());
		holder.tv_music_item3=(MarqueeTextView)convertView.findViewById(R.id.tv_music_item3);
		holder.tv_music_item3.setText(this.toTime((int)m.getTime()) ) ;

		  // Hidden first on every bind so a recycled row does not keep a marker; it is shown again
		  // only on the URL match below.
		  holder.img_SongPlaying.setVisibility(View.GONE);    
		
		if(musicBeanSelect!=null){
			// Songs are matched by URL rather than by object, so a different bean with the same
			// URL also gets the marker.
			if(m.getUrl().equals(musicBeanSelect.getUrl()))
				holder.img_SongPlaying.setVisibility(View.VISIBLE);
		}

		if(bDelete){
			// The listener is rebound on each bind because a recycled row may now stand for a
			// different position.
			holder.img_SongPlay.setOnClickListener(new lvButtonListener(position));    
			holder.img_SongPlay.setImageResource(R.drawable.glb_icodel);
		    holder.img_SongPlay.setVisibility(View.VISIBLE);
		}else
	   	{
			holder.img_SongPlay.setVisibility(View.GONE);
		}
		

		// Disabled so a tap on the box does nothing; only setSelectView changes it.
		holder.chk_select.setEnabled(false);
		
		
		convertView.setTag(holder);
		
	
		holder.img_SongList.setImageResource(R.drawable.sel_b02_icolst_list);
		
		return convertView;
	   }
	
    
	class lvButtonListener implements View.OnClickListener{
		  
		 private int position;
		 lvButtonListener(int pos){
		  position = pos;
		    }

		   @Override
		   public void onClick(View v) {
		   
		       removeItem(position);
		   }

	}
    
	  /**
	   * Removes from the adapter's own copy, with its check flag, refreshes, then broadcasts
	   * without extras, so receivers are not told which item went. position must be in range.
	   */
	  public void removeItem(int position ) {
		  listMusic.remove(position);
		  // Shifts the flags after the removed position one step left: [a,b,c] with position 1
		  // becomes [a,c,c], and the copy below trims it to [a,c].
		  for (int i = position; i + 1 < listSelectd.length; i++)
		  	listSelectd[i] = listSelectd[i + 1];
		  listSelectd = Arrays.copyOf(listSelectd, listMusic.size());
		  this.notifyDataSetChanged();
		  Intent mIntent = new Intent("action.airplay_alistactivity.deleteonemusic");
		  context.sendBroadcast(mIntent);
	  } 
	  
	  
	  /**
	   * Flips the row's checkbox and keeps the new state in listSelectd for its position.
	   */
	  public boolean setSelectView(int position, View convertView) {
		  boolean bSelect=false;    
		  if (convertView != null) {
			  ViewHolder mholder = (ViewHolder) convertView.getTag();  
			  if(mholder.chk_select.isChecked()){
				  mholder.chk_select.setChecked(false);

			  }else{
				  mholder.chk_select.setChecked(true);	      
			  }	      
			  bSelect=mholder.chk_select.isChecked();
			  listSelectd[position]=bSelect;
		  }
		  return bSelect;
	  }    
	  
	  public void setmusicBeanSelect(MusicBean musicBean)
	  {
		  this.musicBeanSelect=musicBean;
	  }   
	  
	  
	  /**
	   * Reads the check straight from the row's holder, so it reflects what was last drawn; a null
	   * row gives false.
	   */
	  public boolean getSelectView(int position, View convertView) {
		  boolean bSelect=false;    
		  if (convertView != null) {
			  ViewHolder mholder = (ViewHolder) convertView.getTag();  
		  
			  bSelect=mholder.chk_select.isChecked();
		  }
		  return bSelect;
	  }
	  
	  /**
	   * Inflates a new row instead of finding a shown one; in select mode the answer comes from
	   * listSelectd for that position.
	   */
	  public boolean getSelectView(int position) {
		  
		  View convertView=this.getView(position, null, null);
		  boolean bSelect=getSelectView(position, convertView);
		  return bSelect;
	  }
	  
	  
	  /**
	   * Same mm:ss conversion used for each row's duration: 59,000 ms gives 00:59, and minutes
	   * wrap at 60, so 3,660,000 ms gives 61 min 0 s, shown as 01:00.
	   */
	  public String toTime(int time) {

			time /= 1000;
			int minute = time / 60;
			int second = time % 60;
			minute %= 60;
			return String.format("%02d:%02d", minute, second);
		}
	  
   public final class ViewHolder {
		
		public CheckBox chk_select;
	   	public MarqueeTextView tv_music_item1;
	   	public MarqueeTextView tv_music_item2;
	   	public MarqueeTextView tv_music_item3;
	
	   	public ImageButton img_SongPlay;
	   	public ImageButton img_SongList;
	   	public ImageView  img_SongPlaying;
	}
		
	}
