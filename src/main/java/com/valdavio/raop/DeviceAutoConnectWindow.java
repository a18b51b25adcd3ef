/*
 * Shows a floating ask-to-connect dialog as an overlay window. AskWindow inflates the dialog
 * layout, wraps it in a PopupViewContainer and adds that container to the WindowManager. The OK
 * button closes the window and then starts the shared DeviceAutoConnectTaskWindow. The cancel
 * button, a touch outside the window, releasing the back key and an item click all close it too.
 * popupViewContainer is non-null exactly while the window is added, and dismiss removes the window
 * and clears that field.
 */
package com.valdavio.raop;

import android.content.Context;
import android.graphics.PixelFormat;
import android.media.AudioManager;
import android.util.AttributeSet;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;

import com.cyreren.app.R;

public class DeviceAutoConnectWindow extends View implements AdapterView.OnItemClickListener {
	private static final String TAG = "DeviceAutoConnectWindow";
    private Context mContext;
	private FrameLayout mDeviceAutoConnectView;
    /**
     * Created once per instance, so every OK press calls execute on this same object.
     */
    private DeviceAutoConnectTaskWindow mDeviceAutoConnectTaskWindow;
    private WindowManager mWManager;
    /**
     * Non-null only between AskWindow and dismiss; isWindowShowing reports on this field alone.
     */
    private PopupViewContainer popupViewContainer;
	public DeviceAutoConnectWindow(Context context) {
		super(context);
		mContext = context;
		mDeviceAutoConnectTaskWindow = new DeviceAutoConnectTaskWindow(context);
	}
	/**
	 * Builds a new view tree on every call; the field then tracks only the most recently added
	 * container.
	 */
	public void AskWindow(){
		 mWManager = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
	    	WindowManager.LayoutParams wmParams = new WindowManager.LayoutParams();
	        // TYPE_PHONE places the window above other apps, which on Android requires the overlay
	        // permission.
	        wmParams.type = WindowManager.LayoutParams.TYPE_PHONE;
	        // FLAG_WATCH_OUTSIDE_TOUCH makes touches outside the window arrive as ACTION_OUTSIDE,
	        // which the touch listener uses to close it.
	        wmParams.flags = WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH
	                | WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM
	                | WindowManager.LayoutParams.FLAG_IGNORE_CHEEK_PRESSES
	                | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS;
	        	wmParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
	        wmParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
	        wmParams.format = PixelFormat.TRANSLUCENT;
	     
	        // Inflated with no parent; its layout params come from listParams when it is added to
	        // the container.
	        mDeviceAutoConnectView = (FrameLayout) LayoutInflater.from(mContext).inflate(R.layout.pick_device_ask_connect, null);
	        Button mButton1 = (Button)mDeviceAutoConnectView.findViewById(R.id.pick_device_ask_connect_ok);
	        mButton1.setOnClickListener(new OnClickListener(){
				public void onClick(View v) {
			    	// The guard keeps dismiss from running once the window is already gone and
			    	// popupViewContainer is null.
			    	if(isWindowShowing()){
						dismiss();
					}
			    	Log.i(TAG,"auto connect start." );
			    	mDeviceAutoConnectTaskWindow.execute();
				}
	        });
	        Button mButton2 = (Button)mDeviceAutoConnectView.findViewById(R.id.pick_device_ask_connect_cancel);
	        mButton2.setOnClickListener(new OnClickListener(){
				public void onClick(View v) {
			    	if(isWindowShowing()){
						dismiss();
					}
				}
	        });
	        popupViewContainer = new PopupViewContainer(mContext);
	        FrameLayout.LayoutParams listParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.FILL_PARENT,FrameLayout.LayoutParams.WRAP_CONTENT);
	        popupViewContainer.addView(mDeviceAutoConnectView, listParams);

	        // a touch released outside the content or outside the window closes it
	        popupViewContainer.setOnTouchListener(new OnTouchListener() {
				
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					// Coordinates are relative to the container. With a width of 300, a release at
					// x = 320 closes the window and returns true, while x = 150 returns false.
					int x = (int)event.getX();
					int y = (int)event.getY();
					boolean result = false;
					Log.i("sdfasdf", "x = " + x);
					Log.i("sdfasdf", "event.getAction() = " + event.getAction());
					if(event.getAction() == MotionEvent.ACTION_UP && (x < 0 || x >= v.getWidth() || y < 0 || y >= v.getHeight())){
						dismiss();
						Log.i("sdfasdf", "getWidth() = " + v.getWidth());
						Log.i("sdfasdf", "getHeight() = " + v.getHeight());
						Log.i("sdfasdf", "x = " + x);
						Log.i("sdfasdf", "y = " + y);
						
						result = true;
						AudioManager audiomanage = (AudioManager)mContext.getSystemService(Context.AUDIO_SERVICE);  
				        audiomanage.playSoundEffect(AudioManager.FX_KEY_CLICK);  
					} else if(event.getAction() ==  MotionEvent.ACTION_OUTSIDE){
						dismiss();
						Log.i("sdfasdf", "xy = " + y);
						result = true;
						AudioManager audiomanage = (AudioManager)mContext.getSystemService(Context.AUDIO_SERVICE);  
				        audiomanage.playSoundEffect(AudioManager.FX_KEY_CLICK);  
					}
					return result;
				}
			});
	       
	        // Focusable so that key events reach the container's dispatchKeyEvent, where the back
	        // key is handled.
	        popupViewContainer.setFocusable(true);
	        mWManager.addView(popupViewContainer, wmParams);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,	long id) {
		Log.i("sdfasd", "position = " + position);
		dismiss();
	}
	public boolean isWindowShowing(){
		return popupViewContainer != null;
	}
	/**
	 * Requires AskWindow to have run, since it uses mWManager and the current container; callers
	 * check isWindowShowing first.
	 */
	public void dismiss(){
		mWManager.removeView(popupViewContainer);
		popupViewContainer = null;
	}
	private class PopupViewContainer extends FrameLayout{

		public PopupViewContainer(Context context) {
			super(context);
		}

		public PopupViewContainer(Context context, AttributeSet attrs) {
			super(context, attrs);
		}

		public PopupViewContainer(Context context, AttributeSet attrs,
				int defStyle) {
			super(context, attrs, defStyle);
		}
		
		@Override
		public boolean dispatchKeyEvent(KeyEvent event) {
			 // Starts as true, so a tracked back press and its release are consumed and not passed
			 // on.
			 boolean result = true;
			 Log.i("PopupViewContainer", "dispatchKeyEvent getKeyCode() = " + event.getKeyCode());
			 if(event.getKeyCode() == KeyEvent.KEYCODE_BACK){
				 // track the back key press and close the window on its release
				 if(event.getAction() == KeyEvent.ACTION_DOWN && event.getRepeatCount() == 0){
					 // Tracking starts only on the first press (repeat count 0), so a held key's
					 // repeats do not restart it.
					 getKeyDispatcherState().startTracking(event, this);
				 } else if(event.getAction() == KeyEvent.ACTION_UP
						 && getKeyDispatcherState().isTracking(event) && !event.isCanceled()){
	                	 dismiss();
	             }else {
	                 // Back events that are neither a first press nor a tracked, uncancelled
	                 // release go through normal dispatch.
	                 result = super.dispatchKeyEvent(event);
	             }
			 } else {            
	             result = super.dispatchKeyEvent(event);
	         }            
	         return result;
		}
		
		
	}
	
}
