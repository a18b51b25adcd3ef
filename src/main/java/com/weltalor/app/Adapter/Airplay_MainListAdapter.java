/*
 * Builds the main menu rows from parallel arrays of icons and name strings, one row per icon, each
 * stored as a map with icon, name, count text and arrow icon. init computes each row's count once.
 * It takes the play list size from the saved play list bean and the album, artist and song totals
 * from MusicListUnit, choosing by matching the row index against GlobalField constants. getView
 * only copies those map values into the row views, so counts change only when init runs again and
 * the list is redrawn.
 */
package com.weltalor.app.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.weltalor.app.Const.GlobalField;
import com.weltalor.app.util.MusicListUnit;
import com.weltalor.app.util.MusicSerializableUnit;
import com.cyreren.app.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Airplay_MainListAdapter extends BaseAdapter {

	private List<Map<String, Object>> mData;
	
	private LayoutInflater mInflater;
	/**
	 * Row order is fixed by these two arrays; init indexes mListNameIds by each position of
	 * mImageSignIds, so it needs at least as many entries.
	 */
	private Integer[] mImageSignIds = {R.drawable.a06_icolst_lst_a,
			                         R.drawable.a06_icolst_album_a, 
			                         R.drawable.a06_icolst_artist_a,
			                         R.drawable.a06_icolst_library_a,
			                         R.drawable.a06_icolst_radio_a 
									};
	private Integer[] mListNameIds = { R.string.airplaylist_playlst,
			                           R.string.airplaylist_album, 
			                           R.string.airplaylist_artist,
			                           R.string.airplaylist_library,
			                           R.string.airplaylist_setting 
									
	};
	public static Map<Integer, Boolean> isSelected;
	private Context mcontext;

	public Airplay_MainListAdapter(Context context) {
		mcontext =context;
		mInflater = LayoutInflater.from(context);
		init();
		
	}

	public void init() {
		mData = new ArrayList<Map<String, Object>>();
		Map<String, Object> map;
		for (int i = 0; i < mImageSignIds.length; i++) {
			map = new HashMap<String, Object>();
			map.put("imgSign", mImageSignIds[i]);
			map.put("tvName", mListNameIds[i]);
			int num=0;
			// An index matching none of these cases keeps a count of 0.
			switch(i)
			{
			case GlobalField.AirPlay_PlayList:
				 // Without a loaded play list bean the count stays 0.
				 if(MusicSerializableUnit.playListListBean!=null)
				   num=MusicSerializableUnit.playListListBean.getPlayList().size();  
				break;
			case GlobalField.AirPlay_Album:
				num=MusicListUnit.getAlbumDataNum(mcontext);
				break;
			case GlobalField.AirPlay_Singer:
				num=MusicListUnit.getArtistDataNum(mcontext);
				break;
			case GlobalField.AirPlay_Songs:
				num=MusicListUnit.getMusicDataNum(mcontext);
				break;
			}
			
			// These rows store an empty string instead of a number; every other row stores the
			// Integer count, which getView turns into text with toString.
			if(i==GlobalField.AirPlay_Seting||i==GlobalField.AirPlay_About)
				map.put("tvNum","" );
			else
			    map.put("tvNum", num);
			
			map.put("imgSign1", R.drawable.a06_icoarw_a);
			mData.add(map);
		}

	}

	@Override
	public int getCount() {
		return mData.size();
	}

	@Override
	public Object getItem(int arg0) {
		// getItem and getItemId give no per-row data, so a click handler has to work from the
		// position alone.
		return null;
	}

	@Override
	public long getItemId(int arg0) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView,
			ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();

			convertView = mInflater.inflate(R.layout.airplay_mainlist, null);
			holder.imgSign = (ImageView) convertView.findViewById(R.id.imgSign);
			holder.tvName = (TextView) convertView.findViewById(R.id.tvName);
			holder.tvNum = (TextView) convertView.findViewById(R.id.tvNum);
			holder.imgSign1 =(ImageView)convertView.findViewById(R.id.imgSign1);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Icons are set as backgrounds, with the resource IDs cast back from the map's Object
		// values.
		holder.imgSign.setBackgroundResource((Integer) mData.get(position)
				.get("imgSign"));
		holder.tvName.setText(mcontext.getResources().getString(
				(Integer) mData.get(position).get("tvName")));
		holder.tvNum.setText(mData.get(position).get("tvNum")
				.toString());
		
		holder.imgSign1.setBackgroundResource((Integer)mData.get(position).get("imgSign1"));

		return convertView;
	}

	public final class ViewHolder {
		public ImageView imgSign;
		public TextView tvName;
		public TextView tvNum;
		public ImageView imgSign1;
	}

}
