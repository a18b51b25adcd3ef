/*
 * A dropdown-like control: a tappable row shows the current string, and tapping it opens a
 * single-choice dialog from AlertDialogDefault over displayList. The shared state is displayList,
 * curDispalyIndex, curDisplayString and the text in mValue. A setValueList call must come first,
 * because the dialog will not open while there is no list or the index is out of range. Choosing a
 * row calls setDispalyValue(int), which updates the index, the string and the shown text together,
 * and then closes the dialog.
 */
package xm.view.View;

import android.content.Context;
import android.content.DialogInterface;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.sharelibrary.R;

import xm.android.tools.TypeTransform.PixelsAndDip;
import xm.android.utils.MLog;
import xm.view.Dialog.AlertDialogDefault;

public class Spinner extends LinearLayout {

	private String[] displayList;

	TextView mValue;
	private String curDisplayString = null;
	/**
	 * -1 means nothing is selected yet; popPickWindow will not open while it stays -1.
	 */
	private int curDispalyIndex = -1;
	

	private LinearLayout mlayout;
	private Context mContext;

	public Spinner(Context context) {
		super(context);
		mContext = context;
		initView();
	}
	public Spinner(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		mContext = context;
		initView();
		
	}

	private void initView() {
		LayoutInflater mLayoutInflater = LayoutInflater.from(mContext);
		View layout1 = mLayoutInflater.inflate(R.layout.listitem8, null);

		mlayout = (LinearLayout) layout1.findViewById(R.id.listitem8_bg);
		mValue = (TextView) layout1.findViewById(R.id.listitem8_title);
		ImageView mImageView = (ImageView) layout1.findViewById(R.id.listitem8_image);

		mImageView.setImageResource(R.drawable.selector_icon_submenu_down_grey_white);

		mlayout.setBackgroundResource(R.drawable.background_round_corner_selector_white_dimgrey);
		layout1.setClickable(true);
		layout1.setOnClickListener(popListenner);
		
		mValue.setTextAppearance(mContext, R.style.YM_style_TextAndEdit_Name);
		int paddingw = PixelsAndDip.dip2px(mContext, 2);
		
		// The inner row fills the width with a 2dp margin on each side, and the whole control gets
		// 5dp padding; both sizes are converted to pixels by PixelsAndDip.
		LayoutParams lp = new LayoutParams(LayoutParams.FILL_PARENT,LayoutParams.WRAP_CONTENT, 1);
		lp.setMargins(paddingw, 0, paddingw, 0);
		layout1.setLayoutParams(lp);
		
		int paddingx = PixelsAndDip.dip2px(mContext, 5);
		setPadding(paddingx,paddingx, paddingx, paddingx);
		setOrientation(LinearLayout.HORIZONTAL);
		LayoutParams lpParent = new LayoutParams(LayoutParams.FILL_PARENT,LayoutParams.WRAP_CONTENT);
		lpParent.gravity = Gravity.CENTER_VERTICAL;
		setLayoutParams(lpParent);
		addView(layout1);
	}
	
	
	public void addTextChangedListener(TextWatcher watcher){
		mValue.addTextChangedListener(watcher);
	}
	
	
	public void setTextSize(float size){
		mValue.setTextSize(size);
	}

	/**
	 * Matches ignore case and the last match wins. On no match, the index and stored string stay
	 * as they were, but the shown text still becomes DispalyValue. displayList must already be
	 * set.
	 */
	public void setDispalyValue(String DispalyValue) {
		for (int i = 0; i < displayList.length; i++) {
			if (DispalyValue.equalsIgnoreCase(displayList[i])) {
				curDispalyIndex = i;
				curDisplayString = DispalyValue;
			}

		}
		mValue.setText(DispalyValue);
	}

	public void setDispalyValue(int index) {
		curDispalyIndex = index;
		curDisplayString = displayList[index];
		mValue.setText(curDisplayString);

	}

	/**
	 * Reads the shown text, which can differ in case from the displayList entries after a
	 * case-insensitive set.
	 */
	public String getDispalyValue() {
		return mValue.getText().toString();
	}

	public int getDispalyIndex() {
		return curDispalyIndex;
	}

	/**
	 * An index outside 0 to length-1 leaves everything unchanged; for example, index 3 on a 3-item
	 * list is ignored.
	 */
	public void setValueList(String[] displayList, int index) {
		if (displayList == null || displayList.length < 0) {
			return;
		} else if (index < 0 || index >= displayList.length) {
			return;
		}
		this.displayList = displayList;

		curDispalyIndex = index;
		curDisplayString = displayList[curDispalyIndex];
		setDispalyValue(curDisplayString);
	}

	/**
	 * Matching is case-sensitive and the last match wins. On no match, the old index is kept if it
	 * fits the new list, otherwise it becomes 0. Example: old index 2 with a new 3-item list keeps
	 * 2. An empty list is ignored.
	 */
	public void setValueList(String[] displayList, String displayName) {
		if (displayList == null) {
			return;
		}
		if (displayName == null) {
			return;
		}

		if (displayList.length <= 0) {
			return;
		} else {
			for (int i = 0; i < displayList.length; i++) {
				if (displayName.equals(displayList[i])) {
					curDispalyIndex = i;
				}
			}
			if (curDispalyIndex < 0 || curDispalyIndex >= displayList.length) {
				curDispalyIndex = 0;
			}
		}

		this.displayList = displayList;

		curDisplayString = displayList[curDispalyIndex];
		setDispalyValue(curDisplayString);
	}

	OnClickListener popListenner = new OnClickListener() {
		@Override
		public void onClick(View v) {
			MLog.d("test", "dddddddd");
			popPickWindow();
		}
	};

	/***************************************************************************
	 * 弹出选择对话框
	 * */
	private void popPickWindow() {
		if (displayList == null || curDispalyIndex < 0 || displayList.length < 0 || curDispalyIndex >= displayList.length) {
			return;
		}

		DialogInterface.OnClickListener mOnClickListener = new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				MLog.d("test", "onClick which = " + which);
				// which is the tapped row index, so it always lies within displayList; the dialog
				// is dismissed here because single-choice clicks do not close it.
				setDispalyValue(which);
				dialog.dismiss();
			}
		};
		// The current index is passed so the dialog opens with the shown value already checked.
		AlertDialogDefault.singleChoiceItems(mContext, null, displayList, curDispalyIndex, mOnClickListener);
	}
	
	@Override
	public void setBackgroundResource(int resId) {
		// Backgrounds go to the inner row rather than to this outer layout, replacing the rounded
		// selector set in initView.
		mlayout.setBackgroundResource(resId);
	}
}
