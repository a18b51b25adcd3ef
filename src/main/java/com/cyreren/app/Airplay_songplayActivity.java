/*
 * Shows the AirPlay page layout without a title bar and sets the icons of its two image buttons.
 */
package com.cyreren.app;

import android.app.Activity;
import android.os.Bundle;
import android.view.Window;
import android.widget.ImageButton;

public class Airplay_songplayActivity extends Activity{
	private ImageButton   imgSetButton;	
	private ImageButton   imgPlayAir;
	
	@Override
	public void onCreate(Bundle savedInstanceState){
	       this.requestWindowFeature(Window.FEATURE_NO_TITLE);//去除标题栏   
	       
		// requestWindowFeature must come before setContentView or Android throws, so the title bar
		// request is made first.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_airplaypage);
		
		InitControl();
	}
	private void InitControl(){
		imgSetButton = (ImageButton) findViewById(R.id.playlist_button_player);
		imgPlayAir = (ImageButton) findViewById(R.id.playlist_button_hide);
		
		imgSetButton.setImageResource(R.drawable.b02_icobtn_edit);
		imgPlayAir.setImageResource(R.drawable.sel_player_air);	
    }	
	
}
