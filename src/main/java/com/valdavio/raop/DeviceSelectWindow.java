/*
 * show() builds a window over other apps with a device list and a Cancel button, and adds it to
 * the WindowManager. The list's devices and its marked entry are read from DeviceSelect once, when
 * show() runs. A tap stores the tapped device as current in DeviceSelect and removes the window.
 * mView is set from show() until dismiss(), and isWindowShowing() reports exactly that.
 */
package com.valdavio.raop;

import android.content.Context;
import android.graphics.PixelFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

import com.cyreren.app.R;

/**
 * Overlay window that lists the scan's devices with the current one marked; tapping one selects it
 * and closes the window, as does Cancel.
 */
public class DeviceSelectWindow implements AdapterView.OnItemClickListener {
	private Context mContext;
	private DeviceScan mDeviceScan;
	private WindowManager mWManager;
	private View mView;

	public DeviceSelectWindow(Context context, DeviceScan deviceScan) {
		mContext = context;
		mDeviceScan = deviceScan;
	}

	public void show() {
		mWManager = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
		WindowManager.LayoutParams wmParams = new WindowManager.LayoutParams();
		// TYPE_PHONE puts the window above other apps' windows; adding such a window needs the
		// overlay permission.
		wmParams.type = WindowManager.LayoutParams.TYPE_PHONE;
		wmParams.flags = WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM;
		wmParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
		wmParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
		wmParams.format = PixelFormat.TRANSLUCENT;

		DeviceSelect deviceSelect = mDeviceScan.getDeviceSelect();
		mView = LayoutInflater.from(mContext).inflate(R.layout.pick_device, null);
		ListView listView = (ListView) mView.findViewById(R.id.pick_device_listview);
		listView.setAdapter(new DeviceSelectAdapter(mContext, deviceSelect.getDeviceList(), deviceSelect.getCurDeviceIndex()));
		listView.setOnItemClickListener(this);
		((Button) mView.findViewById(R.id.pick_device_cancel)).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				dismiss();
			}
		});
		mWManager.addView(mView, wmParams);
	}

	public boolean isWindowShowing() {
		return mView != null;
	}

	public void dismiss() {
		if (mView != null) {
			mWManager.removeView(mView);
			// Clearing the field makes a second dismiss() do nothing instead of removing the view
			// twice.
			mView = null;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		DeviceSelect deviceSelect = mDeviceScan.getDeviceSelect();
		deviceSelect.setCurDeviceInfo(deviceSelect.getDeviceList().get(position));
		dismiss();
	}
}
