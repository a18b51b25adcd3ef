/*
 * Turns a list of WifiListData into list rows, inflating a new row for each entry, in list order.
 * Each row shows the SSID and shows the "connected" caption only on the connected entry. It also
 * shows a signal icon from one of two four-step tables: the lock set when the entry is secured,
 * the open set otherwise, picked by the entry's level.
 */
package com.pelrevex.wifi.WifiApSettings;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyreren.app.R;

import java.util.List;

/**
 * Lists access points with their names, the connected one marked, and a signal icon that shows
 * their level and whether they are secured.
 */
public class SwitchListAdapter extends BaseAdapter {
	/**
	 * Indexed by getLevel(): level 0 picks the _1 drawable and level 3 the _4 one, so a shown
	 * level must lie in 0..3.
	 */
	private static final int[] ic_wifi_lock_signal = { R.drawable.ic_wifi_lock_signal_1, R.drawable.ic_wifi_lock_signal_2,
			R.drawable.ic_wifi_lock_signal_3, R.drawable.ic_wifi_lock_signal_4 };
	private static final int[] ic_wifi_signal = { R.drawable.ic_wifi_signal_1, R.drawable.ic_wifi_signal_2,
			R.drawable.ic_wifi_signal_3, R.drawable.ic_wifi_signal_4 };
	private Context mContext;
	private List<WifiListData> mList;

	public SwitchListAdapter(Context context, List<WifiListData> list) {
		mContext = context;
		mList = list;
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so the view shows no rows.
		return mList != null ? mList.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = LayoutInflater.from(mContext).inflate(R.layout.wifi_switch_listadapter, null);
		WifiListData data = mList.get(position);
		((TextView) view.findViewById(R.id.wifi_switch_listadapter_name)).setText(data.getSSID());
		TextView summary = (TextView) view.findViewById(R.id.wifi_switch_listadapter_summary);
		summary.setText(R.string.wifi_connect);
		summary.setVisibility(data.getConnected() ? View.VISIBLE : View.GONE);
		int[] icons = data.getSecurity() ? ic_wifi_lock_signal : ic_wifi_signal;
		((ImageView) view.findViewById(R.id.wifi_switch_listadapter_info)).setImageResource(icons[data.getLevel()]);
		return view;
	}
}
