/*
 * Feeds a list of File objects into a ListView row by row, showing each name in white beside a
 * folder icon for directories and a text icon for everything else. The activity reads the current
 * list through getMlist to resolve clicks. It swaps the list with setMlist and must then call
 * notifyDataSetChanged for the rows to redraw.
 */
package com.pelrevex.FileSelect;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyreren.app.R;

import java.io.File;
import java.util.List;

public class FileSelectAdapter extends BaseAdapter {
	private List<File> mlist;
	private Context mcontext;
	LayoutInflater li_listfileShow;

	public List<File> getMlist() {
		return mlist;
	}

	public void setMlist(List<File> mlist) {
		this.mlist = mlist;
	}

	public FileSelectAdapter(Context context, List<File> filelist) {
		mcontext = context;
		mlist = filelist;
		li_listfileShow = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		if (mlist != null) {
			return mlist.size();
		}
		return 0;
	}

	@Override
	public Object getItem(int position) {
		// Returns the position itself rather than the File; callers read files through getMlist.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// Inflates a row only when no recycled view is offered; a reused row has its name,
			// colour and icon all overwritten below.
			convertView = li_listfileShow.inflate(
					R.layout.fileselectlistlayout, null);
		}

		ViewHolder mholder = new ViewHolder();
		mholder.iv_fileImg = (ImageView) convertView
				.findViewById(R.id.iv_fileImg);
		mholder.tv_fileName = (TextView) convertView
				.findViewById(R.id.tv_fileName);
		String fileName = mlist.get(position).getName();
		mholder.tv_fileName.setText(fileName);
		mholder.tv_fileName.setTextColor(mcontext.getResources().getColor(
				R.color.white));

		if (mlist.get(position).isDirectory()) {
			mholder.iv_fileImg.setImageResource(R.drawable.fm_folder);
		} else {
			mholder.iv_fileImg.setImageResource(R.drawable.fm_text);
		}

		return convertView;
	}

	static class ViewHolder {
		ImageView iv_fileImg;
		TextView tv_fileName;
	}
}
