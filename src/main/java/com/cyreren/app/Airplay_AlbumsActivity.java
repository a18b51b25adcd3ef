/*
 * Lists the device's albums with their count in the header and opens an album's songs in
 * Airplay_AListActivity when it is tapped. The adapter is given the currently playing song each
 * time it is built or refreshed. The playlist page layout is reused with the parent's add and
 * clear controls hidden.
 */
package com.cyreren.app;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.weltalor.app.Adapter.Airplay_AlbumsAdapter;
import com.weltalor.app.domain.MusicBean;
import com.weltalor.app.util.Activity_Property;
import com.weltalor.app.util.MusicListUnit;
import com.weltalor.app.util.MusicSerializableUnit;

import java.util.ArrayList;

public class Airplay_AlbumsActivity extends
		Airplay_PartyHeaderActivity implements AdapterView.OnItemClickListener,View.OnClickListener
{
	 ArrayList<MusicBean> listMusic;
	 private ListView albumListView;
	 Airplay_AlbumsAdapter adapter;
	 
	 @Override
	 protected void onCreate(Bundle savedInstanceState) 
	 {
		 Activity_Property.setWindowFeature(this);
		 super.onCreate(savedInstanceState);
	     setContentView(R.layout.activity_playlistpage);
	     // Albums are loaded once here, so the header count reflects this load.
	     listMusic = MusicListUnit.getAlbumData(this);
	     albumListView=(ListView)this.findViewById(R.id.lv_playlist);
	     super.InitHeaderCountrol();
	     super.InitTurnCountrol();
	     super.set_AddVisuable(false);
	     super.set_ClearVisuable(false);
	     super.settv_paneltext_Message(getResources().getString(R.string.airplaylist_album)+"("+Integer.toString(listMusic.size())+")");
	     updateAdapter(true);
	     
	 }
	 
	 /**
	  * onStart runs after onCreate and on every return to this screen, refreshing the playing-song
	  * highlight that other screens may have changed.
	  */
	 @Override
	 protected void onStart() 
	 {
		 super.onStart();
		 updateAdapter(false);
	 }
	 
	 /**
	  * When bCreate is true, a non-checkbox adapter is built; otherwise the existing one is
	  * notified. Both paths first pass the playing song.
	  */
	 private void updateAdapter(boolean bCreate)
	 {
		 if(bCreate)
		 {
			 adapter=new Airplay_AlbumsAdapter(this,listMusic,false);
			 adapter.setmusicBeanSelect(MusicSerializableUnit.playListListBean.getmusicBeanPlaying());
			 albumListView.setAdapter(adapter);
			 albumListView.setOnItemClickListener(this);
		 }
		 else
		 {
			 adapter.setmusicBeanSelect(MusicSerializableUnit.playListListBean.getmusicBeanPlaying());
			 adapter.notifyDataSetChanged(); 
		 }
	 }
	 
	 public void onItemClick(AdapterView<?> parent, View view, int position, long id) 
	 {

		 Intent intent = new Intent(this, Airplay_AListActivity.class);
		 Bundle bundle = new Bundle();
		 // Passes the album ID with type "Album_ID", along with the album bean itself as a
		 // serializable extra.
		 bundle.putString("GetMusic_KeyID", listMusic.get(position).getAlbumID());
		 bundle.putString("GetMusic_IDType", "Album_ID");
		 bundle.putSerializable("MusicBean", listMusic.get(position));
		 intent.putExtras(bundle);
		 this.startActivity(intent);	 
	 }
	
	 public void onClick(View v) 
	 {
		if(v==(super.get_ReturnTextView()))
		{
			 onBackPressed();
		}
		else if(v==super.get_SelDevTextView())
		{
			super.onselDevClick();
		}

		else 
         onTurnClick(v);
	 }
	 
	 @Override
	 public void onBackPressed()
	 {
	  	 super.onBackPressed();
	 }
}
