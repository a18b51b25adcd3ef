/*
 * Shows each playlist as a row with its name and song count, with a checkbox only in select mode.
 * A row's play button plays that playlist from the shared MusicSerializableUnit.playListListBean
 * state, saves it, starts Airplay_MusicService and broadcasts a notification action. Check states
 * live in listSelectd, flipped by setSelectView and put back by getView.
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
import com.weltalor.app.domain.MusicListBean;
import com.weltalor.app.domain.PlayListBean;
import com.weltalor.app.util.MusicSerializableUnit;
import com.cyreren.app.Airplay_MusicService;
import com.cyreren.app.R;

import java.util.ArrayList;
import java.util.List;


public class Airplay_APlayListAdapter extends BaseAdapter {

	private Context context;

	private List<PlayListBean> playList;
	private boolean bSelect=false;
	/**
	 * One check flag per playlist, indexed by position; every one is reset whenever the list is
	 * set.
	 */
	private boolean[] listSelectd;
	
	
	
	
	/**
	 * Position of the playlist last started from its play button; -1 until one is.
	 */
	int bPlaySelectIndex = -1;
	
	public Airplay_APlayListAdapter(Context context,List<PlayListBean> playList,
			boolean bSelect) 
	{
		this.context = context;
		this.playList = playList;
		this.bSelect = bSelect;
		// playList must not be null, since its size is read here.
		listSelectd = new boolean[playList.size()];
	}

	/**
	 * Takes the caller's list as is, without a copy, and clears every check flag; it does not
	 * redraw, so notifyDataSetChanged is up to the caller.
	 */
	public void setListItem(List<PlayListBean> playList)
	{
		this.playList = playList;
		listSelectd = new boolean[playList.size()];
	}

	public int getCount() {

		return playList.size();
	}

	public Object getItem(int arg0) {

		return playList.get(arg0);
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

		
		PlayListBean m = playList.get(position);
		
		holder.tv_music_item1 = (MarqueeTextView) convertView
				.findViewById(R.id.tv_music_item1);
		holder.tv_music_item1.setText(m.getname());
		
		
		holder.tv_music_item2= (MarqueeTextView) convertView
				.findViewById(R.id.tv_music_item2);
		
		// Song count followed by a resource string, e.g. 12 songs gives "12" and then that text
		// with no space added.
		String messageString = Integer.toString(m.getmusic_num()) + context.getResources().getString(R.string.airplay_curlistsongs);
		holder.tv_music_item2.setText(messageString);
		
		
		holder.img_SongPlaying.setVisibility(View.GONE);
		
		// Disabled so the checkbox takes no touches. Its checked state is kept per position in
		// listSelectd and put back on every bind, since a recycled row keeps the previous check.
		holder.chk_select.setEnabled(false);
		
		if(bSelect)
		{	
			holder.chk_select.setVisibility(View.VISIBLE);
			holder.img_SongPlay.setVisibility(View.GONE);
			// Check flags are applied only in select mode, where the box is visible.
			holder.chk_select.setChecked(listSelectd[position]);
		}
		else
		{	
			holder.chk_select.setVisibility(View.GONE);
		}
		convertView.setTag(holder);
		
		holder.img_SongList.setImageResource(R.drawable.sel_b02_icolst_list);
		
		// Each bind sets a listener holding this row's position.
		holder.img_SongPlay.setOnClickListener(new lvButtonListener(position));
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
			
			
			// Plays the whole playlist from its first song. A copy of its songs goes into a new
			// MusicListBean, song 0 is marked as playing and as last played, the state is saved,
			// and then the service is started with "play".
			MusicListBean musicListBean = new MusicListBean();
			// The row position indexes the shared playListListBean, not playList, so both must
			// list playlists in the same order.
			ArrayList<MusicBean>list = MusicSerializableUnit.playListListBean.getMusicListBean(position).getMusicList();
			// The songs are copied into a new list, so the playing list is a separate ArrayList
			// from the stored playlist's.
			musicListBean.setMusicList(new ArrayList<MusicBean>(list));
			
			// An empty playlist does nothing: no state change, no service start, no broadcast.
			if(list.size()>0)
			{
				
				
				MusicSerializableUnit.playListListBean.setListBeanPlaying(musicListBean,list.get(0),0);
				MusicSerializableUnit.playListListBean.setmusicBeanOldPlay(list.get(0));
				MusicSerializableUnit.func_Serializable.SavePlayListListBean(context,MusicSerializableUnit.playListListBean);
				
				 
				
				
				Intent intent = new Intent(context, Airplay_MusicService.class);
				intent.putExtra("play", "play");
				context.startService(intent);
				
				
				
				setSelectViewIndex(position);;
				notifyDataSetChanged();
				showNotifiction();
			}
			
		}
	}
	
	
	/**
	 * Sends the bare action with no extras.
	 */
	public void showNotifiction()
	{
		Intent mIntent = new Intent("action.musicservice.airplay.shownotifiction");
		context.sendBroadcast(mIntent);
	}
	
	
	/**
	 * Flips the row's checkbox, stores the new state in listSelectd and returns it, or false when
	 * convertView is null. convertView must carry the ViewHolder tag set by getView.
	 */
	public  boolean setSelectView(int position,View convertView)
	{
		boolean isCheck = false;
		if(convertView!=null)
		{	
			   ViewHolder mholder = (ViewHolder)convertView.getTag();
			   if(mholder.chk_select.isChecked())
			   {
				   mholder.chk_select.setChecked(false);
			   }
			   else
			   {
				   mholder.chk_select.setChecked(true);
			   }
			   isCheck = mholder.chk_select.isChecked();
			   listSelectd[position] = isCheck;
		}
		return isCheck;
	}
	
	public final class ViewHolder {

		public MarqueeTextView tv_music_item2,tv_music_item1,tv_music_item3;
		public ImageButton img_SongList,img_SongPlay;
		public ImageView img_SongPlaying;
		public CheckBox chk_select;
	}

	/**
	 * Only stores the index; it does not redraw.
	 */
	public void setSelectViewIndex(int position) 
	{
		this.bPlaySelectIndex = position;
	}
	
}
