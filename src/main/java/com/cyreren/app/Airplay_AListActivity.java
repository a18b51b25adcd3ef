/*
 * Shows one list of songs (an album, an artist, the whole library, the playing queue or a saved
 * playlist), chosen by the GetMusic_IDType and GetMusic_KeyID extras, and lets the user start
 * playback or edit the list. onCreate builds a broadcast filter, lets InitControl fill the static
 * listMusic and the header text by type and possibly add an action to the filter, then
 * updateAdapter(true) binds an adapter before the receiver is registered. onStart only refreshes
 * the now-playing highlight. Every edit goes to the shared MusicSerializableUnit.playListListBean
 * and is saved through func_Serializable before the view is refreshed. Broadcasts for song
 * deletion and playback completion keep the stored lists and the highlight in step with other
 * screens.
 */
package com.cyreren.app;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.weltalor.app.Adapter.Airplay_AListItemMusicAdapter;
import com.weltalor.app.Adapter.Airplay_AListMusicAdapter;
import com.weltalor.app.Const.MusicField;
import com.weltalor.app.domain.MusicBean;
import com.weltalor.app.domain.MusicListBean;
import com.weltalor.app.domain.PlayListBean;
import com.weltalor.app.util.Activity_Property;
import com.weltalor.app.util.DeviceInfoSelectUnit;
import com.weltalor.app.util.MusicListUnit;
import com.weltalor.app.util.MusicSerializableUnit;

import java.util.ArrayList;

public class Airplay_AListActivity extends Airplay_PartyHeaderActivity implements AdapterView.OnItemClickListener, View.OnClickListener {
	
	private String TAG = "AListActivity";
	private ListView listView = null;
	private Context context = null;
	/**
	 * Either a lookup key for the MusicListUnit queries or, for saved playlists, a decimal index
	 * into playListListBean's playlists; onClick overwrites it with "Playing" for the playing
	 * queue.
	 */
	private String music_KeyID;
	/**
	 * Picks the branch in almost every method: Album_ID, Artist_ID, All_ID, PlayListItem, Playing
	 * or any other value, always compared without case.
	 */
	private String music_IDType;
	/**
	 * Read only for the album or artist name in the header.
	 */
	private MusicBean musicBean;
	private Intent intent_Item = null;
	private MusicAListBroadcastReceiver receiver;
	private Airplay_AListMusicAdapter adapter;
	
	/**
	 * Dialog id passed to showDialog and matched in onCreateDialog.
	 */
	private static final int SING_INPUT_DIALOG = 1; 
	private LinearLayout ll_playlist_song_edit_bar;
	private LinearLayout ll_turnpage;
	private Button playlist_song_edit_button_remove;
	private Button playlist_song_edit_button_rename;
	private Button playlist_song_edit_button_clear;
	  private Button playlist_song_edit_button_cancel;
  
	/**
	 * Kept as a field so InitControl can add an action before onCreate registers the receiver.
	 */
	private IntentFilter filter;
	
	/**
	 * The list on screen; replaced by InitControl and updateMusicList and held in a static field
	 * rather than per instance.
	 */
	public	static ArrayList<MusicBean> listMusic = null;
	
	
    /** Called when the activity is first created. */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Called before super.onCreate and setContentView.
        Activity_Property.setWindowFeature(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_playlistpage);
        
        context = this;
        receiver = new MusicAListBroadcastReceiver();
        filter = new IntentFilter("com.weltalor.app.alist");
        filter.addAction("action.airplay_alistactivity.savelistbean");
        filter.addAction("com.weltalor.app.completion");

          // InitControl must run before updateAdapter because it sets music_IDType and listMusic,
          // and after the filter exists because the fallback branch adds an action to it.
          InitControl();
          updateAdapter(true);
          
          // Only one of the two delete actions ever enters the filter: this one for PlayListItem,
          // the playing-queue one for the fallback branch.
          if(music_IDType.equalsIgnoreCase("PlayListItem")){
        	  filter.addAction("action.airplay_alistitemactivity.deleteonemusic");
          }
          
