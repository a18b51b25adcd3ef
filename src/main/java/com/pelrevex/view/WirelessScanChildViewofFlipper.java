/*
 * Builds the wireless client page and right away starts a GetWebSettingTask reading Client,
 * RemoteAP and APList. Its getComplete runs on the worker thread and posts to the main thread,
 * which hides the progress bar and fills the status line, the switch and the network list, or
 * reports error 0 if any read failed. Taps on the switch or on a network become a new Client or
 * RemoteAP for the listener; this view sends nothing to the speaker itself.
 */
package com.pelrevex.view;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.cyreren.app.R;
import com.pelrevex.Dialog.APListAdapter;
import com.pelrevex.WebSetting.GetWebSettingTask;
import com.pelrevex.WebSetting.WebParameterManage;
import com.pelrevex.WebSetting.datastructures.AP;
import com.pelrevex.WebSetting.datastructures.Client;
import com.pelrevex.WebSetting.datastructures.RemoteAP;

import java.util.List;

import xm.view.Dialog.AlertDialogDefault;
import xm.view.View.SwitchBox;

/**
 * The speaker's wireless client: its switch, and the networks that the speaker sees. Turning the
 * switch, or picking a network (with its password where it is secured), is handed to the listener.
 */
public class WirelessScanChildViewofFlipper extends LinearLayout implements GetWebSettingTask.OnGetCompleteListener,
		AdapterView.OnItemClickListener {

	public interface OnWirelessScanChildViewofFlipperListener {
		boolean onClientClickListener(Client mClient);

		boolean onRemoteAPClickListener(RemoteAP mRemoteAP);

		/** 0: the speaker does not answer. */
		boolean onErrorListener(int error);
	}

	private final OnWirelessScanChildViewofFlipperListener mListener;
	private final SwitchBox client;
	private final TextView status;
	private final ListView networks;
	private List<AP> mAPList;

	public WirelessScanChildViewofFlipper(Context context, OnWirelessScanChildViewofFlipperListener listener) {
		super(context);
		mListener = listener;
		LayoutInflater.from(context).inflate(R.layout.layout_setting_network_wireless, this);
		client = (SwitchBox) findViewById(R.id.sbWireless);
		status = (TextView) findViewById(R.id.tvConnectStatus);
		networks = (ListView) findViewById(R.id.lvcWirelessScanResult);
		networks.setOnItemClickListener(this);
		// The task calls getComplete on its worker thread, hence the post there.
		new GetWebSettingTask(this).execute("Client", "RemoteAP", "APList");
	}

	@Override
	public void getComplete(GetWebSettingTask task, final boolean ret, final WebParameterManage manage) {
		// Views may only be touched on the main thread.
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				findViewById(R.id.pbWirelessScan).setVisibility(View.GONE);
				if (!ret) {
					mListener.onErrorListener(0);
					return;
				}
				RemoteAP remoteAP = manage.getRemoteAP();
				// Status "0" shows connected with the SSID, e.g. connected-HomeNet; any other
				// value, null included, shows not connected.
				status.setText("0".equals(remoteAP.status)
						? getContext().getString(R.string.setting_remote_wireless_wlan_connected) + "-" + remoteAP.ssid
						: getContext().getString(R.string.setting_remote_wireless_wlan_not_connected));
				// Any enable value but OFF, null included, shows the switch on.
				client.setChecked(!"OFF".equals(manage.getClient().enable));
				// The listener is set after setChecked, so showing the speaker's state does not
				// itself report a change.
				client.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
					public void onCheckedChanged(CompoundButton button, boolean isChecked) {
						Client changed = new Client();
						changed.enable = isChecked ? "ON" : "OFF";
						mListener.onClientClickListener(changed);
					}
				});
				// Set only after all reads succeed; before that the list has no adapter and so no
				// rows to tap.
				mAPList = manage.getAPList();
				networks.setAdapter(new APListAdapter(getContext(), mAPList, remoteAP));
			}
		});
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		AP ap = mAPList.get(position);
		// Copies the AP's name and security into a new RemoteAP; status stays null.
		final RemoteAP picked = new RemoteAP();
		picked.ssid = ap.name;
		picked.channel = ap.channel;
		picked.encrypt = ap.encrypt;
		picked.tkip_aes = ap.tkip_aes;
		// Only an encrypt of exactly NONE joins without asking; any other value, null included,
		// first asks for a password.
		if ("NONE".equals(ap.encrypt)) {
			mListener.onRemoteAPClickListener(picked);
			return;
		}
		AlertDialogDefault.popPasswordWindos(getContext(), ap.name, new AlertDialogDefault.OnInputListener() {
			public void onInputPositive(DialogInterface dialog, String value) {
				picked.password = value;
				mListener.onRemoteAPClickListener(picked);
			}

			// Cancelling the password window sends nothing.
			public void onInputNegative(DialogInterface dialog) {
			}
		});
	}
}
