/*
 * Wraps an inflated title-and-message layout in a centered LinearLayout and exposes its two
 * TextViews through plain text getters and setters. Both constructors run initView, so the text
 * views exist before any setter is called; the layout must provide the two ids looked up there.
 */
package xm.view.View;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.sharelibrary.R;

/**
 * A centered title plus message block.
 */
public class MessageText extends LinearLayout {
	
    private TextView textTitle = null;
    private TextView textMessage = null;
    private LinearLayout mLinearLayout = null;
    private Context mContext;
   
    public MessageText(Context context)
    {
        super(context);
        mContext = context;
        initView();
    }
    
    
    
    public MessageText(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		mContext = context;
		initView();
		
	}

	/***************************************************************************
     * 初始化视图
     * */
    private void initView() {
    	 LayoutInflater mLayoutInflater = LayoutInflater.from(mContext);
    	 // The layout is inflated without a parent, so the root's own layout attributes are not
    	 // applied; it is then added as this layout's only child.
    	 View layout1 = mLayoutInflater.inflate(R.layout.messagetext,null);
    	 textTitle = (TextView)layout1.findViewById(R.id.MessageText_TextView_Title);
    	 textMessage  = (TextView)layout1.findViewById(R.id.MessageText_TextView_Message);
    	 
    	 setGravity(Gravity.CENTER);
    	 addView(layout1);
    }

    /***************************************************************************
     * 获取标题
     * */
    public String getTextTitle() {
		
    	// Returns the title's current text converted to a String, including any text the layout
    	// preset.
    	return textTitle.getText().toString();
	}

    /***************************************************************************
     * 设置标题
     * @param textTitle 标题的值（String）
     * */
    public void setTextTitle(String textTitle) {
		this.textTitle.setText(textTitle) ;
	}

	/***************************************************************************
     * 获取内容
     * @return　内容的值（String）
     * */
	public String getTextMessage() {
		return textMessage.getText().toString();
	}

	/***************************************************************************
	 * 设置内容
	 * @param textMessage 内容的值（String）
	 * */
	public void setTextMessage(String textMessage) {
		this.textMessage.setText(textMessage);
	}

	/***************************************************************************
	 * 设置内容颜色
	 * @param value 颜色值（int）
	 * */
	public void setTextMessageColor(int value) {
		// value is a color int, such as one returned by getResources().getColor, not a resource
		// id.
		this.textMessage.setTextColor(value);
	}
}
