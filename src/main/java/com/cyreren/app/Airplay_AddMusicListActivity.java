/*
 * Lets the user pick songs, albums or artists from the device library and add their tracks to
 * either the playing list or a saved playlist. The target comes from the "GetMusic_KeyID" extra,
 * which is either the text "Playing" or a playlist index as a decimal string. The radio group
 * swaps the list between three adapters, and listMusic and listSelectd always describe the list
 * currently shown. Taps mark rows, and the add button expands marked albums and artists into their
 * songs, stores the updated list in MusicSerializableUnit.playListListBean, saves it and leaves
 * the screen.
 */
package com.cyreren.app;

import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.weltalor.app.Adapter.Airplay_AListMusicAdapter;
import com.weltalor.app.Adapter.Airplay_AlbumsAdapter;
import com.weltalor.app.Adapter.Airplay_ArtistsAdapter;
import com.weltalor.app.domain.MusicBean;
import com.weltalor.app.domain.MusicListBean;
import com.weltalor.app.domain.PlayListBean;
import com.weltalor.app.util.Activity_Property;
import com.weltalor.app.util.MusicListUnit;
import com.weltalor.app.util.MusicSerializableUnit;

import java.util.ArrayList;

public class Airplay_AddMusicListActivity extends Airplay_PartyHeaderActivity implements View.OnClickListener,AdapterView.OnItemClickListener,CompoundButton.OnCheckedChangeListener,RadioGroup.OnCheckedChangeListener
{
	private static final String TAG = "Airplay_AddMusicListActivity";
	Button btnAddButton;
	Button btnCancelButton;
	TextView tvHeaderTextView;
	LinearLayout mpick_media_head_hand;
	private ArrayList<MusicBean> listMusic;
    /**
     * Holds one mark per row of listMusic and is rebuilt with it on every tab change, so marks
     * never carry over between tabs.
     */
    private boolean listSelectd[];
    private RadioGroup group;
	private ListView listView;
	private final int Adapter_list=0;
	private final int Adapter_album=1;
	private final int Adapter_singer=2;
	/**
	 * Selects which adapter updateItemSelect and addItemSelect work with.
	 */
	private int Adapter_current=Adapter_list;
	/**
	 * Holds either "Playing" or a playlist index string, and onCreate, onBackPressed and
	 * addItemSelect branch on it.
	 */
	private String music_KeyID;
	public Airplay_AddMusicListActivity() 
	{

	}
	
