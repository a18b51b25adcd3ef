/*
 * Builds a horizontal row with a read-only title on the left and a tappable value item with a down
 * arrow on the right. Tapping the item opens a single-choice dialog over displayList with
 * curDispalyIndex preselected. Picking an entry calls setDispalyValue(int), which updates the
 * index, the string and the shown text together. displayList, curDispalyIndex and curDisplayString
 * are shared by the setters and the popup. A setValueList call must come first, because until then
 * the popup returns without showing anything.
 */
package xm.view.View;

import android.content.Context;
import android.content.DialogInterface;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.sharelibrary.R;

import xm.android.tools.TypeTransform.PixelsAndDip;
import xm.android.utils.MLog;
import xm.view.Dialog.AlertDialogDefault;

/**
 * 由标题和下拉选择项组成的自定义控件
 *
 */
public class TextAndSpinner extends LinearLayout {
		
	private EditText mTextTitle = null;     //用于设置title，例如sans

	private String[] displayList;			//显示列表
	private String curDisplayString = null;	//当前显示项目
	/**
	 * Stays -1 until a list is accepted, and popPickWindow treats a negative index as nothing to
	 * pick.
	 */
	private int curDispalyIndex = -1;		//当前显示项的index

	private Context mContext;
	
	/**
	 * getDispalyValue reads from this view, so it returns whatever string was last set, even one
	 * that is not in displayList.
	 */
	TextView mValue;
	
