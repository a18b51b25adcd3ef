/*
 * Shows one row per album, built from MusicBean entries, with album name, singer and song count.
 * Per-row check state is kept in listSelectd and set back on each bind; the play button is hidden
 * in both modes. The play listener fetches the album's songs by album ID through MusicList and,
 * when there are any, saves the shared playListListBean, starts Airplay_MusicService with "play",
 * records the playing song, redraws and broadcasts a notification action.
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
import com.weltalor.app.util.MusicList;
import com.weltalor.app.util.MusicSerializableUnit;
import com.cyreren.app.Airplay_MusicService;
import com.cyreren.app.R;

import java.util.ArrayList;
import java.util.List;

public class Airplay_AlbumsAdapter extends BaseAdapter {

	private Context context;
	private List<MusicBean> listMusic;
	/**
	 * Check flag per row, indexed by position and sized to listMusic whenever a list is set.
	 */
	private boolean[] listSelectd;
	private boolean bSelect=false;

	/**
	 * Set only through setSelectViewIndex; -1 until then.
	 */
	private int bPlaySelectIndex = -1;
	/**
	 * Song read from the shared playing state after a play tap.
	 */
	private MusicBean musicBeanSelect;

	public Airplay_AlbumsAdapter(Context context, List<MusicBean> listMusic,
			boolean bSelect) 
	{
		this.context = context;
		this.listMusic = listMusic;
		this.bSelect = bSelect;
		// listMusic must not be null, since its size is read here.
		listSelectd = new boolean[listMusic.size()];
	}

	/**
	 * Takes the caller's list without copying and clears every check flag; no redraw is made here.
	 */
	public void setListItem(List<MusicBean> listMusic)
	{
		this.listMusic = listMusic;
		listSelectd = new boolean[listMusic.size()];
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
			holder = new ViewHolder();

			convertView = LayoutInflater.from(context).inflate(R.layout.airplay_playlistlistview, null);
			holder.chk_select =( CheckBox)convertView.findViewById(R.id.playlist_list_item_checkbox);
			holder.img_SongList = (ImageButton)convertView.findViewById(R.id.img_SongList);
			holder.img_SongPlaying = (ImageView)convertView.findViewById(R.id.img_SongPlaying);
			holder.img_SongPlay = (ImageButton)convertView.findViewById(R.id.img_SongPlay);
		} 
		else 
		{
			holder = (ViewHolder) convertView.getTag();
		}

		MusicBean m = listMusic.get(position);

		holder.tv_music_item1 = (MarqueeTextView) convertView
				.findViewById(R.id.tv_music_item1);
		holder.tv_music_item1.setText(m.getAlbum());


		holder.tv_music_item2= (MarqueeTextView) convertView
				.findViewById(R.id.tv_music_item2);
		holder.tv_music_item2.setText(m.getSinger());

		holder.tv_music_item3= (MarqueeTextView) convertView
				.findViewById(R.id.tv_music_item3);

		// Song count plus a resource string, e.g. 9 gives "9" then that text.
		String messageString = m.getSongCount() + context.getResources().getString(R.string.airplay_curlistsongs);
		holder.tv_music_item3.setText(messageString);


		holder.img_SongPlaying.setVisibility(View.GONE);
		holder.chk_select.setEnabled(false);
		if(bSelect)
		{	
			holder.chk_select.setVisibility(View.VISIBLE);
			holder.img_SongPlay.setVisibility(View.GONE);
		}
		else
		{	
			holder.chk_select.setVisibility(View.GONE);

			holder.img_SongPlay.setVisibility(View.GONE);

		}

		// Check state is applied even when the box is hidden, so a recycled row never keeps
		// another album's check.
		if(listSelectd[position])
		{
			holder.chk_select.setChecked(true);
		}
		else
		{
			holder.chk_select.setChecked(false);
		}

		convertView.setTag(holder);

		holder.img_SongList.setImageResource(R.drawable.sel_b02_icolst_album);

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

			MusicListBean musicListBean = new MusicListBean();
			MusicBean m = listMusic.get(position);


			// Songs are looked up by the album's ID; the result's size is read below, so it must
			// not be null.
			ArrayList<MusicBean>list = MusicList.getMusicForAlbum(context,m.getAlbumID());
			musicListBean.setMusicList(list);

			// An album with no songs does nothing.
			if(list.size()>0)
			{
				MusicSerializableUnit.func_Serializable.SavePlayListListBean(context,MusicSerializableUnit.playListListBean);




				Intent intent = new Intent(context, Airplay_MusicService.class);
				intent.putExtra("play", "play");
				context.startService(intent);


				// startService returns before the service handles the intent, so this takes
				// whatever playing song playListListBean holds at this moment.
				setmusicBeanSelect(MusicSerializableUnit.playListListBean.getmusicBeanPlaying());

				notifyDataSetChanged();

				showNotifiction();
			}	
		}
	}

	public void showNotifiction()
	{
		Intent mIntent = new Intent("action.musicservice.airplay.shownotifiction");
		context.sendBroadcast(mIntent);
	}


	/**
	 * Flips the row's checkbox, stores the new state in the flags and returns it, or false for a
	 * null view; the view must carry the ViewHolder tag.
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


	public final class ViewHolder {

		public MarqueeTextView tv_music_item2,tv_music_item1,tv_music_item3;
		public ImageButton img_SongList,img_SongPlay;
		public ImageView img_SongPlaying;
		public CheckBox chk_select;
	}

	public void setSelectViewIndex(int position) 
	{
		this.bPlaySelectIndex = position;
	}

	/**
	 * Milliseconds to mm:ss with partial seconds cut off and hours dropped, e.g. 59999 ms gives 59
	 * s and 00:59.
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
