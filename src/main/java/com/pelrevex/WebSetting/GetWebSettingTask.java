/*
 * Runs WebParameterManage reads for each given parameter name on an AsyncTask worker thread and
 * passes the combined result with the filled manager to the listener, still on that thread, so a
 * listener that touches views has to post to the main thread itself.
 */
package com.pelrevex.WebSetting;

import android.os.AsyncTask;

/**
 * Reads the named parameters from the speaker off the main thread and hands the result to its
 * listener, still on the worker thread.
 */
public class GetWebSettingTask extends AsyncTask<String, Void, Boolean> {

	public interface OnGetCompleteListener {
		/** ret is true only when every parameter was read. */
		void getComplete(GetWebSettingTask mGetWebSettingTadk, boolean ret, WebParameterManage mWebParameterManage);
	}

	private final OnGetCompleteListener mListener;
	private final WebParameterManage mWebParameterManage = new WebParameterManage();

	public GetWebSettingTask(OnGetCompleteListener listener) {
		mListener = listener;
	}

	@Override
	protected Boolean doInBackground(String... names) {
		// Every name is read even after one fails; &= only records the failure.
		boolean ret = true;
		for (String name : names) {
			ret &= mWebParameterManage.getParameterFromWeb(name);
		}
		mListener.getComplete(this, ret, mWebParameterManage);
		return ret;
	}
}
