/*
 * Shows a floating overlay that walks the user through joining a Wi-Fi access point. It turns
 * Wi-Fi on, scans, and keeps only access points whose BSSID begins with GlobalFiled.DEVICE_BSSID.
 * Depending on the result it connects directly, asks the user to pick from a list, or asks for a
 * password. execute() adds the overlay through WindowManager and then starts ConnectTask, whose
 * worker thread polls volatile fields that the broadcast receiver and the click handlers set:
 * wifiReceiverList, mCurWifiDataIndex, inputPasswordWaittingFlag and isRunTask. The worker reports
 * to the UI with publishProgress, passing the text in message, and onProgressUpdate chooses which
 * panel is visible.
 */
package com.valdavio.raop;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.PixelFormat;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.AsyncTask;
import android.util.AttributeSet;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.cyreren.app.R;
import com.norlerix.GlobalFiled;
import com.pelrevex.wifi.WifiAdmin;
import com.pelrevex.wifi.WifiApSettings.AccessPoint;
import com.pelrevex.wifi.WifiApSettings.SwitchListAdapter;
import com.pelrevex.wifi.WifiApSettings.WifiListData;

import java.util.ArrayList;
import java.util.List;

/**
 * Owns the overlay views and the running ConnectTask; DisplayWindow() creates the views, so every
 * click and progress callback here depends on execute() having run first.
 */
