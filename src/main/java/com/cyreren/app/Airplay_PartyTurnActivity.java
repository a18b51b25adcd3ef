/*
 * Provides the two-button turn bar shared by the party screens. InitTurnCountrol looks up the left
 * and right image buttons and the panel text once the layout is set. onTurnClick, called from a
 * subclass's click handler, opens the current play list for the left button or the music player
 * for the right.
 */
package com.cyreren.app;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.weltalor.app.util.MusicSerializableUnit;

public class Airplay_PartyTurnActivity extends Activity {
	private ImageButton 	img_left, img_right;
	private TextView 		tv_paneltext;
	

	public void InitTurnCountrol(){
		img_left = (ImageButton) findViewById(R.id.playlist_button_hide);
		img_right = (ImageButton) findViewById(R.id.playlist_button_player);
		tv_paneltext = (TextView)findViewById(R.id.playlist_panel_text_artist_title);
		
		// The cast needs the subclass to implement View.OnClickListener; in MainActivity that
		// onClick forwards these clicks to onTurnClick.
		img_left.setOnClickListener((View.OnClickListener) this);
		img_right.setOnClickListener((View.OnClickListener) this);
	}
	
	//----------------------------------------
	public void setimg_leftID(int nID) {
		img_left.setImageResource(nID);
	}
	
	public ImageButton getimg_left(){
		return img_left;
	}
	
	public void setimg_leftVisuable(boolean bVisible) {
		if(bVisible) {
			img_left.setVisibility(View.VISIBLE);
		}else {
			img_left.setVisibility(View.GONE);
		}
	}
	
	//----------------------------------------
	public void setimg_rightID(int nID) {
		img_right.setImageResource(nID);
	}

	public ImageButton getimg_right(){
		return img_right;
	}
	
	public void setimg_rightVisuable(boolean bVisible) {
		if(bVisible) {
			img_right.setVisibility(View.VISIBLE);
		}else {
			img_right.setVisibility(View.GONE);
		}
	}
	
	public void settv_paneltext_Message(String csValue) {
		tv_paneltext.setText(csValue);
	}
	public void settv_paneltext_Message(int nID) {
		tv_paneltext.setText(getResources().getString(nID));
	}
	//----------------------------------------
	public void onTurnClick(View v) {
		// Compared by identity with the buttons found in InitTurnCountrol; any other view does
		// nothing.
		if(v == getimg_left()){
			Intent intent = new Intent(Airplay_PartyTurnActivity.this, Airplay_CurPlayListActivity.class);
			Bundle mBundle = new Bundle();       
			//新建一个Bundle容器           
			mBundle.putString("GetMusic_KeyID", Integer.toString(MusicSerializableUnit.playListListBean.getListBeanPlayingIndex()));// 向Bundle容器中存放键值对   
			mBundle.putString("GetMusic_IDType", "Playing"); 
			
			intent.putExtras(mBundle);// 将Bundle容器添加到Intent容器中
			startActivity(intent);
		}else if(v == getimg_right()){
			Intent intent = new Intent(Airplay_PartyTurnActivity.this, Airplay_MusicPlayActivity.class);
			
			// Records the playing entry as the old one in the shared play list before the player
			// activity starts.
			MusicSerializableUnit.playListListBean.setmusicBeanOldPlay(MusicSerializableUnit.playListListBean.getmusicBeanPlaying());
			startActivity(intent);
		}
	}
}
