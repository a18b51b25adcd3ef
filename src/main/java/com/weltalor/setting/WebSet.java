/*
 * Shows the device's configuration page in a WebView, loaded from GlobalFiled.IP_ADDRESS +
 * "/a_config.shtml". JavaScript is enabled, and page loading progress feeds the window's progress
 * bar. Links open inside the same view, and the back key steps through its history before leaving.
 * A file input on the page goes through MyWebChromeClient.openFileChooser, which starts a system
 * chooser. onActivityResult then hands the picked Uri, or null, back to the stored callback.
 */
package com.weltalor.setting;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;

import com.cyreren.app.R;

public class WebSet extends Activity {

	private WebView wv_set;
	private Button bt_returnhome;
	private ValueCallback<Uri> mUploadMessage;
	private int FILECHOOSER_RESULTCODE = 90;
	private String mFileChooser = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Window features have to be requested before setContentView, or the progress bar is not
		// set up.
		getWindow().requestFeature(Window.FEATURE_PROGRESS);
		setContentView(R.layout.webset);
		bt_returnhome = (Button) findViewById(R.id.bt_returnhome);
		wv_set = (WebView) findViewById(R.id.wv_set);
		setWebView();
		bt_returnhome.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		mFileChooser = getString(R.string.wv_file_choose);
	}

	private void setWebView() {
		WebSettings webSettings = wv_set.getSettings();
		webSettings.setJavaScriptEnabled(true);
		webSettings.setJavaScriptCanOpenWindowsAutomatically(false);

		wv_set.setWebChromeClient(new MyWebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int progress) {
				// WebView reports 0 to 100 while the window bar takes 0 to 10000, so 45 becomes
				// 4500.
				WebSet.this.setProgress(progress * 100);
			}
		});

		wv_set.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Returning true after loading the URL here keeps navigation in this WebView
				// rather than passing it to another app.
				view.loadUrl(url);
				return true;
			}
		});

		wv_set.loadUrl(com.norlerix.GlobalFiled.IP_ADDRESS + "/a_config.shtml");

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean isKey = false;
		// Back walks the WebView history first; only when there is none does the default handling
		// close the activity.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && wv_set.canGoBack()) {
			wv_set.goBack();
			isKey = true;
		} else {
			isKey = super.onKeyDown(keyCode, event);
		}
		return isKey;
	}

	class MyWebChromeClient extends WebChromeClient {

		// Called by older WebView versions for <input type="file">
		public void openFileChooser(ValueCallback<Uri> uploadMsg) {
			mUploadMessage = uploadMsg;
			Intent i = new Intent(Intent.ACTION_GET_CONTENT);
			i.addCategory(Intent.CATEGORY_OPENABLE);
			i.setType("application/*");
			startActivityForResult(
					Intent.createChooser(i, mFileChooser),
					FILECHOOSER_RESULTCODE);

		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent intent) {
		if (requestCode == FILECHOOSER_RESULTCODE) {
			if (null == mUploadMessage)
				return;
			// A cancelled pick or missing Intent yields null, which still completes the page's
			// pending file request.
			Uri result = intent == null || resultCode != RESULT_OK ? null
					: intent.getData();
			mUploadMessage.onReceiveValue(result);
			// Cleared so that a later result without a pending request is ignored by the null
			// check above.
			mUploadMessage = null;

		}
	};

}