public class DeviceAutoConnectTaskWindow extends View implements
		AdapterView.OnItemClickListener {

	private static final String TAG = "DeviceAutoConnectTaskWindow";

	private Context mContext;
	private WindowManager mWManager;
	private FrameLayout mDeviceAutoConnectView;

	private TextView mTextView;
	private ListView mListView;
	private EditText mEditText = null;
	private LinearLayout ll_password = null;
	private Button mButton;
	private Button mButtonConnect;
	/**
	 * Created in execute(); onItemClick and the connect button write its volatile fields to
	 * release the loops its worker thread is waiting in.
	 */
	private ConnectTask mConnectTask;
	/**
	 * Non-null exactly while the overlay is attached to the WindowManager; isWindowShowing() tests
	 * it and dismiss() clears it.
	 */
	private PopupViewContainer popupViewContainer;

	/**
	 * Only stores the context; no window or task exists until execute() is called.
	 */
	public DeviceAutoConnectTaskWindow(Context c) {
		super(c);
		mContext = c;
	}

	/**
	 * 执行显示
	 */
	public void execute() {
		// 显示窗口
		DisplayWindow();

		// 启动ConnectTask
		mConnectTask = new ConnectTask(mContext);
		// The window is added before the task starts, so the task's first progress update finds
		// the text view, list and password panel already inflated.
		mConnectTask.execute();

	}

	/**
	 * 显示窗口
	 */
	private void DisplayWindow() {
		// 取得WindowManager
		mWManager = (WindowManager) mContext
				.getSystemService(Context.WINDOW_SERVICE);

		// 设置LayoutParams相关参数
		WindowManager.LayoutParams wmParams = new WindowManager.LayoutParams();
		// TYPE_PHONE puts the overlay above other applications' windows, which on Android needs
		// the system-alert-window permission.
		wmParams.type = WindowManager.LayoutParams.TYPE_PHONE;
		wmParams.flags = (WindowManager.LayoutParams.FLAG_ALLOW_LOCK_WHILE_SCREEN_ON
				| WindowManager.LayoutParams.FLAG_BLUR_BEHIND
				| WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS | WindowManager.LayoutParams.FLAG_IGNORE_CHEEK_PRESSES);

		// The window takes the size of its content, and the translucent format lets any uncovered
		// area stay see-through.
		wmParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
		wmParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
		wmParams.format = PixelFormat.TRANSLUCENT;

		// 获得浮动窗口视图的实例
		mDeviceAutoConnectView = (FrameLayout) LayoutInflater.from(mContext)
				.inflate(R.layout.pick_device_connect_task, null);
		// 窗口文字
		mTextView = (TextView) mDeviceAutoConnectView
				.findViewById(R.id.pick_device_connect_task_body);
		
		mEditText = (EditText) mDeviceAutoConnectView.findViewById(R.id.et_password);
		ll_password = (LinearLayout) mDeviceAutoConnectView
				.findViewById(R.id.ll_password);

		mListView = (ListView) mDeviceAutoConnectView
				.findViewById(R.id.pick_device_ask_connect_list);
		// A tapped row goes to onItemClick, which hands the row position to the task waiting in
		// ShowDeviceSelectList.
		mListView.setOnItemClickListener(this);

		mButtonConnect = (Button) mDeviceAutoConnectView
				.findViewById(R.id.pick_device_connect_task_btn_connect);
		// Confirms the typed password: clearing inputPasswordWaittingFlag ends the wait loop in
		// popPasswordWindos, which then reads mEditText from the worker thread.
		mButtonConnect.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mEditText.clearFocus();
				mConnectTask.inputPasswordWaittingFlag = false;
			}

		});

		// 按钮按键单击事件相应
		mButton = (Button) mDeviceAutoConnectView
				.findViewById(R.id.pick_device_connect_task_btn);
		mButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// The check keeps a second click from removing the window again, because dismiss()
				// has already set popupViewContainer to null.
				if (isWindowShowing()) {
					// 关闭浮动窗口
					dismiss();
				}
				// OK and CANCEL differ only in what is logged; onPostExecute switches the label to
				// OK once the task ends normally.
				if (mButton
						.getText()
						.toString()
						.equals(mContext
								.getString(R.string.pick_device_connect_task_btn_ok))) {
					// OK
					Log.i(TAG, "mButton = OK");
				} else {
					// CANCEL
					Log.i(TAG, "mButton = CANCEL");
				}

				// 关闭设备连接任务
				if (mConnectTask != null) {
					// cancel(true) interrupts the worker thread, and clearing isRunTask here ends
					// every polling loop, even one whose interrupt was already taken.
					mConnectTask.isRunTask = false;
					mConnectTask.cancel(true);
				}

			}
		});

		// The inflated layout is wrapped in PopupViewContainer so Back key events can be
		// intercepted; setFocusable lets the container receive them.
		popupViewContainer = new PopupViewContainer(mContext);
		FrameLayout.LayoutParams listParams = new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
		popupViewContainer.addView(mDeviceAutoConnectView, listParams);
		popupViewContainer.setFocusable(true);
		// 添加显示 根据参数 wmParams
		mWManager.addView(popupViewContainer, wmParams);
	}

	/**
	 * Runs the whole connection flow in doInBackground on a worker thread and blocks there in
	 * sleep loops while waiting for the scan, the Wi-Fi state, a list pick or a password; the main
	 * thread releases those loops through the volatile fields.
	 */
	private class ConnectTask extends AsyncTask<Void, Integer, Boolean> {
		/**
		 * Counts ConnectTaskPro passes; a pass does any work only while the count is below
		 * LOOPCOUNTMAX.
		 */
		private int loopCount = 0;
		private volatile boolean isRunTask = true;
		private volatile List<ScanResult> wifiReceiverList = null;
		private List<ScanResult> mWifiSwitchResult = null;
		private List<WifiListData> mWifiListData = null;
		private WifiListData mCurWifiListData = null;
		/**
		 * Holds CURINDEXSTATUS_IDLE (-1) or CURINDEXSTATUS_WAITTING (-2), or a list position of 0
		 * or more that onItemClick writes while the list is shown.
		 */
		private volatile int mCurWifiDataIndex = CURINDEXSTATUS_IDLE;
		private volatile boolean inputPasswordWaittingFlag = false;
		private String message;
		private String mCurSSID = null;
		private String mConnectSSID = null;

		private WifiAdmin mWifiAdmin;
		private WifiReceiver mWifiReceiver;
		private Context mContext;
		private static final int LOOPCOUNTMAX = 10;
		/**
		 * Progress codes that tell onProgressUpdate which panel to show: message only, the device
		 * list, or the password entry.
		 */
		private static final int ProgressUpdateIndexMessageText = 0;
		private static final int ProgressUpdateIndexDeviceList = 1;
		private static final int ProgressUpdateIndexPassword = 2;

		private static final int CURINDEXSTATUS_WAITTING = -2;
		private static final int CURINDEXSTATUS_IDLE = -1;

		/**
		 * The receiver is registered as soon as the task is built, so scan results are caught from
		 * the start; onCancelled or onPostExecute unregisters it.
		 */
		public ConnectTask(Context context) {
			super();
			isRunTask = true;
			loopCount = 0;
			this.mContext = context;
			mWifiReceiver = new WifiReceiver();
			mWifiAdmin = new WifiAdmin(context);
			wifiReceiverList = null;
			IntentFilter mIntentFilter = new IntentFilter();
			mIntentFilter.addAction(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION);
			mIntentFilter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
			mIntentFilter.addAction(WifiManager.RSSI_CHANGED_ACTION);
			context.registerReceiver(mWifiReceiver, mIntentFilter);

			message = mContext
					.getString(R.string.pick_device_connect_task_body_wifi_enableing);
			inputPasswordWaittingFlag = false;
		}

		/**
		 * Runs on the main thread after cancel(); clearing isRunTask stops every polling loop, and
		 * the null check keeps the receiver from being unregistered twice.
		 */
		@Override
		protected void onCancelled() {
			Log.i(TAG, "ConnectTask onCancelled");
			isRunTask = false;
			if (mWifiReceiver != null) {
				mContext.unregisterReceiver(mWifiReceiver);
				mWifiReceiver = null;
			}
			super.onCancelled();
		}

		/**
		 * The text comes from the shared message field as it stands when the update is delivered,
		 * not when it was published, so two quick publishes can both show the later text.
		 */
		protected void onProgressUpdate(Integer... values) {
			Log.i(TAG, "onProgressUpdate values[0] = " + values[0]);
			if (values[0] == ProgressUpdateIndexMessageText) {
				Log.i(TAG, "onProgressUpdate ProgressUpdateIndexMessageText");
				mTextView.setText(message);
				mListView.setVisibility(View.GONE);
				ll_password.setVisibility(View.GONE);
			} else if (ProgressUpdateIndexDeviceList == values[0]) {
				Log.i(TAG, "onProgressUpdate ProgressUpdateIndexDeviceList");
				mTextView.setText(message);
				mListView.setVisibility(View.VISIBLE);
				ll_password.setVisibility(View.GONE);
				// A new adapter is built from mWifiListData each time the list is shown, so it
				// reflects the latest scan.
				SwitchListAdapter mSwitchListAdapter = new SwitchListAdapter(
						mContext, mWifiListData);
				mListView.setAdapter(mSwitchListAdapter);
			} else if (ProgressUpdateIndexPassword == values[0]) {
				Log.i(TAG, "onProgressUpdate ProgressUpdateIndexPassword");
				mTextView.setText(message);
				mListView.setVisibility(View.GONE);
				ll_password.setVisibility(View.VISIBLE);
				
			}
			super.onProgressUpdate(values);
		}

		@Override
		protected Boolean doInBackground(Void... params) {
			Log.i(TAG, "ConnectTask doInBackground");

			return ConnectTaskPro();
		}

		/**
		 * Runs only when the task was not cancelled. A result of true means matching access points
		 * were found, not that a connection succeeded.
		 */
		@Override
		protected void onPostExecute(Boolean result) {
			Log.i(TAG, "ConnectTask result is : " + result);
			isRunTask = false;
			if (result) {
				// 连接成功
			}
			if (mWifiReceiver != null) {
				mContext.unregisterReceiver(mWifiReceiver);
				mWifiReceiver = null;
			}

			mButton.setText(R.string.pick_device_connect_task_btn_ok);

		}

		/**
		 * Example: with three matching scan entries the list is shown; with one open or remembered
		 * entry wifiSelectConnect(0) runs directly. It returns false when cancelled or when no
		 * scanned BSSID matches the device prefix.
		 */
		private boolean ConnectTaskPro() {

			if (loopCount < LOOPCOUNTMAX && isRunTask) {
				loopCount++;
				// 打开WiFi -start
				if (!isOpenWiFi()) {
					openWiFi();
				}
				// 打开WiFi -end

				// scan -start
				scanStart();

				if (wifiReceiverList != null) {
					// list_size >0
					Log.i(TAG,
							"wifiReceiverList.size() = "
									+ wifiReceiverList.size());

					// Results from any earlier pass are cleared before the filtered list is
					// rebuilt from this scan.
					mCurWifiDataIndex = CURINDEXSTATUS_IDLE;
					mWifiSwitchResult = null;
					mWifiListData = null;

					mWifiSwitchResult = getWifiSwitchResult(wifiReceiverList);
					if (mWifiSwitchResult == null
							|| mWifiSwitchResult.size() <= 0) {
						Log.e(TAG, "list is null");
					} else {
						Log.i(TAG,
								"mWifiSwitchResult.size() = "
										+ mWifiSwitchResult.size());
						mWifiListData = getWifiListData(mWifiSwitchResult);
						// list_data_size > 1
						if (mWifiListData.size() > 1) {
							ShowDeviceSelectList();
							Log.i(TAG, "ShowDeviceSelectList end2");
						} else { // 只有一个设备可以连接

							// A single entry that is secured and not remembered still goes through
							// the list, so the user picks it and then reaches the password panel.
							if (!mWifiListData.get(0).getRemember()
									&& mWifiListData.get(0).getSecurity()) {
								// mWifiListData.get(0)需要密码
								ShowDeviceSelectList();
							} else {
								// 只有一个设备可以连接
								// 直接进行连接即可
								Log.i(TAG, "wifiSelectConnect(0) ");
								Log.i(TAG,
										"mWifiListData.get(0).getRemember() = "
												+ mWifiListData.get(0)
														.getRemember());
								Log.i(TAG,
										"mWifiListData.get(0).getSecurity() = "
												+ mWifiListData.get(0)
														.getSecurity());
								wifiSelectConnect(0);
							}
						}

						return true;
					}

				}
				// Cleared so a later pass waits in scanStart for a fresh scan instead of reusing
				// this one.
				wifiReceiverList = null;
				mCurWifiListData = null;
			}
			return false;
		}

		/**
		 * 判断一个wifi网络是否打开
		 */
		private boolean isOpenWiFi() {
			// Reads the Wi-Fi state through WifiAdmin; only WIFI_STATE_ENABLED counts as on, so
			// the enabling state counts as off.
			return mWifiAdmin.checkState() == WifiManager.WIFI_STATE_ENABLED;
		}

		/**
		 * 打开wifi模块
		 */
		private void openWiFi() {
			updateTextBody(mContext
					.getString(R.string.pick_device_connect_task_body_wifi_enableing));
			mWifiAdmin.openWifi();
			while (!isOpenWiFi() && isRunTask) {
				try {
					Thread.sleep(500);
				} catch (InterruptedException e) {
					e.printStackTrace();
					break;
				}
			}
		}

		/**
		 * Starts a scan and polls every 500 ms until WifiReceiver stores the results in
		 * wifiReceiverList. Only cancellation or an interrupt ends the wait early; there is no
		 * timeout.
		 */
		private void scanStart() {
			updateTextBody(mContext
					.getString(R.string.pick_device_connect_task_body_wifi_scaning)
					+ "...");
			mWifiAdmin.startScan();
			while (wifiReceiverList == null && isRunTask) {
				try {
					Thread.sleep(500);
				} catch (InterruptedException e2) {
					e2.printStackTrace();
					break;
				}
			}
		}

		/**
		 * Stores the text for onProgressUpdate and shows it with the list and password panels
		 * hidden.
		 */
		private void updateTextBody(String message) {
			this.message = message;
			publishProgress(ProgressUpdateIndexMessageText);
		}

		/**
		 * Returns false only when Index is past the end of mWifiListData. If the device is already
		 * on the chosen SSID with Wi-Fi enabled, it reports success without reconnecting.
		 * Otherwise a positive code from connect() means a password is needed, and any other code
		 * means a connection attempt was made and is now awaited.
		 */
		public boolean wifiSelectConnect(int Index) {
			boolean ret = true;

			if ((mWifiListData.size() > 0) && (mWifiListData.size() > Index)) {
				Log.i(TAG, "wifiSelectConnect mWifiListData.size() = "
						+ mWifiListData.size());
				mCurWifiListData = mWifiListData.get(Index);
				mConnectSSID = mCurWifiListData.getSSID();
				Log.i(TAG, "wifiSelectConnect mConnectSSID = " + mConnectSSID);

				if (mConnectSSID.equals(getCurSSID())) {
					Log.i(TAG, "wifiSelectConnect mConnectSSID.equals(getCurSSID()) = " + mConnectSSID.equals(getCurSSID()));
					if (mWifiAdmin.checkState() == WifiManager.WIFI_STATE_ENABLED){
						Log.i(TAG, "wifiSelectConnect status == WifiManager.WIFI_STATE_ENABLED ");
						updateTextBody(mConnectSSID
								+ ":"
								+ mContext
										.getString(R.string.pick_device_connect_task_body_wifi_connect_succeed));
						return true;
					}
				}

				if (wifiReceiverList != null) 
					Log.i(TAG, "wifiSelectConnect wifiReceiverList = " + wifiReceiverList);
				
				// connect() returns -2 after a connection attempt, -1 when the entry was not
				// found, or the scan result's security type for a secured entry that is not
				// remembered.
				int returnCode = connect(mCurWifiListData, mWifiSwitchResult);
				Log.i(TAG, "wifiSelectConnect ret = " + returnCode);
				if (returnCode > 0) {
					// 需要输入密码
					popPasswordWindos();
				} else {
					if (WaitConnectCompleted()) {
						updateTextBody(mCurWifiListData.getSSID()
								+ ":"
								+ mContext
										.getString(R.string.pick_device_connect_task_body_wifi_connect_succeed));
					} else {
						updateTextBody(mCurWifiListData.getSSID()
								+ ":"
								+ mContext
										.getString(R.string.pick_device_connect_task_body_wifi_connect_failed));
					}
					Log.i(TAG, "WaitConnectCompleted end");
					Log.i(TAG, "WaitConnectCompleted end2");
				}

			} else {
				ret = false;
			}

			return ret;
		}

		/**
		 * Acts only on a secured entry that is not remembered. It shows the password panel and
		 * polls every 100 ms until the connect button clears inputPasswordWaittingFlag, then
		 * connects with the typed text and waits for the result.
		 */
		public void popPasswordWindos() {
			String mPassword = null;

			if ((mCurWifiListData != null) && (mCurWifiListData.getSecurity())
					&& (!mCurWifiListData.getRemember())) {
				// pop up password windows
				inputPasswordWaittingFlag = true;
				message = mCurWifiListData.getSSID()
						+ "-"
						+ mContext
								.getString(R.string.pick_device_connect_task_body_wifi_input_password);
				publishProgress(ProgressUpdateIndexPassword);
				// waitting for input password fin
				while (inputPasswordWaittingFlag && isRunTask) {
					try {
						Thread.sleep(100);
					} catch (InterruptedException e1) {
						e1.printStackTrace();
						break;
					}
				}
				// A cancelled task connects with nothing half typed.
				if (!isRunTask)
					return;
				mPassword = mEditText.getText().toString();
				// connect with password
				securityConnect(mCurWifiListData.getSSID(), mPassword,
						mCurWifiListData.getSecuritytype());
				// waitting wifi in connected
				if (WaitConnectCompleted()) {
					updateTextBody(mCurWifiListData.getSSID()
							+ ":"
							+ mContext
									.getString(R.string.pick_device_connect_task_body_wifi_connect_succeed));
				} else {
					updateTextBody(mCurWifiListData.getSSID()
							+ ":"
							+ mContext
									.getString(R.string.pick_device_connect_task_body_wifi_connect_failed));
				}
			}
		}

		/**
		 * Checks the current SSID up to 200 times, 100 ms apart, which is about 20 seconds. It
		 * returns true on the first match; it returns false on timeout, cancellation, an
		 * interrupt, or when no entry is selected.
		 */
		public boolean WaitConnectCompleted() {
			Log.i(TAG, "WaitConnectCompleted");

			if (mCurWifiListData != null) {
				// waitting --start
				updateTextBody(mContext
						.getString(R.string.pick_device_connect_task_body_wifi_connect_to)
						+ " "
						+ mCurWifiListData.getSSID());

				Log.i(TAG, "WaitConnectCompleted timeOutCount");
				int timeOutCount = 200;
				while (timeOutCount > 0 && isRunTask) {
					timeOutCount--;

					try {
						// getCurSSID() returns null while not connected, and the comparison with
						// null is simply false, so polling goes on; any exception is logged and
						// the next check still runs.
						if (mCurWifiListData.getSSID().equals(getCurSSID())) {
							Log.i(TAG, "WaitConnectCompleted 1");
							return true;
						}
					} catch (Exception e) {
						e.printStackTrace();
					}

					try {
						Thread.sleep(100);
					} catch (InterruptedException e) {
						e.printStackTrace();
						Log.i(TAG, "WaitConnectCompleted 2");
						return false;
					}
				}
				// waitting --end
			}
			Log.i(TAG, "WaitConnectCompleted 3");
			return false;
		}

		/**
		 * Passes the SSID, password and security type to WifiAdmin.Connect and returns its result
		 * unchanged.
		 */
		public boolean securityConnect(String SSID, String password, int type) {
			Log.e("test", "securityConnect SSID = " + SSID + ";type = " + type);
			boolean ret = mWifiAdmin.Connect(SSID, password, type);
			Log.e("test", "securityConnect ret = " + ret);
			return ret;
		}

		/**
		 * Runs on the main thread. Only the scan-results action changes state: it publishes the
		 * list that scanStart is waiting for. The other two registered actions are just logged.
		 */
		private final class WifiReceiver extends BroadcastReceiver {
			@Override
			public void onReceive(Context context, Intent intent) {
				Log.d("test", "WifiReceiver intent.getAction() = "
						+ intent.getAction());
				if (intent.getAction().equals(
						WifiManager.SCAN_RESULTS_AVAILABLE_ACTION)) {
					Log.e(TAG, "WifiReceiver SCAN_RESULTS_AVAILABLE_ACTION");
					wifiReceiverList = mWifiAdmin.getWifiManagerScanResult();

				} else if (intent.getAction().equals(
						WifiManager.WIFI_STATE_CHANGED_ACTION)
						|| intent.getAction().equals(
								WifiManager.RSSI_CHANGED_ACTION)) {
					Log.d("test", "WifiUIRefresh()");
				}
			}
		}

		/**
		 * Marks the index as waiting, shows the list, and polls every 500 ms until onItemClick
		 * writes a position. It returns false if there is no data, the thread is interrupted, or
		 * the task was cancelled; otherwise it returns wifiSelectConnect's result.
		 */
		private boolean ShowDeviceSelectList() {
			boolean ret = false;
			if (mWifiListData != null && mWifiListData.size() > 0) {
				// pop up select list windos
				mCurWifiDataIndex = CURINDEXSTATUS_WAITTING;
				message = mContext
						.getString(R.string.pick_device_connect_task_body_wifi_select);
				publishProgress(ProgressUpdateIndexDeviceList);
				// waitting for complete select

				while (mCurWifiDataIndex == CURINDEXSTATUS_WAITTING && isRunTask) {
					try {
						Thread.sleep(500);
					} catch (InterruptedException e) {
						e.printStackTrace();
						return ret;
					}
				}

				// connect to new select device, unless the task was cancelled meanwhile
				if (isRunTask)
					ret = wifiSelectConnect(mCurWifiDataIndex);
			}

			return ret;
		}

		/**
		 * Returns null unless the Wi-Fi network is CONNECTED and a BSSID is known. Any exception
		 * is swallowed and also gives null. Android reports SSIDs wrapped in double quotes, so the
		 * quotes are removed; for example "Home" with quotes becomes Home, which can then match a
		 * scan result's SSID.
		 */
		private String getCurSSID() {
			String ssid = null;
			try {
				ConnectivityManager connectivityManager = (ConnectivityManager) mContext
						.getSystemService(Context.CONNECTIVITY_SERVICE);
				NetworkInfo wifiInfo = connectivityManager
						.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
				NetworkInfo.State state = wifiInfo.getState();
				if (state == NetworkInfo.State.CONNECTED) {
					WifiManager wifiManager = (WifiManager) mContext
							.getSystemService(Context.WIFI_SERVICE);
					WifiInfo cWifiInfo = wifiManager
							.getConnectionInfo();
					if (cWifiInfo.getBSSID() != null) 
						ssid = cWifiInfo.getSSID().replace("\"", "");
				}
			} catch (Exception e) {
			}
			return ssid;
		}

		// 连接制定的WIFI设备
		public int connect(WifiListData mWifiListData,
				List<ScanResult> mWifiSwitchResult) {
			int ret = -1;

			if (mWifiListData.getRemember()) {
				Log.e("test",
						"getRemember mWifiListData.getSSID() = "
								+ mWifiListData.getSSID());
				boolean isok = mWifiAdmin.connectConfiguration(mWifiListData.getSSID());
				Log.e(TAG, "connectConfiguration ret = " + isok);
				ret = -2;
			} else {
				if (mWifiListData.getSecurity()) {
					Log.e("test", "mWifiAdmin.Connect mWifiListData.getSecurity() = "
							+ mWifiListData.getSecurity());
					ScanResult mScanResult = getWifiListDataFormScanResultList(
							mWifiListData, mWifiSwitchResult);
					if (mScanResult != null) {
						ret = AccessPoint.getSecurity(mScanResult);
					}

				} else {
					if (mWifiSwitchResult != null && mWifiListData != null) {
						Log.i(TAG, "connect mWifiListData.getSSID() = "
								+ mWifiListData.getSSID());
						Log.i(TAG, "connect mWifiSwitchResult = "
								+ mWifiSwitchResult);
						Log.i(TAG, "connect mWifiSwitchResult = "
								+ mWifiSwitchResult);
					}
					ScanResult mScanResult = getWifiListDataFormScanResultList(
							mWifiListData, mWifiSwitchResult);
					if (mScanResult == null) {
						Log.i(TAG, "mScanResult == null");
					} else {
						boolean isok = mWifiAdmin.Connect(mScanResult.SSID, null, AccessPoint.SECURITY_NONE);
						Log.e("test", "mWifiAdmin.Connect ret = " + isok);
						ret = -2;
					}

				}
			}

			return ret;
		}

		/**
		 * Returns the first scan result whose SSID equals the entry's SSID, or null when none
		 * does; the list must not be null.
		 */
		public ScanResult getWifiListDataFormScanResultList(
				WifiListData mWifiListData, List<ScanResult> mWifiSwitchResult) {
			ScanResult mScanResult = null;
			for (int i = 0; i < mWifiSwitchResult.size(); i++) {
				if (mWifiListData.getSSID().equals(
						mWifiSwitchResult.get(i).SSID)) {
					mScanResult = mWifiSwitchResult.get(i);
					break;
				}
			}

			return mScanResult;
		}

		/**
		 * Turns an empty filtered list into null, so callers need only one test for "no matching
		 * device".
		 */
		public List<ScanResult> getWifiSwitchResult(
				List<ScanResult> mScanResultList) {
			List<ScanResult> mScanResultAccord = CompareScanResult(mScanResultList);

			if ((mScanResultAccord == null) || (mScanResultAccord.size() < 1)) {
				Log.i(TAG, "mScanResultAccord.size()< 1 || mScanResultAccord == null");
				mScanResultAccord = null;
			}

			return mScanResultAccord;
		}

		/**
		 * Returns null for null or empty input; otherwise returns a list, possibly empty, of the
		 * scan results that pass CompareFlag, in scan order.
		 */
		public List<ScanResult> CompareScanResult(
				List<ScanResult> mScanResultList) {
			List<ScanResult> mScanResultAccord = new ArrayList<ScanResult>();

			if ((mScanResultList == null) || (mScanResultList.size() < 1)) {
				mScanResultAccord = null;
			} else {
				ScanResult mScanResult;
				for (int i = 0; i < mScanResultList.size(); i++) {
					mScanResult = mScanResultList.get(i);
					if (CompareFlag(mScanResult.BSSID)) {
						mScanResultAccord.add(mScanResult);
					}

				}
			}
			return mScanResultAccord;
		}

		/**
		 * True when the first ten characters of the BSSID equal GlobalFiled.DEVICE_BSSID;
		 * substring(0, 10) needs at least ten characters, and a colon-separated BSSID has
		 * seventeen.
		 */
		public boolean CompareFlag(final String BSSID) {
			boolean flag = false;

			if ((BSSID != null) && BSSID.substring(0, 10).equals(GlobalFiled.DEVICE_BSSID)) {
				flag = true;
			}

			return flag;
		}

		// 由扫描结果生成列表数据
		public List<WifiListData> getWifiListData(
				List<ScanResult> mWifiSwitchResult) {
			List<WifiListData> mList = new ArrayList<WifiListData>();

			for (int i = 0; i < mWifiSwitchResult.size(); i++) {
				ScanResult mScanResult = mWifiSwitchResult.get(i);
				WifiListData mWifiData = new WifiListData(null, false, false,
						0, false, 0);

				mWifiData.setSSID(mScanResult.SSID);

				int mSecurity = AccessPoint.getSecurity(mScanResult);
				mWifiData.setSecuritytype(mSecurity);

				if (mSecurity == AccessPoint.SECURITY_NONE) {
					mWifiData.setSecurity(false);

				} else {
					mWifiData.setSecurity(true);

				}
				Log.e("test", "mScanResult.level = " + mScanResult.level);
				// calculateSignalLevel with 4 levels maps the RSSI in dBm to a bucket from 0
				// (weakest) to 3 (strongest) for the list's signal icon.
				int mLevel = WifiManager.calculateSignalLevel(mScanResult.level, 4);
				Log.e("test", "mLevel = " + mLevel);
				mWifiData.setLevel(mLevel);

				boolean mRemember = getCompareResultAndConfig(mScanResult);
				mWifiData.setRemember(mRemember);

				mWifiData.setConnected(mScanResult.SSID.equals(mWifiAdmin
						.getSSID()));

				mList.add(mWifiData);
			}
			return mList;
		}

		public boolean getCompareResultAndConfig(ScanResult mScanResult) {
			return mWifiAdmin.isConfiguration(mScanResult);
		}

		public boolean forget(WifiListData mWifiListData) {
			return mWifiAdmin.Forget(mWifiListData.getSSID());
		}

	}

	/**
	 * Runs on the main thread. Any position of 0 or more differs from both sentinel values, so
	 * writing it ends the wait loop in ShowDeviceSelectList.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Log.i("sdfasd", "position = " + position);
		mConnectTask.mCurWifiDataIndex = position;
	}

	/**
	 * True while the overlay is attached, because dismiss() nulls the container right after
	 * removing it.
	 */
	public boolean isWindowShowing() {
		return popupViewContainer != null;
	}

	/**
	 * Must be called only while the window is showing; after it runs, popupViewContainer is null
	 * and isWindowShowing() returns false.
	 */
	public void dismiss() {
		mWManager.removeView(popupViewContainer);
		popupViewContainer = null;
	}

	/**
	 * Wraps the overlay so that a Back key press is consumed rather than passed on; every other
	 * key is dispatched normally.
	 */
	private class PopupViewContainer extends FrameLayout {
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
			boolean ret = true;
			int key_code = event.getKeyCode();
			Log.i("PopupViewContainer", "dispatchKeyEvent getKeyCode() = "
					+ key_code);
			switch (key_code) {
			case KeyEvent.KEYCODE_BACK:// 捕捉back事件
				// A Back key press with no repeat starts tracking and is consumed. The matching
				// tracked release that was not canceled is also consumed, so Back does nothing
				// here. Repeats and canceled releases fall through to the default dispatch.
				if (event.getAction() == KeyEvent.ACTION_DOWN
						&& event.getRepeatCount() == 0) {
					KeyEvent.DispatcherState state = getKeyDispatcherState();
					state.startTracking(event, this);
					return true;
				} else if (event.getAction() == KeyEvent.ACTION_UP
						&& getKeyDispatcherState().isTracking(event)
						&& !event.isCanceled()) {
					return true;
				} else {
					ret = super.dispatchKeyEvent(event);
				}
				break;
			default:
				ret = super.dispatchKeyEvent(event);
				break;
			}
			return ret;
		}

	}
}
