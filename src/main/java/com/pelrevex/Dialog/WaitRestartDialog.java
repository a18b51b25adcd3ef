/*
 * Shows a wait dialog that can't be cancelled, whose message counts seconds down once a second on
 * the main thread, then dismisses itself and calls the listener with BUTTON_POSITIVE. The
 * countdown starts in onStart and is removed in onStop, so a stopped dialog resumes from the
 * seconds left.
 */
package com.pelrevex.Dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.cyreren.app.R;

/**
 * Counts down the seconds that the speaker needs to restart; at zero it closes and tells the
 * listener with BUTTON_POSITIVE. It can't be cancelled.
 */
public class WaitRestartDialog extends AlertDialog {
	private final DialogInterface.OnClickListener mListener;
	private final Handler mHandler = new Handler(Looper.getMainLooper());
	private int mTimeOut;

	/**
	 * With timeOut 3 the message shows 3, 2 and 1 a second apart and the listener runs a second
	 * after 1; with 0 or less it runs at once.
	 */
	private final Runnable mTick = new Runnable() {
		public void run() {
			if (mTimeOut <= 0) {
				dismiss();
				mListener.onClick(WaitRestartDialog.this, BUTTON_POSITIVE);
			} else {
				setMessage(getContext().getString(R.string.wait_frontal) + mTimeOut + getContext().getString(R.string.wait_after));
				mTimeOut--;
				mHandler.postDelayed(this, 1000);
			}
		}
	};

	public WaitRestartDialog(Context context, DialogInterface.OnClickListener listener, int timeOut) {
		super(context);
		mListener = listener;
		mTimeOut = timeOut;
		setCancelable(false);
		setTitle(R.string.please_wait);
		// An empty message set before creation gives the dialog a message area for the ticks to
		// fill.
		setMessage("");
	}

	public void setTimeOut(int timeOut) {
		mTimeOut = timeOut;
	}

	@Override
	protected void onStart() {
		super.onStart();
		mHandler.post(mTick);
	}

	@Override
	protected void onStop() {
		mHandler.removeCallbacks(mTick);
		super.onStop();
	}
}
