/*
 * Adapter that turns a list of AP scan entries into rows. Each row shows the network name, a
 * "connected" label when the entry's name equals the remote AP's ssid and that AP's status is "0",
 * and a signal icon from either the lock set or the open set. getView inflates a new row on every
 * call and does not reuse convertView.
 */
package com.pelrevex.Dialog;

import android.content.Context;
import android.net.wifi.WifiManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyreren.app.R;
import com.pelrevex.WebSetting.datastructures.AP;
import com.pelrevex.WebSetting.datastructures.RemoteAP;

import java.util.List;

public class APListAdapter extends BaseAdapter{
	private List<AP> mlist;
	/**
	 * Four icons, indexed by the level from calculateSignalLevel(rssi, 4), which ranges from 0 to
	 * 3. The array length must stay equal to that level count.
	 */
	private int[] ic_wifi_lock_signal ={
	R.drawable.ic_wifi_lock_signal_1,
	R.drawable.ic_wifi_lock_signal_2,
	R.drawable.ic_wifi_lock_signal_3,
	R.drawable.ic_wifi_lock_signal_4,
	};
	
	private int[] ic_wifi_signal ={
			R.drawable.ic_wifi_signal_1,
			R.drawable.ic_wifi_signal_2,
			R.drawable.ic_wifi_signal_3,
			R.drawable.ic_wifi_signal_4
			};
	/**
	 * Reassigned for each row in getView and read only within that same call.
	 */
	private int[] wifi_signal;	
	private Context mcontext;
	private RemoteAP mRemoteAP ;
	LayoutInflater li_listfileShow;
	public APListAdapter(Context context, List<AP> filelist, RemoteAP remoteAP){
		this.mcontext = context;
		this.mlist = filelist;
		mRemoteAP =	remoteAP;
		li_listfileShow = LayoutInflater.from(context);
	}
	
	public List<AP> getMlist() {
	
		return mlist;
	}

	public void setMlist(List<AP> mlist) {
		this.mlist = mlist;
	}

	@Override
	public int getCount() { 
		// A null list gives zero rows, so getItem and getView are never asked for a position.
		return mlist!=null?mlist.size():0;
	}

	@Override
	public Object getItem(int position) {  
		return mlist.get(position);
	}

	@Override
	public long getItemId(int position) { 
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder mholder = new ViewHolder();
		View view = li_listfileShow.inflate(R.layout.wifi_switch_listadapter, null);
			mholder.wifi_switch_listadapter_name = (TextView) view.findViewById(
					R.id.wifi_switch_listadapter_name);		
			mholder.wifi_switch_listadapter_summary= (TextView) view.findViewById(
					R.id.wifi_switch_listadapter_summary);		
			mholder.wifi_switch_listadapter_info= (ImageView) view.findViewById(
					R.id.wifi_switch_listadapter_info);

		AP mAPListData = mlist.get(position);
		mholder.wifi_switch_listadapter_name.setText(mAPListData.name);
		// mRemoteAP may be null, and then no row shows the connected label. Its status is compared
		// only after its ssid matches.
		if(mRemoteAP != null && mRemoteAP.ssid != null && mRemoteAP.ssid.equals(mAPListData.name) && mRemoteAP.status.equals("0"))		
		{			
			mholder.wifi_switch_listadapter_summary.setText(R.string.wifi_connect);
			mholder.wifi_switch_listadapter_summary.setVisibility(View.VISIBLE);
		}
		else
		{
			mholder.wifi_switch_listadapter_summary.setVisibility(View.GONE);
		}
		// Only the exact value "NONE" picks the open icons, and any other value picks the lock
		// icons. encrypt must not be null.
		if (mAPListData.encrypt.equals("NONE"))
			wifi_signal = ic_wifi_signal;
		else
			wifi_signal = ic_wifi_lock_signal;
		// rssi is stored as a string and must parse as an integer, or NumberFormatException is
		// thrown.
		int level = WifiManager.calculateSignalLevel(Integer.parseInt(mAPListData.rssi), 4);
		
		mholder.wifi_switch_listadapter_info.setImageResource(wifi_signal[level]);
		
		return view;//转换后的视图对象
	}

	/**
	 * Filled anew for each row and never stored on the view, so it only groups the three lookups.
	 */
	static class ViewHolder {
		//    定义listview的各项组件
		TextView wifi_switch_listadapter_name;
		TextView wifi_switch_listadapter_summary;
		ImageView wifi_switch_listadapter_info;
		}
	}
