/*
 * Builds a horizontal row of two single-line TextViews, the name on the left and the value on the
 * right. The setters and getters pass text straight through to them. setPassword,
 * addTextChangedListener and setEnabled act only on the value view, and the name view keeps its
 * own state.
 */
package xm.view.View;

import android.content.Context;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.sharelibrary.R;

import xm.android.tools.TypeTransform.PixelsAndDip;

/**
 * 由名称和值两个文本组成的自定义控件
 *
 */
public class TextAndText extends LinearLayout {
		
	private TextView textValue = null;
	private TextView textName = null;


	private Context mContext;
	
	public TextAndText(Context context) {
		super(context);
		mContext = context;
		initView();
	}
	
	public TextAndText(Context context,AttributeSet attrs)
	{
		super(context, attrs);
		mContext = context;
		initView();
	}
	
	private void initView(){
		
		textValue = new TextView(mContext);
		
		textName = new TextView(mContext);

        textValue.setTextAppearance(mContext,R.style.YM_style_TextAndText_Value);
		textName.setTextAppearance(mContext,R.style.YM_style_TextAndEdit_Name);

		int paddingw = PixelsAndDip.dip2px(mContext,2);
		
		// Weight 1 for the value against 2 for the name. Both are MATCH_PARENT, so the value ends
		// with about two thirds of the width and the name about one third, each less a 2 dp right
		// margin.
		LinearLayout.LayoutParams llEditText = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT,1);
		llEditText.setMargins(0,0,paddingw,0);
		textValue.setLayoutParams(llEditText);
		
		LinearLayout.LayoutParams llTextView = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT,2);
		llTextView.setMargins(0,0,paddingw,0);
		textName.setLayoutParams(llTextView);
		textName.setLines(1);
		textValue.setLines(1);
		textValue.setSingleLine();
		textName.setSingleLine();
		
		int paddingy = PixelsAndDip.dip2px(mContext, 5);
		// 5 dp of padding on the top, right and bottom, with none on the left.
		this.setPadding(0, paddingy, paddingy, paddingy);
		setBackgroundResource(R.drawable.list_default_round);
		this.setOrientation(LinearLayout.HORIZONTAL);
		
		
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT);
		lp.gravity = Gravity.CENTER_VERTICAL;
		this.setLayoutParams(lp);
		
		// The name is added before the value, so it appears on the left.
		addView(textName);
		addView(textValue);
	}
	
	public void setTextSize(float size)
	{
		textName.setTextSize(size);	
		textValue.setTextSize(size);
	}
	
	/**
	 * 设置文本的名字(例如SANS)
	 * @param name 文本的名字
	 */
	public void setName(String name) {
		textName.setText(name);
	}

	public void setValue(String value)
	{
		textValue.setText(value);
	}

	/**
	 * 返回文本的名字
	 *
     * @return 返回文本的名字
     */
	public String getName()
	{
		return textName.getText().toString();
	}

	public String getValue()
	{
		return textValue.getText().toString();
	}

	//129: 隐藏的密码文本, 145: 可见的密码文本
	public void setPassword(boolean status){
		// Only the value view's input type changes, which switches its characters between masked
		// and shown; the name is not affected.
		if(status){
			textValue.setInputType(129);
		}else{
			textValue.setInputType(145);
		}
	}

	public void addTextChangedListener(TextWatcher watcher){
		// The watcher sees changes made through setValue as well.
		textValue.addTextChangedListener(watcher);
	}

	@Override
	public void setEnabled(boolean status){
		// Only the value view is enabled or disabled; the row and the name view keep their enabled
		// state because super is not called.
		textValue.setEnabled(status);
	}
}
