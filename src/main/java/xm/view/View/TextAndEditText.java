/*
 * Lays out a name label and a value field side by side inside a rounded row, with the value as the
 * only editable part. Both parts are EditTexts; the name one is disabled, unfocusable and
 * transparent so that it reads as a label. Getters and setters pass through to the matching field,
 * and setEnabled, setPassword and text listeners act on the value field only.
 */
package xm.view.View;

import android.content.Context;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.example.sharelibrary.R;

import xm.android.tools.TypeTransform.PixelsAndDip;

public class TextAndEditText extends LinearLayout {

	private EditText mEditText = null;
	/**
	 * An EditText used as a label; it stays disabled for the life of the view.
	 */
	private EditText mTextView = null;
	private Context mContext;
	
	public TextAndEditText(Context context) {
		super(context);
		mContext = context;
		initView();
	}
	
	
	public TextAndEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		mContext = context;
		initView();
		
	}

	private void initView(){
		mEditText = new EditText(mContext);
		mTextView = new EditText(mContext);
		
		mEditText.setTextAppearance(mContext, R.style.YM_style_TextAndEdit_Value);
		mTextView.setTextAppearance(mContext, R.style.YM_style_TextAndEdit_Name);
		
		mTextView.setBackgroundColor(mContext.getResources().getColor(R.color.Transparent));
		
		mTextView.setEnabled(false);
		mTextView.setFocusable(false);

		int paddingx = PixelsAndDip.dip2px(mContext, 2);
		
		// Both children use FILL_PARENT width with weights, so the overflow is shared out by
		// weight: the label (weight 2) ends up with about a third of the row and the value (weight
		// 1) with about two thirds. Example: a 300px content width gives roughly 100 and 200.
		LayoutParams llEditText = new LayoutParams(LayoutParams.FILL_PARENT,LayoutParams.WRAP_CONTENT, 1);
		llEditText.gravity = Gravity.CENTER_VERTICAL;
		mEditText.setLayoutParams(llEditText);

		LayoutParams llTextView = new LayoutParams(LayoutParams.FILL_PARENT,LayoutParams.WRAP_CONTENT,2);
		llTextView.gravity = Gravity.CENTER_VERTICAL;
		mTextView.setLayoutParams(llTextView);
		
		mTextView.setLines(1);
		mEditText.setLines(1);
		
		mEditText.setSingleLine();
		mTextView.setSingleLine();
		
		mEditText.setBackgroundResource(R.drawable.tae_edittext_bg);
		
		
		paddingx = PixelsAndDip.dip2px(mContext, 5);
		// There is no left padding, so the label sits flush; the other sides get 5dp.
		setPadding(0,paddingx, paddingx, paddingx);
		setBackgroundResource(R.drawable.list_default_round);
		setOrientation(LinearLayout.HORIZONTAL);
		LayoutParams lp = new LayoutParams(LayoutParams.FILL_PARENT,LayoutParams.WRAP_CONTENT);
		lp.gravity = Gravity.CENTER_VERTICAL;
		setLayoutParams(lp);
		
		// The label is added first so it appears to the left of the value.
		addView(mTextView);
		addView(mEditText);

	}
	
	public void setTextSize(float size){
		mTextView.setTextSize(size);
		mEditText.setTextSize(size);
	}

	public void setName(String name){
		mTextView.setText(name);
	}
	public void setValue(String value){
		mEditText.setText(value);
	}
	
	public String getName(){
		return mTextView.getText().toString();
	}
	
	public String getValue(){
		return mEditText.getText().toString();
	}
	
	public void setPassword(boolean status){
			
		if(status){				
			// Both branches keep the text class; true masks the input and false shows it plainly.
			mEditText.setInputType(InputType.TYPE_CLASS_TEXT|InputType.TYPE_TEXT_VARIATION_PASSWORD);
		}else {		
			mEditText.setInputType(InputType.TYPE_CLASS_TEXT|InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
		}
	}
	
	public void addTextChangedListener(TextWatcher watcher){
		mEditText.addTextChangedListener(watcher);
	}
	
	/**
	 * super is not called, so only the value field changes; the label stays disabled and the row's
	 * own enabled flag is untouched.
	 */
	@Override
	public void setEnabled(boolean enabled) {
		mEditText.setEnabled(enabled);
	}
}
