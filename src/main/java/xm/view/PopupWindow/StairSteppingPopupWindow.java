/*
 * Shows a full-width dropdown list of strings inside a PopupWindow, using the
 * layout_list_pick_path layout and StairSteppingPopupWindowAdapter for the rows. The constructor
 * does all the setup; the caller still has to place the popup with one of PopupWindow's show
 * methods, and row clicks go to the listener that was passed in.
 */
package xm.view.PopupWindow;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.example.sharelibrary.R;

import java.util.ArrayList;

import xm.view.PopupWindow.Adapter.StairSteppingPopupWindowAdapter;

public class StairSteppingPopupWindow extends PopupWindow {
	
	Context mContext;
	ArrayList<String> mList = new ArrayList<String>();
	AdapterView.OnItemClickListener listener;
	public StairSteppingPopupWindow(Context context,AdapterView.OnItemClickListener listener,ArrayList<String> list) {
		super(context);
		this.mContext = context;
		this.listener = listener;
		// The caller's list is kept by reference and handed to the adapter, replacing the empty
		// list from the field initializer.
		mList = list;
		
		  LayoutInflater mLayoutInflater = LayoutInflater.from(mContext);
		
		 View topWindow = mLayoutInflater.inflate(R.layout.layout_list_pick_path, null);
		
		 ListView mListView = (ListView) topWindow.findViewById(R.id.layout_list_pick_path_listview);
		  
		 StairSteppingPopupWindowAdapter mStairSteppingPopupWindowAdapter = new StairSteppingPopupWindowAdapter(mContext, mList);
		 mListView.setAdapter(mStairSteppingPopupWindowAdapter);
			
			this.setContentView(topWindow);
			this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
			this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
			this.setFocusable(true);
			// A background drawable is set because older platform versions need one before a
			// focusable popup closes on a touch outside it or on back.
			this.setBackgroundDrawable(new BitmapDrawable());
			this.setAnimationStyle(R.style.AnimationScaleFormUp);
			mListView.setClickable(true);
			mListView.setOnItemClickListener(listener);
	}

}
