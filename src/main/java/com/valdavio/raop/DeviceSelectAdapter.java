/*
 * Adapts a list of DeviceInfo to a list view, showing one row per device with its name and a
 * selected or unselected icon. The selected row is the index given to the constructor.
 */
package com.valdavio.raop;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyreren.app.R;

import java.util.List;

public   class DeviceSelectAdapter extends BaseAdapter {
	private Context mcontext;
	private List<DeviceInfo> mlist;
    LayoutInflater li_listfileShow;
    private int[] wifi_signal;
	private int mCurIndex;
	
	public List<DeviceInfo> getMlist() {
		return mlist;
	}

	public void setMlist(List<DeviceInfo> mlist) {
		this.mlist = mlist;
	}

	public DeviceSelectAdapter(Context cont, List<DeviceInfo> filelist, int curIndex) {
		mcontext = cont;
		mlist = filelist;
		mCurIndex = curIndex;
		li_listfileShow = LayoutInflater.from(cont);
	}
	@Override
	public int getCount() {
		// A null list yields zero rows.
		return (mlist != null) ? mlist.size() : 0;
	}


	@Override
	public Object getItem(int position) {
		// Returns the position itself, not the DeviceInfo; callers read the device from getMlist.
		return position;
	}


	@Override
	public long getItemId(int position) {
		return position;
	}


	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
	
		// Inflates a new row on every call, so the ViewHolder only groups the two views for this
		// one row.
		ViewHolder mholder = new ViewHolder();
			    convertView = li_listfileShow.inflate(R.layout.pick_device_item, null);
	            mholder.device_name = (TextView) convertView.findViewById(R.id.pick_device_item_caption); 
	            mholder.device_select = (ImageView) convertView.findViewById(R.id.pick_device_item_image_selected);
		DeviceInfo mDeviceInfo = mlist.get(position);

		mholder.device_name.setText(mDeviceInfo.name);
		
		// mCurIndex is fixed at construction and setMlist leaves it unchanged, so an index of -1
		// marks no row.
		if(mCurIndex == position){
			mholder.device_select.setImageResource(R.drawable.airplay_device_select);
		}else {
			mholder.device_select.setImageResource(R.drawable.airplay_device_unselect);
		}
		return convertView;
	}

	static class ViewHolder {
        TextView device_name;
        ImageView device_select;
    }

}