        // Registered last so every action added above is included; actions added afterwards would
        // not take effect.
        registerReceiver(receiver, filter);
    }
    
    @Override
    protected void onStart() {

      super.onStart();        
      // Also runs right after onCreate, so the first highlight is set twice; when returning from
      // the player it picks up the song now playing.
      updateAdapter(false);
    }
     
    @Override  
    public void onDestroy()  
    {  
    	// Pairs with registerReceiver in onCreate.
    	unregisterReceiver(receiver);
    	
        super.onDestroy();  
    }  
    
    private void InitControl(){
    	
    	InitHeaderCountrol();
        InitTurnCountrol();
        
        Intent get_Intent = getIntent();
        Bundle bundle = null;
        if (get_Intent != null) {
        	bundle = get_Intent.getExtras();
        	music_KeyID = bundle.getString("GetMusic_KeyID");
			music_IDType = bundle.getString("GetMusic_IDType");
        }

    	listView = (ListView)findViewById(R.id.lv_playlist);
    	
    	Log.i(TAG, "music_IDType = "+music_IDType);
    	// The header shows the name followed by the count, e.g. an album "Blue" with 12 songs
    	// shows "Blue(12)".
    	if (music_IDType.equalsIgnoreCase("Album_ID")){
		    if(bundle != null) {
		    	musicBean = (MusicBean) bundle.getSerializable("MusicBean");
		    	listMusic = MusicListUnit.getMusicForAlbum(this, music_KeyID);
		    	settv_paneltext_Message(musicBean.getAlbum()
						+ "(" + Integer.toString(listMusic.size()) + ")");
				
				// Add and clear are hidden for library views, so onClick's add and clear branches
				// act only for PlayListItem and Playing.
				set_AddVisuable(false);
				set_ClearVisuable(false);
		    }
		} else if(music_IDType.equalsIgnoreCase("Artist_ID")){
		    if(bundle != null) {
		    	musicBean = (MusicBean) bundle.getSerializable("MusicBean");
		    	listMusic = MusicListUnit.getMusicForArtist(this, music_KeyID);
		    	settv_paneltext_Message(musicBean.getSinger()
		       			+ "(" + Integer.toString(listMusic.size()) + ")");
	    	
		    	set_AddVisuable(false);
		    	set_ClearVisuable(false);
		    }
		} else if(music_IDType.equalsIgnoreCase("All_ID")){
			listMusic = MusicListUnit.getMusicData(getApplicationContext());
			set_AddVisuable(false);
			set_ClearVisuable(false);
			settv_paneltext_Message(getResources().getString(R.string.airplaylist_library)
	    			+ "(" + Integer.toString(listMusic.size()) + ")");
		} else if(music_IDType.equalsIgnoreCase("PlayListItem")){
			 // Saved playlist: the edit bar is forced visible and its buttons route to onClick.
			 ll_playlist_song_edit_bar=(LinearLayout) findViewById(R.id.ll_playlist_song_edit_bar);
		     ll_turnpage=(LinearLayout)findViewById(R.id.ll_turnpage);
		     playlist_song_edit_button_remove = (Button) findViewById(R.id.playlist_song_edit_button_remove);
		     playlist_song_edit_button_rename = (Button) findViewById(R.id.playlist_song_edit_button_rename);
		     playlist_song_edit_button_clear = (Button) findViewById(R.id.playlist_song_edit_button_clear);
		     playlist_song_edit_button_cancel = (Button) findViewById(R.id.playlist_song_edit_button_cancel);
		     
		     playlist_song_edit_button_remove.setText(getResources().getString(R.string.remove));
		     playlist_song_edit_button_rename.setText(getResources().getString(R.string.ask_rename_list));
		     playlist_song_edit_button_clear.setText(getResources().getString(R.string.clear_list));
		     playlist_song_edit_button_cancel.setText(getResources().getString(R.string.back));
		   
		     playlist_song_edit_button_remove.setOnClickListener(this);
		     playlist_song_edit_button_rename.setOnClickListener(this);
		     playlist_song_edit_button_clear.setOnClickListener(this);
		     playlist_song_edit_button_cancel.setOnClickListener(this);
		   
		     // Remove stays hidden, and onClick's second pass also skips it.
		     playlist_song_edit_button_remove.setVisibility(View.GONE);
		     ll_playlist_song_edit_bar.setVisibility(View.VISIBLE);
		     set_AddMessage(R.string.add_songs);
		     
		     updateMusicList();
		} else {
			 // Fallback branch, which covers Playing; it differs from PlayListItem by leaving the
			 // edit bar's visibility as laid out and by listening for playing-queue deletions.
			 ll_playlist_song_edit_bar=(LinearLayout) findViewById(R.id.ll_playlist_song_edit_bar);
		     ll_turnpage=(LinearLayout)findViewById(R.id.ll_turnpage);
		     playlist_song_edit_button_remove = (Button) findViewById(R.id.playlist_song_edit_button_remove);
		     playlist_song_edit_button_rename = (Button) findViewById(R.id.playlist_song_edit_button_rename);
		     playlist_song_edit_button_clear = (Button) findViewById(R.id.playlist_song_edit_button_clear);
		     playlist_song_edit_button_cancel = (Button) findViewById(R.id.playlist_song_edit_button_cancel);
		     
		     playlist_song_edit_button_remove.setText(getResources().getString(R.string.remove));
		     playlist_song_edit_button_rename.setText(getResources().getString(R.string.ask_rename_list));
		     playlist_song_edit_button_clear.setText(getResources().getString(R.string.clear_list));
		     playlist_song_edit_button_cancel.setText(getResources().getString(R.string.back));
		   
		     playlist_song_edit_button_remove.setOnClickListener(this);
		     playlist_song_edit_button_rename.setOnClickListener(this);
		     playlist_song_edit_button_clear.setOnClickListener(this);
		     playlist_song_edit_button_cancel.setOnClickListener(this);
		   
		     playlist_song_edit_button_remove.setVisibility(View.GONE);
		     set_AddMessage(R.string.add_songs);
		     
		     updateMusicList();
			
		     filter.addAction("action.airplay_alistactivity.deleteonemusic");
		}
    }
    
    private void updateMusicList()
    {
	   // Reassigns listMusic and the header but does not rebind the adapter; callers that need the
	   // new list shown follow it with updateAdapter(true).
	   if (music_IDType.equalsIgnoreCase("Playing")){
		   	
		   listMusic = MusicSerializableUnit.playListListBean.getListBeanPlaying().getMusicList();
		   settv_paneltext_Message(getResources().getString(R.string.airplaylist_playlst)
		   		 + "(" + Integer.toString(listMusic.size()) + ")");
     	} else {
     		// The key is parsed as an index, e.g. "2" reads the third playlist; a non-numeric key
     		// throws NumberFormatException.
     		listMusic = MusicSerializableUnit.playListListBean.getMusicListBean(Integer.parseInt(music_KeyID)).getMusicList();
     		
     		String messageString = MusicSerializableUnit.playListListBean.getPlayList().get(Integer.parseInt(music_KeyID)).getname();
     		settv_paneltext_Message(messageString
     			 		 + "(" + Integer.toString(MusicSerializableUnit.playListListBean.getPlayList().get(Integer.parseInt(music_KeyID)).getmusic_num()) + ")");
     	}
    }
    
    /**
     * true builds a new adapter on the current listMusic; false only re-marks the playing song and
     * redraws, so it needs the adapter that onCreate's true call created.
     */
    private void updateAdapter(boolean bcreate){
    	if(bcreate) {
	    	if (music_IDType.equalsIgnoreCase("Playing")){
	    		// Playing and PlayListItem pass an extra true argument that the other types omit.
	    		adapter = new Airplay_AListMusicAdapter(this, listMusic, false, true);
	    		
	    	} else if (music_IDType.equalsIgnoreCase("PlayListItem")){
	    		adapter = new Airplay_AListItemMusicAdapter(this, listMusic, false, true);

	    	} else {
	        
	    		adapter = new Airplay_AListMusicAdapter(this, listMusic, false);
	    	}
	    	
	    	// Any exception while reading the playing song is printed and ignored so the list
	    	// still binds.
	    	try{
	    		adapter.setmusicBeanSelect(MusicSerializableUnit.playListListBean.getmusicBeanPlaying());
	    	} catch(Exception e){
	    		e.printStackTrace();
	    	}

        	listView.setAdapter(adapter);        
            listView.setOnItemClickListener(this);
            adapter.notifyDataSetChanged();
    	} else {
    		try{
	    		adapter.setmusicBeanSelect(MusicSerializableUnit.playListListBean.getmusicBeanPlaying());
	    	} catch(Exception e){
	    		e.printStackTrace();
	    	}
    		
    		adapter.notifyDataSetChanged();
    	}
    }

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		DeviceInfoSelectUnit.airplaymusicshow = false;
		
		if (music_IDType.equalsIgnoreCase("Playing")){
			
			intent_Item = new Intent(this, Airplay_MusicPlayActivity.class);
			intent_Item.putExtra("MusicPlayStatus", new String("play"));
        		
			// The song playing until now is kept as the old play before being replaced.
			MusicSerializableUnit.playListListBean.setmusicBeanOldPlay(MusicSerializableUnit.playListListBean.getmusicBeanPlaying());
                
			// The queue already is the shown list, so only the index and the current song change.
			MusicSerializableUnit.playListListBean.setListBeanPlayingIndex(position);
			MusicSerializableUnit.playListListBean.setmusicBeanPlaying(listMusic.get(position));
			
			// State is saved before the player screen starts.
			MusicSerializableUnit.func_Serializable.SavePlayListListBean(this, MusicSerializableUnit.playListListBean);

			adapter.setmusicBeanSelect(listMusic.get(position));
			adapter.notifyDataSetChanged();
			
         startActivity(intent_Item);  
		} else {
			intent_Item = new Intent(this, Airplay_MusicPlayActivity.class);
			intent_Item.putExtra("MusicPlayStatus", new String("play"));
        		
			MusicSerializableUnit.playListListBean.setmusicBeanOldPlay(MusicSerializableUnit.playListListBean.getmusicBeanPlaying());
			
			// For other lists, a copy of the shown list becomes the new playing list, so later
			// changes to either list leave the other alone.
			MusicListBean musicListBean = new MusicListBean();
			musicListBean.setMusicList(new ArrayList<MusicBean>(listMusic));
			
			// The new queue, the tapped song and its position are set in one call.
			MusicSerializableUnit.playListListBean.setListBeanPlaying(musicListBean, listMusic.get(position), position);
			
			MusicSerializableUnit.func_Serializable.SavePlayListListBean(this, MusicSerializableUnit.playListListBean);
				
			adapter.setmusicBeanSelect(listMusic.get(position));
			adapter.notifyDataSetChanged();
            startActivity(intent_Item);  

		}
	}
	
	private class MusicAListBroadcastReceiver extends BroadcastReceiver
	{
		@Override
		public void onReceive(Context context, Intent intent) {
			// Arrives only in the fallback branch; the adapter's current list becomes the playing
			// queue, is saved, and curplaylistchange tells other screens.
			if (intent.getAction().equals("action.airplay_alistactivity.deleteonemusic")){
				Log.i("asdfa", "ACTION_ALISTACTIVITY_PLAYING_DELONEMUSIC");
				
				MusicListBean musicListBean = new MusicListBean();
				musicListBean.setMusicList(adapter.getMusicBeanList());

				MusicSerializableUnit.playListListBean.setListBeanPlaying(musicListBean);
				
				MusicSerializableUnit.func_Serializable.SavePlayListListBean(context, MusicSerializableUnit.playListListBean);
				
				Intent mIntent = new Intent("action.airplay_alistactivity.curplaylistchange");
				context.sendBroadcast(mIntent);
			} else if(intent.getAction().equals("com.weltalor.app.completion")){
				Log.i(TAG, "asdfasdfasdf");
				if(MusicSerializableUnit.playListListBean != null){

					MusicBean mMusicBean = MusicSerializableUnit.playListListBean.getmusicBeanPlaying();
					
					if (mMusicBean != null){
						
						adapter.setmusicBeanSelect(mMusicBean);
						adapter.notifyDataSetChanged();
					}
				}
			} else if (intent.getAction().equals("action.airplay_alistitemactivity.deleteonemusic")) {

				Log.i(TAG, "ACTION_ALISTACTIVITY_ITEM_DELONEMUSIC");
				
				MusicListBean musicListBean = new MusicListBean();
				musicListBean.setMusicList(adapter.getMusicBeanList());

				MusicSerializableUnit.playListListBean.setMusicListBean(musicListBean, Integer.parseInt(music_KeyID));
				
				MusicSerializableUnit.func_Serializable.SavePlayListListBean(context, MusicSerializableUnit.playListListBean);
				// Refreshes the header; the adapter keeps its own list.
				updateMusicList();
			}
		}
	}

	@Override
	public void onClick(View v) {
	    // The header views are matched first; any click not matched here reaches onTurnClick.
	    if (v == get_ReturnTextView()) {
          onBackPressed();
	    } else if (v == get_AddTextView()) {
	    	if (music_IDType.equalsIgnoreCase("PlayListItem")){
	        	Intent intent = new Intent(this, Airplay_AddMusicListActivity.class);
			    Bundle bundle = new Bundle();
				bundle.putString("GetMusic_KeyID", music_KeyID);
				intent.putExtras(bundle);
	        	startActivityForResult(intent, MusicField.Request_AddMusicList);
	    	} else if  (music_IDType.equalsIgnoreCase("Playing")){
	    		// The add screen receives "Playing" instead of a playlist index.
	    		music_KeyID = "Playing";
	        	Intent intent = new Intent(this, Airplay_AddMusicListActivity.class);
			    Bundle bundle = new Bundle();
				bundle.putString("GetMusic_KeyID", music_KeyID);
				intent.putExtras(bundle);
	        	startActivityForResult(intent, MusicField.Request_AddMusicList);
	  	  	}
		} else if (v == get_ClearTextView()) {
	        // Empties the stored playlist, saves it, then rebuilds the adapter on the emptied
	        // list.
	        if (music_IDType.equalsIgnoreCase("PlayListItem")) {
	        	Log.i(TAG, "Clear List music");

	        	MusicListBean musicListBean = MusicSerializableUnit.playListListBean.getMusicListBean(Integer.parseInt(music_KeyID));
            	
            	musicListBean.RemoveAllMusicListBean();
            	
            	MusicSerializableUnit.playListListBean.setMusicListBean(musicListBean, Integer.parseInt(music_KeyID));
				
                MusicSerializableUnit.func_Serializable.SavePlayListListBean(this, MusicSerializableUnit.playListListBean);
                
                updateMusicList();
                
                updateAdapter(true);
	        } else if (music_IDType.equalsIgnoreCase("Playing")) {
	        	Log.i(TAG, "Clear Playing");
	        	
                // Index -1 and a null list together mark that nothing is queued.
                MusicSerializableUnit.playListListBean.setListBeanPlayingIndex(-1);
                
                MusicSerializableUnit.playListListBean.setListBeanPlaying(null);
                
                MusicSerializableUnit.func_Serializable.SavePlayListListBean(this, MusicSerializableUnit.playListListBean);
                
                updateMusicList();
                
                updateAdapter(true);
	  	  	}        
		} else if (v == get_SelDevTextView()) {
    		onselDevClick();
    	} else {
			// Includes the edit-bar buttons, so those clicks also reach onTurnClick.
			onTurnClick(v);
      }
    
      // A second pass for the same click; for types other than PlayListItem the edit-bar buttons
      // get only onTurnClick.
      if (music_IDType.equalsIgnoreCase("PlayListItem") && v != playlist_song_edit_button_remove) {
      
        if(v == playlist_song_edit_button_rename) {
        	// showDialog creates the dialog once per id and reuses it on later calls.
        	this.showDialog(SING_INPUT_DIALOG);
        } else if(v == playlist_song_edit_button_clear) {
        	// Same steps as the header's clear for PlayListItem.
        	MusicListBean musicListBean = MusicSerializableUnit.playListListBean.getMusicListBean(Integer.parseInt(music_KeyID));
        	
        	musicListBean.RemoveAllMusicListBean();
        	
        	MusicSerializableUnit.playListListBean.setMusicListBean(musicListBean, Integer.parseInt(music_KeyID));
			
            MusicSerializableUnit.func_Serializable.SavePlayListListBean(this, MusicSerializableUnit.playListListBean);
            
            updateMusicList();
            
            updateAdapter(true);
        	
        } else if(v == playlist_song_edit_button_cancel) {
        	// Swaps the edit bar for the page-turn bar and rebinds the list.
        	ll_playlist_song_edit_bar.setVisibility(View.GONE);
    		ll_turnpage.setVisibility(View.VISIBLE);
    		updateAdapter(true);
        }
      }
    }

