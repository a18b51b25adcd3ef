/*
 * Shows the same main-menu data as the list adapter in a grid row layout, where each row has an
 * icon, a name and a message line. init fills the maps with icon, name and count the same way,
 * choosing counts by matching the row index against GlobalField constants. getView formats each
 * row's count into its message string with String.format, and shows the last message string
 * unchanged. The message array is indexed by position, so it needs one entry per row.
 */
package com.weltalor.app.Adapter;

import android.content.Context;
import android.util.Log;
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

public class Airplay_MainListAdapter_two extends BaseAdapter {
	private static final String TAG = "Airplay_MainListAdapter_two";
	private List<Map<String, Object>> mData;

	private LayoutInflater mInflater;
	/**
	 * The three arrays are parallel by row position: init loops over mImageSignIds and getView
	 * indexes mListMessageIds by the same position.
	 */
	private Integer[] mImageSignIds = { R.drawable.main_icongrid_list_a,
			R.drawable.main_icongrid_album_a, R.drawable.main_icongrid_artist_a,
			R.drawable.main_icongrid_library_a, R.drawable.main_icongrid_setting_a };
	private Integer[] mListNameIds = { R.string.airplaylist_playlst,
			R.string.airplaylist_album, R.string.airplaylist_artist,
			R.string.airplaylist_library, R.string.airplaylist_setting

	};
	private Integer[] mListMessageIds = { R.string.main_girdview_adapter_list, 
			R.string.main_girdview_adapter_album, R.string.main_girdview_adapter_artist,
			R.string.main_girdview_adapter_library, R.string.main_girdview_adapter_setting 
			
			
	};
	public static Map<Integer, Boolean> isSelected;
	private Context mcontext;

	public Airplay_MainListAdapter_two(Context context) {
		mcontext = context;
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
			int num = 0;
			switch (i) {
			case GlobalField.AirPlay_PlayList:
				if (MusicSerializableUnit.playListListBean != null)
					num = MusicSerializableUnit.playListListBean.getPlayList()
							.size();
				break;
			case GlobalField.AirPlay_Album:
				num = MusicListUnit.getAlbumDataNum(mcontext);
				break;
			case GlobalField.AirPlay_Singer:
				num = MusicListUnit.getArtistDataNum(mcontext);
				break;
			case GlobalField.AirPlay_Songs:
				num = MusicListUnit.getMusicDataNum(mcontext);
				break;
			}

			// These rows store an empty string, which getView cannot parse as a number.
			if (i == GlobalField.AirPlay_Seting || i == GlobalField.AirPlay_About)
				map.put("tvNum", "");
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
		return null;
	}

	@Override
	public long getItemId(int arg0) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView,
			ViewGroup parent) {
		// Logs each bind, recording whether a recycled view was passed in.
		Log.i(TAG, "convertView="+convertView);
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();

			convertView = mInflater.inflate(R.layout.airplay_mainlist_two, null);
			holder.imgSign = (ImageView) convertView
					.findViewById(R.id.imgSign);
			holder.tvName = (TextView) convertView.findViewById(R.id.tvName);
			// In this layout tvNum holds the message TextView; imgSign1 is never looked up, so it
			// stays null.
			holder.tvNum = (TextView) convertView.findViewById(R.id.tvMessage);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.imgSign.setImageResource(
				(Integer) mData.get(position).get("imgSign"));
		holder.tvName.setText(mcontext.getResources().getString(
				(Integer) mData.get(position).get("tvName")));
		String sAgeFormat = mcontext.getResources().getString(mListMessageIds[position]);
		String sFinalAge;
		// the last entry (settings) has no count to format in
		if (position != mListMessageIds.length - 1) {
			int count = 0;
			// A row holding an empty string makes parseInt throw NumberFormatException, which is
			// caught, so a row with tvNum "" is formatted with a count of 0.
			try {
				count = Integer.parseInt(mData.get(position).get("tvNum").toString());
			} catch (Exception e) {
				e.printStackTrace();
			}
			// The message string serves as a format pattern with one integer argument, the row's
			// count.
			sFinalAge =  String.format(sAgeFormat, count);
		} else {
			sFinalAge = sAgeFormat;
		}
		holder.tvNum.setText(sFinalAge);

		return convertView;
	}

	public final class ViewHolder {
		public ImageView imgSign;
		public TextView tvName;
		public TextView tvNum;
		public ImageView imgSign1;
	}
}
