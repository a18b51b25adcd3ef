/*
 * Fills a list of artist rows, one per MusicBean, showing the singer with album and song counts,
 * and shows a checkbox only when the adapter is built in select mode. Check state lives in
 * listSelectd, indexed by position and reset whenever the list is replaced. setSelectView flips a
 * row's checkbox through the ViewHolder that getView stores as the row's tag. The per-row play
 * listener loads the songs MusicList returns for that artist's singer ID into the shared
 * MusicSerializableUnit play list, saves it, starts Airplay_MusicService and broadcasts a
 * notification request.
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

public class Airplay_ArtistsAdapter extends BaseAdapter {
	
	private Context context;
	private List<MusicBean> listMusic;
	private boolean bSelect=false;
	private int bPlaySelectIndex=-1;
    private MusicBean musicBeanSelect=null;
	
	public Airplay_ArtistsAdapter(Context context,List<MusicBean> listMusic,boolean bSelect) {
		this.context=context;
		this.listMusic=listMusic;
		this.bSelect=bSelect;
		// One flag per row, all false at first; positions index into listMusic, so the array has
		// to be rebuilt whenever the list changes.
		listSelectd=new boolean[listMusic.size()];
	}

	public void setListItem(List<MusicBean> list) {
		this.listMusic=list;
		// Replacing the list clears every check, since the new array starts all false; nothing
		// here calls notifyDataSetChanged, so the caller must redraw.
		listSelectd=new boolean[listMusic.size()];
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
			convertView = inflater.inflate(R.layout.airplay_playlistlistview,null);
	
			holder = new ViewHolder();
			// Only these four views are cached when a row is created; the three text views are
			// looked up again on every call below.
			holder.chk_select=(CheckBox)convertView.findViewById(R.id.playlist_list_item_checkbox);
			holder.img_SongList=(ImageButton)convertView.findViewById(R.id.img_SongList);
			holder.img_SongPlaying=(ImageView)convertView.findViewById(R.id.img_SongPlaying);
			holder.img_SongPlay=(ImageButton)convertView.findViewById(R.id.img_SongPlay);
	
	
		} else {
			holder = (ViewHolder) convertView.getTag();
		}	
	
		
		
		MusicBean m=listMusic.get(position);
		 
		holder.tv_music_item1=(MarqueeTextView)convertView.findViewById(R.id.tv_music_item1);
		holder.tv_music_item1.setText(m.getSinger());
		
		holder.tv_music_item2=(MarqueeTextView)convertView.findViewById(R.id.tv_music_item2);
		// The count is concatenated in front of a localized suffix string, so 3 albums shows as 3
		// followed by the albums text.
		holder.tv_music_item2.setText(m.getAlbumCount()+context.getResources().getString(R.string.airplay_curlistalbums));
		
		holder.tv_music_item3=(MarqueeTextView)convertView.findViewById(R.id.tv_music_item3);
		holder.tv_music_item3.setText(m.getSongCount()+context.getResources().getString(R.string.airplay_curlistsongs)) ;

		holder.img_SongList.setImageResource(R.drawable.sel_b02_icolst_artist);

		holder.img_SongPlaying.setVisibility(View.GONE);
		
		// Disabled so a tap on the box itself does nothing; its state changes through
		// setSelectView.
		holder.chk_select.setEnabled(false);
		if(bSelect){
			holder.chk_select.setVisibility(View.VISIBLE);
			holder.img_SongPlay.setVisibility(View.GONE);
		}else
		{
			holder.chk_select.setVisibility(View.GONE);
			holder.img_SongPlay.setVisibility(View.GONE);
		}
		
		// Restores the stored check for this position, because a recycled row would otherwise keep
		// the previous row's state.
		if(listSelectd[position]==true)
		{
			holder.chk_select.setChecked(true);

		}else
		{	holder.chk_select.setChecked(false);}
		
		// Setting the tag after binding lets setSelectView later read the same holder back from
		// the row.
		convertView.setTag(holder);
		 holder.img_SongPlay.setOnClickListener(new lvButtonListener(position));
		 return convertView;
	   }
	/**
	 * Click handler bound to one row position; it reads listMusic at click time, so that position
	 * must still be in range when the click happens.
	 */
	class lvButtonListener implements View.OnClickListener{
  
		 private int position;
		 lvButtonListener(int pos){
		  position = pos;
		    }

		   @Override
		   public void onClick(View v) {
		   
		      MusicListBean musicListBean=new MusicListBean();    
		      MusicBean m=listMusic.get(position);
		      ArrayList<MusicBean> list=MusicList.getMusicForArtist(context, m.getSingerID());
		      musicListBean.setMusicList(list);
		      // An artist with no songs leaves the current play list and the service untouched.
		      if(list.size()>0)
		      {  
		    	  // The new list becomes the playing list, starting at its first song with index
		    	  // 0, and is saved before the service is started with the play extra.
		    	  MusicSerializableUnit.playListListBean.setListBeanPlaying(musicListBean,list.get(0),0);    
				  MusicSerializableUnit.playListListBean.setmusicBeanOldPlay(list.get(0));
				  MusicSerializableUnit.func_Serializable.SavePlayListListBean(context,MusicSerializableUnit.playListListBean);
		          Intent intent = new Intent(context, Airplay_MusicService.class);
		          intent.putExtra("play", "play");
		          context.startService(intent);
		          setmusicBeanSelect(MusicSerializableUnit.playListListBean.getmusicBeanPlaying()); 
		          notifyDataSetChanged();
		          showNotifiction();
		      }
		   }

}

	/**
	 * Broadcasts a bare intent with the notification action and no extras; any receiver registered
	 * for that action decides what to show.
	 */
	public void showNotifiction()
	{
		Intent mIntent = new Intent("action.musicservice.airplay.shownotifiction");
		context.sendBroadcast(mIntent);
	}
	
	private  boolean[] listSelectd;

	  /**
	   * Returns the row's new check state, or false when convertView is null, in which case
	   * listSelectd is left unchanged; convertView must be a row from getView so its tag holds a
	   * ViewHolder.
	   */
	  public boolean setSelectView(int position, View convertView) {
		  boolean bSelect=false;    
		  if (convertView != null) {
			  ViewHolder mholder = (ViewHolder) convertView.getTag();  
			  if(mholder.chk_select.isChecked()){
				  mholder.chk_select.setChecked(false);
		          listSelectd[position]=false;
		  	
			  }else{
				  mholder.chk_select.setChecked(true);	 
				  listSelectd[position]=true;
			  }	      
			  bSelect=mholder.chk_select.isChecked();
		  }
		  return bSelect;
	  }     
	  public void setSelectViewIndex(int pos)
	  {
		  bPlaySelectIndex=pos;
	  }     

	  public void setmusicBeanSelect(MusicBean musicBean)
	  {
		  this.musicBeanSelect=musicBean;
	  }   
	
	/**
	 * Converts milliseconds to mm:ss with minutes wrapped at 60, so hours drop out: 3,725,000 ms
	 * gives 3725 s, which is 62 min 5 s, shown as 02:05.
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