@Override
public void onBackPressed() {
	Intent intent = new Intent();
    Bundle bundle = new Bundle();
    intent.putExtras(bundle);
    // Result code 2 with an empty bundle; setResult must come before super.onBackPressed finishes
    // the activity, or it is not delivered.
    this.setResult(2, intent);
    
	super.onBackPressed();
}

@Override
protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    // Only result code 1 reloads the list and rebuilds the adapter; the request code is ignored.
    switch (resultCode) {
    case 1:
    	updateMusicList();
    	updateAdapter(true);
      break;
    }
    
	super.onActivityResult(requestCode, resultCode, data);
}

@Override
protected Dialog onCreateDialog(int id) { 
	Dialog dialog = null;
	
	switch (id) { 
	case SING_INPUT_DIALOG : 
	  final EditText editText = new EditText(this); 
	  
	  PlayListBean playListBean = MusicSerializableUnit.playListListBean.getPlayList().get(Integer.parseInt(music_KeyID));
	  
	  // Because showDialog reuses the dialog, the name is filled in only when it is first created;
	  // later openings show the last text typed.
	  editText.setText(playListBean.getname()); 
	  
	  // Final copy so the anonymous listener can capture it.
	  final PlayListBean playListBeanInit = playListBean;  
	  
	  AlertDialog.Builder built = new AlertDialog.Builder(this); 
	  built.setTitle(getResources().getString(R.string.ask_rename_list_title)); 
	  built.setView(editText); 
	  built.setPositiveButton(getResources().getString(R.string.aplaylist_ok), new 
	    DialogInterface.OnClickListener() {
	         
	           public void onClick(DialogInterface dialog, int which) { 
	            
	            String valueString = editText.getText().toString(); 
	            // An empty name is ignored and nothing is saved; comparing with "" ignoring case
	            // is just an emptiness check.
	            if(!valueString.equalsIgnoreCase("")){
	            	PlayListBean tmp_Bean = playListBeanInit;
	            	// Renames the object read from getPlayList(), which is then stored back at the
	            	// same index and saved.
	            	tmp_Bean.setname(valueString);
	
	            	MusicSerializableUnit.playListListBean.SetPlayListBean(tmp_Bean, Integer.parseInt(music_KeyID));
				
	            	MusicSerializableUnit.func_Serializable.SavePlayListListBean(context, MusicSerializableUnit.playListListBean);
				
	            	updateMusicList();
	            }
	           } 
	    
	  });

	  built.setNegativeButton(getResources().getString(R.string.aplaylist_cancel), 
	    new DialogInterface.OnClickListener() { 
	    
	           // Cancel adds nothing; the AlertDialog closes on any button.
	           public void onClick(DialogInterface dialog, int which) { 
	           } 
	    
	  }); 

	  dialog = built.create();
	  
	  break;
	}; 

	// Ids other than SING_INPUT_DIALOG yield null.
	return dialog;
} 
}
