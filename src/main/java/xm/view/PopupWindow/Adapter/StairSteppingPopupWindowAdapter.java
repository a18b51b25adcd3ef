/*
 * Shows each string of the given list as one row of listitem_pick_path_item, whose root must be a
 * TextView because getView casts it.
 */
package xm.view.PopupWindow.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.example.sharelibrary.R;

import java.util.ArrayList;

/**
 * One row of text for each string of the popup's list.
 */
public class StairSteppingPopupWindowAdapter extends BaseAdapter {
	private Context mContext;
	private ArrayList<String> mList;

	public StairSteppingPopupWindowAdapter(Context context, ArrayList<String> list) {
		mContext = context;
		mList = list;
	}

	@Override
	public int getCount() {
		return mList.size();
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
		// A row the list offers for reuse keeps its view, and only its text is replaced.
		if (convertView == null) {
			// Inflating with the parent but attach false gives the row the parent's layout params
			// without adding it.
			convertView = LayoutInflater.from(mContext).inflate(R.layout.listitem_pick_path_item, parent, false);
		}
		((TextView) convertView).setText(mList.get(position));
		return convertView;
	}
}
