/*
 * Shows the artist list from MusicListUnit in a ListView, highlights the track that is playing
 * now, and opens Airplay_AListActivity for the artist tapped. onCreate builds the adapter once,
 * and onStart only refreshes the highlight from MusicSerializableUnit.playListListBean. Header and
 * page-turn clicks go to the base-class handlers.
 */
package com.cyreren.app;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.weltalor.app.Adapter.Airplay_ArtistsAdapter;
import com.weltalor.app.domain.MusicBean;
import com.weltalor.app.util.Activity_Property;
import com.weltalor.app.util.MusicListUnit;
import com.weltalor.app.util.MusicSerializableUnit;

import java.util.ArrayList;

public class Airplay_ArtistsActivity extends Airplay_PartyHeaderActivity
		implements AdapterView.OnItemClickListener, View.OnClickListener {
	private ListView artistListView;
	private ArrayList<MusicBean> listMusic;
	private Airplay_ArtistsAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		Activity_Property.setWindowFeature(this);
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_playlistpage);

		listMusic = MusicListUnit.getArtistData(this);

		artistListView = (ListView) findViewById(R.id.lv_playlist);
		// Must come after listMusic and artistListView are set, because the adapter is built over
		// that list and attached to that view.
		updateAdapter(true);

		InitHeaderCountrol();
		InitTurnCountrol();

		// The caption is the artist label plus the count, so 12 artists give "...(12)".
		settv_paneltext_Message(getResources()
				.getString(R.string.airplaylist_artist)
				+ "("
				+ Integer.toString(listMusic.size()) + ")");
		set_AddVisuable(false);
		set_ClearVisuable(false);

	}

	/**
	 * True builds the adapter and item listener. False only re-reads the playing bean and redraws,
	 * so it needs the adapter from an earlier true call; onCreate makes that call before onStart
	 * runs.
	 */
	private void updateAdapter(boolean bCreate) {
		if (bCreate) {
			adapter = new Airplay_ArtistsAdapter(this, listMusic, false);
			adapter.setmusicBeanSelect(MusicSerializableUnit.playListListBean
					.getmusicBeanPlaying());
			artistListView.setAdapter(adapter);
			artistListView.setOnItemClickListener(this);
		} else {
			adapter.setmusicBeanSelect(MusicSerializableUnit.playListListBean
					.getmusicBeanPlaying());
			adapter.notifyDataSetChanged();
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
		updateAdapter(false);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Intent intent = new Intent(this, Airplay_AListActivity.class);
		Bundle bundle = new Bundle();
		// Position indexes listMusic directly because the adapter shows that same list. The
		// receiver gets the singer ID as key, "Artist_ID" as key type, and the whole bean.
		bundle.putString("GetMusic_KeyID", listMusic.get(position)
				.getSingerID());
		bundle.putString("GetMusic_IDType", "Artist_ID");
		bundle.putSerializable("MusicBean", listMusic.get(position));
		intent.putExtras(bundle);

		startActivity(intent);
	}

	@Override
	public void onClick(View v) {
		if (v == get_ReturnTextView()) {
			onBackPressed();
		} else if (v == get_SelDevTextView()) {
			onselDevClick();
		} else {
			onTurnClick(v);
		}
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

}
