/*
 * Builds a horizontal row with a read-only name on the left and a SwitchBox on the right, held in
 * an inner horizontal LinearLayout. setValue, getValue and the checked-change listener pass
 * straight through to the SwitchBox. setTextSize applies to both children, and the name is stored
 * in a disabled EditText.
 */
package xm.view.View;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.example.sharelibrary.R;

import xm.android.tools.TypeTransform.PixelsAndDip;

/**
 * View TextAndSwitchBox 由一个文本和一个SwitchBox组成
 *
 */
public class TextAndSwitchBox extends LinearLayout {

	/**
	 * The wrapper carries the weight and margin for the switch, so the SwitchBox keeps its own
	 * size inside it.
	 */
	private LinearLayout mll;
    private SwitchBox mSwitchBox = null;

	private EditText mTextView = null;//用于设置title，例如sans
    
	private Context mContext;
	
	public TextAndSwitchBox(Context context) {
		super(context);
		mContext = context;
		initView();
	}
	
	public TextAndSwitchBox(Context context,AttributeSet attrs)
	{
		super(context, attrs);
		mContext = context;
		initView();
	}
	
	private void initView(){
		
		mSwitchBox = new SwitchBox(mContext);
		mTextView = new EditText(mContext);
		mll = new LinearLayout(mContext);
		mll.setOrientation(LinearLayout.HORIZONTAL);
		mll.addView(mSwitchBox);
		
        mTextView.setTextAppearance(mContext,R.style.YM_style_TextAndEdit_Name);
		mSwitchBox.setTextAppearance(mContext,R.style.YM_style_TextAndEdit_Name);	
		
		mTextView.setBackgroundColor(mContext.getResources().getColor(R.color.Transparent));		
		// Disabled with a transparent background so the name reads as plain text and cannot be
		// edited.
		mTextView.setEnabled(false);
		
		// 2 dp converted to pixels, used as the right margin of the switch wrapper.
		int paddingw = PixelsAndDip.dip2px(mContext,2);
		
		LinearLayout.LayoutParams llEditText = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT,1);
		llEditText.setMargins(0,0,paddingw,0);
		llEditText.gravity = Gravity.CENTER_VERTICAL;
		mll.setLayoutParams(llEditText);
		
		// With MATCH_PARENT widths, weight 2 against 1 leaves the name about a third of the row
		// and the switch wrapper about two thirds, minus its 2 dp margin.
		LinearLayout.LayoutParams llTextView = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT,2);
		llTextView.gravity = Gravity.CENTER_VERTICAL;
		mTextView.setLayoutParams(llTextView);
		mTextView.setLines(1);
		mTextView.setSingleLine();
		
		int paddingy = PixelsAndDip.dip2px(mContext, 5);
		// 5 dp of padding on the top, right and bottom, with none on the left.
		this.setPadding(0, paddingy, paddingy, paddingy);
		setBackgroundResource(R.drawable.list_default_round);
		this.setOrientation(LinearLayout.HORIZONTAL);
		
		
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT);
		lp.gravity = Gravity.CENTER_VERTICAL;
		this.setLayoutParams(lp);
		
		// The name is added first, so it sits left of the switch.
		addView(mTextView);
		addView(mll);
	}
	
	public void setTextSize(float size)
	{
		mTextView.setTextSize(size);	
		mSwitchBox.setTextSize(size);
	}
	
	/**
	 * 设置文本的名字(例如SANS)
	 * @param name 文本的名字
	 */
	public void setName(String name) {
		mTextView.setText(name);
	}
	
	/**
	 * 返回文本的名字
	 *
     * @return 返回文本的名字
     */
	public String getName()
	{
		return mTextView.getText().toString();
	}

	/**
	 * 设置SwitchBox的选中状态
	 * @param status 要设置的选中状态
	 */
	public void setValue(boolean status)
    {
        mSwitchBox.setChecked(status);
    }

	/**
	 * 返回SwitchBox的选中状态
	 *
     * @return 返回SwitchBox的选中状态
     */
	public boolean getValue()
    {
        return mSwitchBox.isChecked();
    }

    /**
     * The listener is attached to the inner SwitchBox, not to this row.
     */
    public void setOnCheckedChangeListener(SwitchBox.OnCheckedChangeListener onCheckedChangeListener)
    {
        mSwitchBox.setOnCheckedChangeListener(onCheckedChangeListener);

    }
    
}
