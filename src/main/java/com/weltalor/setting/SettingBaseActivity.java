/*
 * Wires the shared title bar once the subclass's layout is set. Return closes the screen, the
 * title text can be changed, and the save button stays hidden until bundleSaveButton gives it a
 * listener. Subclasses hand results back through activityResultExit as RESULT_OK with the bundle's
 * entries as extras. They can fetch named parameters through getParamsFromWeb, whose task reports
 * to the given listener.
 */
package com.weltalor.setting;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.cyreren.app.R;
import com.pelrevex.WebSetting.GetWebSettingTask;

/**
 * A settings screen with the title bar of layout_setting_title: its return button closes the
 * screen, and its save button shows only while a listener is bound to it. A subclass sets its
 * content view, which includes the title bar, before it calls onCreate here.
 */
public class SettingBaseActivity extends Activity {
	protected Context mContext;
	protected Button setting_title_save_button;
	private TextView setting_title_text;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// These lookups need the content view; without it they return null and the listener line
		// below throws.
		setting_title_text = (TextView) findViewById(R.id.setting_title_text);
		setting_title_save_button = (Button) findViewById(R.id.setting_title_save_button);
		findViewById(R.id.setting_title_button).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
		// So the save button starts hidden and without a listener.
		unBundleSaveButton();
	}

	public void setTitleText(String text) {
		setting_title_text.setText(text);
	}

	public void bundleSaveButton(View.OnClickListener listener) {
		setting_title_save_button.setOnClickListener(listener);
		setting_title_save_button.setVisibility(View.VISIBLE);
	}

	public void unBundleSaveButton() {
		setting_title_save_button.setOnClickListener(null);
		setting_title_save_button.setVisibility(View.GONE);
	}

	/**
	 * 0: the speaker does not answer; 3: a name that isn't 1 to 32 characters long; 4: settings that
	 * aren't valid.
	 */
	public void showErrorToast(int error) {
		int message;
		switch (error) {
		case 0:
			message = R.string.device_setting_error;
			break;
		case 3:
			message = R.string.ssid_length_error;
			break;
		case 4:
			message = R.string.error_paramater;
			break;
		default:
			// Any other code, 1 and 2 included, gets the unknown-error text.
			message = R.string.toast_error_unknow;
			break;
		}
		Toast.makeText(this, message, Toast.LENGTH_LONG).show();
	}

	/** Closes the screen with the bundle as its result. */
	public void activityResultExit(Bundle bundle) {
		setResult(RESULT_OK, new Intent().putExtras(bundle));
		finish();
	}

	public void getParamsFromWeb(GetWebSettingTask.OnGetCompleteListener listener, String... names) {
		new GetWebSettingTask(listener).execute(names);
	}
}