	Airplay_AListMusicAdapter adapterAListMusicAdapter=null;
	Airplay_AlbumsAdapter adapterAlbumsAdapter=null;
	Airplay_ArtistsAdapter adapterArtistsAdapter=null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		Activity_Property.setWindowFeature(this);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pick_mediapage);
		group=(RadioGroup) findViewById(R.id.pick_media_tab_radiogroup);
		mpick_media_head_hand=(LinearLayout)findViewById(R.id.pick_media_head_hand);
		
		listView= (ListView) findViewById(R.id.media_list);
		btnAddButton= (Button) findViewById(R.id.pick_media_add_button);
		btnCancelButton= (Button) findViewById(R.id.pick_media_cancel_button);
		tvHeaderTextView=(TextView) findViewById(R.id.pick_media_caption);
		
		group.setOnCheckedChangeListener(this);
		btnAddButton.setOnClickListener(this);
		btnCancelButton.setOnClickListener(this);
		
		// The songs tab is loaded first, before the target is read from the intent.
		updateAdapter(Adapter_list,true);//init
		
		Intent get_Intent = this.getIntent();
		if(get_Intent != null) 
		{
			music_KeyID=get_Intent.getExtras().getString("GetMusic_KeyID");
			Log.i(TAG, "music_KeyID = "+music_KeyID);
			String messageString="";
			// The header names the target: the literal "Playing", or the name of the playlist at
			// the parsed index, so "2" gives the third playlist's name.
			if(music_KeyID.equalsIgnoreCase("Playing"))
				messageString=String.format(getResources().getString(R.string.aplaylistadd_header),"Playing");
			else
			{
				PlayListBean palPlayListBean=MusicSerializableUnit.playListListBean.getPlayList().get(Integer.parseInt(music_KeyID));
				messageString=String.format(getResources().getString(R.string.aplaylistadd_header),palPlayListBean.getname());
			}
			tvHeaderTextView.setText(messageString);
			
		}
	}
	
	public void onItemClick(AdapterView<?> parent, View view, int position, long id)
	{
		updateItemSelect(Adapter_current,view,position);
	}
	
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) { }

	public void onClick(View v) 
	{
		if(btnAddButton==v)
		{
			addItemSelect(Adapter_current);
		}
		else if(btnCancelButton==v)
		{
			onBackPressed();
		}
	}
	
	/**
	 * Each tab change rebuilds the list and resets the marks, and the click sound is played
	 * whichever tab was chosen.
	 */
	public void onCheckedChanged(RadioGroup group, int checkedId) 
	{
		if(checkedId == R.id.pick_media_song_radio)
		{
			mpick_media_head_hand.setBackgroundResource(R.drawable.pick_media_head_hand_bg1);
			Adapter_current=Adapter_list;
			updateAdapter(Adapter_list,true);
		}
		else if(checkedId == R.id.pick_media_artist_radio)
		{
			mpick_media_head_hand.setBackgroundResource(R.drawable.pick_media_head_hand_bg2);
			Adapter_current=Adapter_singer;
			updateAdapter(Adapter_singer,true);
		}
		else if(checkedId == R.id.pick_media_album_radio)
		{
			mpick_media_head_hand.setBackgroundResource(R.drawable.pick_media_head_hand_bg3);
			Adapter_current=Adapter_album;
			updateAdapter(Adapter_album,true);
		}
		AudioManager audiomanage=(AudioManager) getSystemService(Context.AUDIO_SERVICE);//添加响声
		audiomanage.playSoundEffect(AudioManager.FX_KEY_CLICK);
	}

	@Override
	public void onBackPressed() 
	{
		 // When the playing list is the target, the current-playlist screen is started before this
		 // one finishes, so going back lands there.
		 if(music_KeyID.equalsIgnoreCase("Playing"))
		 {
			 Intent intent=new Intent(this,Airplay_CurPlayListActivity.class);
			 intent.putExtra("GetMusic_IDType", "Playing");
			 this.startActivity(intent);
		 }
		 super.onBackPressed();
	}
	
	/**
	 * When bcreate is true, the data set for the type is loaded, the marks are reset to its size,
	 * and a new adapter is installed in checkbox mode. When bcreate is false, only the existing
	 * adapter of that type is notified, and an unmatched type does nothing.
	 */
	public void updateAdapter(int AdapterType,boolean bcreate)
	{
		 switch(AdapterType)
		 {
		    case Adapter_list:
		    {
		    	 if(bcreate)
				 {
					 listMusic = MusicListUnit.getMusicData(this);
					 listSelectd = new boolean[listMusic.size()];
					 adapterAListMusicAdapter = new Airplay_AListMusicAdapter(this,listMusic,true);
					 listView.setAdapter(adapterAListMusicAdapter);
					 listView.setOnItemClickListener(this);
				 }
				 else
				 {
					 adapterAListMusicAdapter.notifyDataSetChanged(); 
				 }
		    }
		    break;
		    case Adapter_album:
		    {
		    	 if(bcreate)
				 {
		    		 listMusic = MusicListUnit.getAlbumData(this);
					 listSelectd = new boolean[listMusic.size()];
					 adapterAlbumsAdapter = new Airplay_AlbumsAdapter(this,listMusic,true);
					 listView.setAdapter(adapterAlbumsAdapter);
					 listView.setOnItemClickListener(this);
				 }
				 else
				 {
					 adapterAlbumsAdapter.notifyDataSetChanged(); 
				 }
		    }
		    break;
		    case Adapter_singer:
		    {
		    	if(bcreate)
				 {
		    		 listMusic = MusicListUnit.getArtistData(this);
					 listSelectd = new boolean[listMusic.size()];
					 adapterArtistsAdapter= new Airplay_ArtistsAdapter(this,listMusic,true);
					 listView.setAdapter(adapterArtistsAdapter);
					 listView.setOnItemClickListener(this); 
				 }
				 else
				 {
					 adapterArtistsAdapter.notifyDataSetChanged(); 
				 }
		    }
		    break;
		 }
	}
	
	 /**
	  * Stores the mark state returned by the adapter of the tab currently shown.
	  */
	 private void updateItemSelect(int AdapterType,View view,int position)
	 {
		 switch(AdapterType)
		 {
		    case Adapter_list:
		    {
		    	listSelectd[position]=adapterAListMusicAdapter.setSelectView(position,view);
		    }
		    break;
		    case Adapter_album:
		    {
		    	listSelectd[position]=adapterAlbumsAdapter.setSelectView(position,view);
		    }
		    break;
		    case Adapter_singer:
		    {
		    	listSelectd[position]=adapterArtistsAdapter.setSelectView(position,view);
		    }
		    break;
		 }
	 }
	 
	 /**
	  * Appends every marked row to the target list. Songs are added directly, while albums and
	  * artists are expanded through a lookup of their songs by ID. For example, two marked albums
	  * with 3 and 5 tracks append 8 songs, album by album.
	  */
	 private void addItemSelect(int AdapterType)
	 {
		 Log.i(TAG,"addItemSelect AdapterType = "+AdapterType);
		 Log.i(TAG,"addItemSelect music_KeyID = "+music_KeyID);
		 MusicListBean musicListBean=null;
		 if(music_KeyID.equalsIgnoreCase("Playing"))
    	 {
			musicListBean=MusicSerializableUnit.playListListBean.getListBeanPlaying();
    	 }
		 else
		 {
			 musicListBean=MusicSerializableUnit.playListListBean.getMusicListBean(Integer.parseInt(music_KeyID));
		 }
		 
		 for(int iLoop=0;iLoop<listMusic.size();iLoop++)
		 {
			 if(listSelectd[iLoop])
			 {
			    switch(AdapterType)
				 {
				    case Adapter_list:
				    {
				    	musicListBean.AddMusicListBean(listMusic.get(iLoop));
				    }
				    break;
				    case Adapter_album:
				    {
				    	 ArrayList<MusicBean> tmplistMusic = MusicListUnit.getMusicForAlbum(this,listMusic.get(iLoop).getAlbumID());
				    	 for (int jLoop = 0; jLoop < tmplistMusic.size(); jLoop++) 
						 {
				    		musicListBean.AddMusicListBean(tmplistMusic.get(jLoop));
						 }
				    }
				    break;
				    case Adapter_singer:
				    {
				    	ArrayList<MusicBean> tmplistMusic = MusicListUnit.getMusicForArtist(this,listMusic.get(iLoop).getSingerID());
				    	 for (int jLoop = 0; jLoop < tmplistMusic.size(); jLoop++) 
						 {
				    		musicListBean.AddMusicListBean(tmplistMusic.get(jLoop));
						 }
				    }
				    break;
				 }
			 }
		 }
		 
		 // The result carries an empty bundle.
		 Intent intent=new Intent();
		 Bundle bundle=new Bundle();
		 intent.putExtras(bundle);
		 
		 // Result code 1 is set only for a saved playlist, and the playing-list path sets no
		 // result.
		 if(music_KeyID.equalsIgnoreCase("Playing"))
    	 {
    		MusicSerializableUnit.playListListBean.setListBeanPlaying(musicListBean); 
    	 }
		 else
		 {
			 MusicSerializableUnit.playListListBean.setMusicListBean(musicListBean, Integer.parseInt(music_KeyID));
			 this.setResult(1,intent);
		 }
		 // Saves the whole playlist collection before leaving the screen.
		 MusicSerializableUnit.func_Serializable.SavePlayListListBean(this,MusicSerializableUnit.playListListBean);
		 // Goes through the overridden onBackPressed, so the playing-list path also opens the
		 // current-playlist screen.
		 onBackPressed();
	 }
	
}
