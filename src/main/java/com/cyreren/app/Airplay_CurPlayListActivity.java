/*
 * Shows the current playing list held in the shared static MusicSerializableUnit.playListListBean
 * and keeps it in step with other screens. onStart reloads the list and rebuilds the adapter. A
 * row tap marks that song as playing, saves the bean and starts Airplay_MusicPlayActivity. A
 * receiver registered in onCreate and unregistered in onDestroy reacts to single deletes, track
 * completion and playing-list changes. The clear dialog empties the playing list and saves that
 * too.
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
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.weltalor.app.Adapter.Airplay_CurPlayMusicAdapter;
import com.weltalor.app.Const.GlobalField;
import com.weltalor.app.domain.MusicBean;
import com.weltalor.app.domain.MusicListBean;
import com.weltalor.app.util.Activity_Property;
import com.weltalor.app.util.DeviceInfoSelectUnit;
import com.weltalor.app.util.MusicSerializableUnit;

import java.util.ArrayList;

public class Airplay_CurPlayListActivity extends Airplay_PartyHeaderActivity
		implements AdapterView.OnItemClickListener, View.OnClickListener {
	private Intent intent_Item = null;
	private ListView listView;
	private Button playlist_song_edit_button_remove,
			playlist_song_edit_button_rename, playlist_song_edit_button_clear,
			playlist_song_edit_button_cancel;

	/**
	 * Points at the playing list inside playListListBean, not at a copy made here. It is
	 * reassigned on each updateMusicList call.
	 */
	public static ArrayList<MusicBean> listMusic;
	private MusicBean musicBean;
	private Airplay_CurPlayMusicAdapter adapter;
	private String music_KeyID, music_IDType;
	private LinearLayout ll_playlist_song_edit_bar;
	private LinearLayout ll_turnpage;

	private Context context;

	private IntentFilter filter;
	private MusicAListBroadcastReceiver receiver;

	private String TAG = "Airplay_CurPlayListActivity";

	/**
	 * Id passed to showDialog and matched in onCreateDialog.
	 */
	private static final int SING_CLEAN_DIALOG = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		Log.i(TAG, "onCreate");
		Activity_Property.setWindowFeature(this);
		// The theme is applied before super.onCreate and setContentView, so the inflated layout
		// picks it up.
		setTheme(android.R.style.Theme_Light);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_playlistpage);
		context = this;

		receiver = new MusicAListBroadcastReceiver();
		// The filter covers five actions: the alist action, save, single delete, list change and
		// completion. MusicAListBroadcastReceiver handles only the last three.
		filter = new IntentFilter("com.weltalor.app.alist");
		filter.addAction("action.airplay_alistactivity.savelistbean");
		filter.addAction("action.airplay_alistactivity.deleteonemusic");
		filter.addAction("action.musicservice.curlistchange");
		filter.addAction("com.weltalor.app.completion");
		InitControl();
		// Registered here and unregistered in onDestroy, so the receiver lives as long as the
		// activity and not just while it is visible.
		registerReceiver(receiver, filter);

	}

	@Override
	protected void onStart() {
		Log.i(TAG, "onStart");
		updateMusicList();
		updateAdapter(true);
		super.onStart();
	}

	@Override
	public void onDestroy() {
		Log.i(TAG, "onDestroy");
		unregisterReceiver(receiver);
		super.onDestroy();
	}

	private void InitControl() {
		InitHeaderCountrol();
		InitTurnCountrol();

		// Key and type come from the launching extras. music_KeyID is later set to "Playing" when
		// adding songs, and music_IDType is only logged here.
		Intent get_Intent = getIntent();
		if (get_Intent != null) {
			Bundle bundle = get_Intent.getExtras();
			music_KeyID = bundle.getString("GetMusic_KeyID");
			music_IDType = bundle.getString("GetMusic_IDType");
		}
		listView = (ListView) findViewById(R.id.lv_playlist);

		Log.i(TAG, "music_IDType = " + music_IDType);

		ll_playlist_song_edit_bar = (LinearLayout) findViewById(R.id.ll_playlist_song_edit_bar);
		ll_turnpage = (LinearLayout) findViewById(R.id.ll_turnpage);

		playlist_song_edit_button_remove = (Button) findViewById(R.id.playlist_song_edit_button_remove);
		playlist_song_edit_button_rename = (Button) findViewById(R.id.playlist_song_edit_button_rename);
		playlist_song_edit_button_clear = (Button) findViewById(R.id.playlist_song_edit_button_clear);
		playlist_song_edit_button_cancel = (Button) findViewById(R.id.playlist_song_edit_button_cancel);
		playlist_song_edit_button_remove.setText(getResources().getString(
				R.string.remove));
		playlist_song_edit_button_rename.setText(getResources().getString(
				R.string.ask_rename_list));
		playlist_song_edit_button_clear.setText(getResources().getString(
				R.string.clear_list));
		playlist_song_edit_button_cancel.setText(getResources().getString(
				R.string.back));

		playlist_song_edit_button_remove.setOnClickListener(this);
		playlist_song_edit_button_rename.setOnClickListener(this);
		playlist_song_edit_button_clear.setOnClickListener(this);
		playlist_song_edit_button_cancel.setOnClickListener(this);

		// Only the remove button is hidden; rename, clear and back keep their layout visibility.
		playlist_song_edit_button_remove.setVisibility(View.GONE);

		set_AddMessage(R.string.add_songs);

	}

	/**
	 * Re-reads the playing list and updates the count caption, such as "...(5)" for five songs. It
	 * then broadcasts curplaylistchange so other screens can refresh, which happens on every
	 * onStart.
	 */
	private void updateMusicList() {

		listMusic = MusicSerializableUnit.playListListBean
				.getListBeanPlaying().getMusicList();
		Log.i(TAG, "listMusic.size() = " + listMusic.size());
		settv_paneltext_Message(getResources().getString(
				R.string.airplaylist_playlst)
				+ "(" + Integer.toString(listMusic.size()) + ")");

		Intent mIntent = new Intent("action.airplay_alistactivity.curplaylistchange");
		context.sendBroadcast(mIntent);
	}

	/**
	 * True builds a new adapter over the current listMusic and attaches it with the item listener.
	 * False only re-reads the playing bean into the existing adapter and redraws.
	 */
	private void updateAdapter(boolean bcreate) {
		
		if (bcreate) {
			adapter = new Airplay_CurPlayMusicAdapter(this, listMusic, false,
					true);
			adapter.setmusicBeanSelect(MusicSerializableUnit.playListListBean
					.getmusicBeanPlaying());
			listView.setAdapter(adapter);
			listView.setOnItemClickListener(this);
			adapter.notifyDataSetChanged();
		} else {
			adapter.setmusicBeanSelect(MusicSerializableUnit.playListListBean
					.getmusicBeanPlaying());
			adapter.notifyDataSetChanged();
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Clearing this flag lets Airplay_MusicPlaySwitchActivity send play commands; those
		// methods do nothing while the flag is true.
		DeviceInfoSelectUnit.airplaymusicshow = false;
		intent_Item = new Intent(this, Airplay_MusicPlayActivity.class);

		// The old playing bean is stored before the new one replaces it, so the previous song can
		// still be read afterwards.
		MusicSerializableUnit.playListListBean
				.setmusicBeanOldPlay(MusicSerializableUnit.playListListBean
						.getmusicBeanPlaying());
		// 记录播放列表播放到哪一首歌
		MusicSerializableUnit.playListListBean
				.setListBeanPlayingIndex(position);
		// 记录播放歌曲
		MusicSerializableUnit.playListListBean
				.setmusicBeanPlaying(listMusic.get(position));
		// 保存播放列表播放歌曲信息
		MusicSerializableUnit.func_Serializable
				.SavePlayListListBean(this,
						MusicSerializableUnit.playListListBean);

		Log.i(TAG, "listMusic.get(position) = "
				+ listMusic.get(position).getName());

		// Highlights the tapped row at once instead of waiting for a service broadcast.
		adapter.setmusicBeanSelect(listMusic.get(position));
		adapter.notifyDataSetChanged();

		// Any running play screen is finished so the new one starts with the "play" extra.
		if (GlobalField.mAirplay_MusicPlayActivity != null) {
			GlobalField.mAirplay_MusicPlayActivity.finish();
		}

		intent_Item.putExtra("MusicPlayStatus", new String("play"));
		startActivity(intent_Item);

	}

	@Override
	public void onClick(View v) {
		if (v == get_ReturnTextView()) {
			onBackPressed();
		} else if (v == get_AddTextView()) {
			music_KeyID = "Playing";
			Intent intent = new Intent(this, Airplay_AddMusicListActivity.class);
			Bundle bundle = new Bundle();
			bundle.putString("GetMusic_KeyID", music_KeyID);
			intent.putExtras(bundle);
			startActivity(intent);
		} else if (v == get_ClearTextView()) {
			Log.i(TAG, "Clear Playing");
			showDialog(SING_CLEAN_DIALOG);
		} else if (v == get_SelDevTextView()) {
			onselDevClick();
		} else {
			onTurnClick(v);
		}
	}

	@Override
	public void onBackPressed() {
		// If a play screen exists, it is brought up before this one finishes, so Back returns to
		// playback.
		if (GlobalField.mAirplay_MusicPlayActivity != null) {
			Intent intent = new Intent(this, Airplay_MusicPlayActivity.class);
			startActivity(intent);
		}
		super.onBackPressed();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		Log.i(TAG, "resultCode = " + resultCode);
		// Only resultCode 1 reloads the list and rebuilds the adapter; other results leave the
		// screen as it is.
		if (1 == resultCode) {
			updateMusicList();
			updateAdapter(true);
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	private class MusicAListBroadcastReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			// On a single delete, the adapter's list becomes the new playing list and is saved.
			// updateMusicList then points listMusic and the caption at it and tells other screens.
			if (intent.getAction().equals(
					"action.airplay_alistactivity.deleteonemusic")) {
				Log.i("asdfa", "ACTION_ALISTACTIVITY_PLAYING_DELONEMUSIC");
				MusicListBean musicListBean = new MusicListBean();
				musicListBean.setMusicList(adapter.getMusicBeanList());
				MusicSerializableUnit.playListListBean
						.setListBeanPlaying(musicListBean);
				Log.i("asdfa",
						"musicListBean.getMusicList().size() "
								+ musicListBean.getMusicList().size());
				MusicSerializableUnit.func_Serializable
						.SavePlayListListBean(
								context,
								MusicSerializableUnit.playListListBean);

				updateMusicList();
				
			} else if (intent.getAction().equals(
					"com.weltalor.app.completion")) {
				Log.i(TAG, "asdfasdfasdf");
				if (MusicSerializableUnit.playListListBean != null) {
					MusicBean mMusicBean = MusicSerializableUnit.playListListBean
							.getmusicBeanPlaying();
					if (mMusicBean != null) {
						adapter.setmusicBeanSelect(mMusicBean);
						adapter.notifyDataSetChanged();
					}
				}
			} else if(intent.getAction().equals(
					"action.musicservice.curlistchange")){
				if (MusicSerializableUnit.playListListBean != null) {
					MusicBean mMusicBean = MusicSerializableUnit.playListListBean
							.getmusicBeanPlaying();
					if (mMusicBean != null) {
						Log.i(TAG, "mMusicBean.getUrl() = "+mMusicBean.getUrl());
						adapter.setmusicBeanSelect(mMusicBean);
						adapter.notifyDataSetChanged();
					}
				}
			}
		}
	}

	/**
	 * Builds the clear confirmation dialog for SING_CLEAN_DIALOG; any other id returns null.
	 */
	protected Dialog onCreateDialog(int id) {

		Dialog dialog = null;

		switch (id) {
		case SING_CLEAN_DIALOG: {
			AlertDialog.Builder builder = new AlertDialog.Builder(this);

			builder.setTitle(getResources().getString(
					R.string.curplaylist_cleanlist_title));

			TextView mTextView = new TextView(this);
			mTextView
					.setText("  "
							+ getString(R.string.curplaylist_cleanlist_content));
			mTextView.setTextSize(20);
			mTextView.setTextColor(getResources().getColor(R.color.lightgray));

			builder.setView(mTextView);

			builder.setPositiveButton(
					getResources().getString(R.string.aplaylist_ok),
					new DialogInterface.OnClickListener() {
						// Resets the index to -1 and the playing list to null, saves, and then
						// reloads the list and adapter so the screen shows the emptied state.
						public void onClick(DialogInterface dialog, int which) {

							// 清空播放歌曲信息
							MusicSerializableUnit.playListListBean
									.setListBeanPlayingIndex(-1);
							MusicSerializableUnit.playListListBean
									.setListBeanPlaying(null);
							// 保存播放列表播放歌曲信息
							MusicSerializableUnit.func_Serializable
									.SavePlayListListBean(
											context,
											MusicSerializableUnit.playListListBean);

							updateMusicList();
							updateAdapter(true);

						}
					});

			builder.setNegativeButton(
					getResources().getString(R.string.aplaylist_cancel),
					new DialogInterface.OnClickListener() {
						// Cancel does nothing; the dialog only dismisses.
						public void onClick(DialogInterface dialog, int which) {

						}
					});

			dialog = builder.create();
			break;
		}

		default:
			break;
		}
		return dialog;
	}
}