	View.OnClickListener popListenner = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			MLog.d("test","dddddddd");
			popPickWindow();
		}
	};
	
	public TextAndSpinner(Context context) {
		super(context);
		mContext = context;
		initView();
	}
	
	public TextAndSpinner(Context context,AttributeSet attrs)
	{
		super(context, attrs);
		mContext = context;
		initView();
	}
	
	private void initView(){
		LayoutInflater mLayoutInflater = LayoutInflater.from(mContext); 
		// Inflated with no root, so the row's own layout params are set below before it is added.
		View layout1 = mLayoutInflater.inflate( R.layout.listitem8,null);
		LinearLayout mlayout = (LinearLayout)layout1.findViewById(R.id.listitem8_bg);
		mValue = (TextView)layout1.findViewById(R.id.listitem8_title);
		ImageView mImageView = (ImageView)layout1.findViewById(R.id.listitem8_image);
		mImageView.setImageResource(R.drawable.selector_icon_submenu_down_white_grey);
		mlayout.setBackgroundResource(R.drawable.button_round_corner_selector);
		
		mTextTitle = new EditText(mContext);

		layout1.setClickable(true);
		// The whole inflated row takes the click, not only the arrow image.
		layout1.setOnClickListener(popListenner);
		
        mValue.setTextAppearance(mContext,R.style.YM_style_TextAndEdit_Name);
		mTextTitle.setTextAppearance(mContext,R.style.YM_style_TextAndEdit_Name);	
		
		mTextTitle.setBackgroundColor(mContext.getResources().getColor(R.color.Transparent));		
		// Disabled with a transparent background so the EditText shows the title like plain text
		// and takes no input.
		mTextTitle.setEnabled(false);
		
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT,1);
		layout1.setLayoutParams(lp);
		
		// Both children are MATCH_PARENT, so the weights share a negative excess: with width W the
		// title (weight 2) ends near W/3 and the value row (weight 1) near 2W/3.
		LinearLayout.LayoutParams llTextView = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT,2);
		llTextView.gravity = Gravity.CENTER_VERTICAL;
		mTextTitle.setLayoutParams(llTextView);
		mTextTitle.setLines(1);
		mTextTitle.setSingleLine();
		
		int paddingy = PixelsAndDip.dip2px(mContext, 5);
		this.setPadding(0, paddingy, paddingy, paddingy);
		setBackgroundResource(R.drawable.list_default_round);
		this.setOrientation(LinearLayout.HORIZONTAL);
		
		
		LinearLayout.LayoutParams lpParent = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT);
		lpParent.gravity = Gravity.CENTER_VERTICAL;
		this.setLayoutParams(lpParent);
		
		// Adding order puts the title on the left and the value row on the right.
		addView(mTextTitle);
		addView(layout1);
	}
	
	public void addTextChangedListener(TextWatcher watcher)
	{
		// The watcher is on the value text, so it fires on dialog picks as well as on every
		// setDispalyValue call.
		mValue.addTextChangedListener(watcher);
	}
	
	public void setTextSize(float size)
	{
		mTextTitle.setTextSize(size);	
		mValue.setTextSize(size);
	}
	
	/**
	 * 设置文本的名字(例如SANS)
	 * @param name 文本的名字
	 */
	public void setName(String name) {
		mTextTitle.setText(name);
	}
	
	/**
	 * 返回文本的名字
	 *
     * @return 返回文本的名字
     */
	public String getName()
	{
		return mTextTitle.getText().toString();
	}

	/**
	 * 设置控件的显示内容，若在显示列表中(displayList)找到该值(忽略大小写)，则同时更新当前选中项
	 * 按照传入字符串的值来选择设置内容
	 * @param DispalyValue 需要设置的文本内容
	 */
	public void setDispalyValue(String DispalyValue)
	{
		// The comparison ignores case and the last equal entry wins. With no match, the index and
		// string keep their old values, but the given text is still shown. The string stored is
		// the one passed in, so "abc" matching "ABC" stores "abc".
		for(int i = 0;i < displayList.length;i++)
		{
			if(DispalyValue.equalsIgnoreCase(displayList[i]))
			{
				this.curDispalyIndex = i;
				this.curDisplayString = DispalyValue;
			}
		}
		mValue.setText(DispalyValue);
	}

	/**
	 * 设置控件的显示内容在显示列表中(displayList)按照指定的index来选择设置的内容
	 * @param index 要设置的值在displayList中的索引
	 */
	public void setDispalyValue(int index)
	{
        // No bounds check here; the dialog passes a position inside the list it was built from.
        this.curDispalyIndex=index;
        curDisplayString = displayList[index];
        mValue.setText(curDisplayString);
	}

	public String getDispalyValue()
	{
		return mValue.getText().toString();
	}
	
	/**
	 * 设置显示内容的列表
	 * @param displayList 显示内容的List
	 * @param index 当前选中项的index
	 */
	public void setValueList(String []displayList,int index)
	{
		// The index must lie in [0, length), otherwise the call is ignored and the previous list
		// stays.
		if(displayList!=null && displayList.length>=0 && index>=0 && index < displayList.length)
		{
			this.displayList = displayList;
			curDispalyIndex = index;
			curDisplayString = displayList[curDispalyIndex];
			// This goes through the case-insensitive search again, so with {"a","A"} and index 0
			// the index ends at 1.
			setDispalyValue(curDisplayString);
		}
		
	}

	/**
	 * 设置显示内容的列表
	 * @param displayList 显示内容的List
	 * @param displayName 需要在displayList中查找displayName作为当前选中项
	 */
	public void setValueList(String []displayList,String displayName)
	{
		// This match is case-sensitive. With no match, the old index is kept if it fits the new
		// list, else 0 is used; an empty array is ignored.
		if(displayList==null||displayName==null||displayList.length<=0)
			return;
		// The last equal entry wins if the name appears more than once.
		for(int i=0;i<displayList.length;i++)
		{
			if(displayName.equals(displayList[i]))
			{
				this.curDispalyIndex = i;
			}
		}
		// Example: the old index is 3, the new list has 2 entries and there is no match, so the
		// index becomes 0.
		if(curDispalyIndex<0 || curDispalyIndex>=displayList.length)
			curDispalyIndex=0;
		this.displayList = displayList;
		curDisplayString = displayList[curDispalyIndex];
		setDispalyValue(curDisplayString);
	}

	//产生选择显示项的弹出窗口
	private void popPickWindow()
	{
		//需要显示的列表项获取
		if(displayList==null||curDispalyIndex<0){
			return;
		}

	// Keeps the preselected position valid for the dialog.
	if(displayList.length<0 || curDispalyIndex>=displayList.length)
	{
		return;
	}
		
	    DialogInterface.OnClickListener mOnClickListener=new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                MLog.d("test", "onClick which = " + which);
                // which is the tapped position; the index, string and text are updated before the
                // dialog closes.
                setDispalyValue(which);
                dialog.dismiss();
            }
        };
		        
		// No title is passed; the current index marks the preselected entry.
		AlertDialogDefault.singleChoiceItems(mContext, null,displayList,curDispalyIndex,mOnClickListener);
		
	}
    
}
