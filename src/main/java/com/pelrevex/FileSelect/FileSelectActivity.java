/*
 * Lets the user browse storage from a computed root and pick one file, handing its path back to
 * the launching activity as the "filepath" extra. onCreate finds the root with getSDPath, lists it
 * through ls and passes that list to FileSelectAdapter. onItemClick goes down into folders or
 * returns a chosen file, while the ".." entry and the back key both go through backFuncation.
 * mFile tracks the current folder, and SDRootPath limits how far back navigation can climb; going
 * above the root ends the activity.
 */
package com.pelrevex.FileSelect;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ListView;

import com.cyreren.app.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class FileSelectActivity extends Activity implements AdapterView.OnItemClickListener {

	private static final String TAG = "FileSelectActivity";
	private ListView mListView = null;
	private FileSelectAdapter mFileSelectAdapter;
	File mFile;
	File mFileDataReturn;
	List<File> mFiles;

	private Intent mIntent;
	private String SDRootPath = null;

	protected void onCreate(Bundle icicle) {
		setTitle(R.string.setting_button_select_text);
		setTitleColor(getResources().getColor(R.color.white));

		super.onCreate(icicle);
		setContentView(R.layout.fileselectactivity);

		// set windows Size
		WindowManager manager = getWindowManager();
		Display display = manager.getDefaultDisplay();
		int width = display.getWidth();
		int height = display.getHeight();
		// Sizes the window to 80% of the screen width and 90% of its height, e.g. a 1280x720
		// display gives 1024x648.
		getWindow().setLayout(width * 4 / 5, height * 9 / 10);

		mListView = (ListView) findViewById(R.id.lv_filename);

		mIntent = getIntent();

		// get root SDcard path
		SDRootPath = getSDPath();
		if (SDRootPath == null) {
			finish();
		}
		Log.i(TAG, "SDRootPath = " + SDRootPath);
		mFile = new File(SDRootPath);
		// The root listing gets no ".." entry, so at the top level the back key is the only way
		// up.
		mFiles = ls(mFile);
		// Shared ".." marker put at index 0 of every listing below the root; onItemClick
		// recognises it only by its name.
		mFileDataReturn = new File("..");

		mFileSelectAdapter = new FileSelectAdapter(FileSelectActivity.this,
				mFiles);
		mListView.setAdapter(mFileSelectAdapter);

		mListView.setOnItemClickListener(FileSelectActivity.this);

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		if (mFileSelectAdapter.getMlist().get(position).isDirectory()) {
			if (mFileSelectAdapter.getMlist().get(position).getName()
					.equals("..")) {
				// if return button press , must be check if reach SDcard Root
				backFuncation();
			} else {
				String path = mFileSelectAdapter.getMlist().get(position)
						.getPath();

				mFile = new File(path);
				mFiles = ls(mFile);
				// ls returns a fresh ArrayList, so inserting the ".." entry here leaves the
				// previous listing untouched.
				mFiles.add(0, mFileDataReturn);

				mFileSelectAdapter.setMlist(mFiles);
				mFileSelectAdapter.notifyDataSetChanged();
				mListView.setSelection(0);
			}
		} else {
			// On click a file, return to upper Activity
			File tfd = mFileSelectAdapter.getMlist().get(position);
			Log.i(TAG, "tfd.getPath() = " + tfd.getPath());

			// Put on the launching intent, which exitApp sends back as the result.
			mIntent.putExtra("filepath", tfd.getPath());
			exitApp();
		}
	}

	/**
	 * Returns the children in listFiles order, unsorted; a plain file or an unreadable folder
	 * yields an empty, still mutable list.
	 */
	private List<File> ls(File mDir) {
		List<File> ret = new ArrayList<File>();
		if (mDir.isDirectory()) {
			File[] children = mDir.listFiles();
			// listFiles() returns null when the directory cannot be read
			if (children != null) {
				for (File tmpfile : children) {
					ret.add(tmpfile);
				}
			}
			return ret;
		}
		return ret;
	}

	public void onBackPressed() {
		backFuncation();
	}

	/**
	 * Moves mFile one level up, then relists it if its path still begins with SDRootPath, or
	 * closes otherwise. With SDRootPath "/storage/emulated", going back from "/storage/emulated/0"
	 * lists the root without a ".." entry, and going back again reaches "/storage", fails the
	 * prefix test and exits.
	 */
	private void backFuncation() {
		File newFile = new File(mFile.getPath());
		File backFile = new File(newFile.getParent());
		mFile = backFile;

		Log.i(TAG, "SDRootPath = " + SDRootPath);
		Log.i(TAG, "mFile.getPath() = " + mFile.getPath());
		Log.i(TAG, "mFile.getParent() = " + mFile.getParent());

		// return must can not return SDcard root Path
		if (mFile.getPath().startsWith(SDRootPath)) {
			mFiles = ls(mFile);
			// not reach SDcardRoot ,add return into Files
			if (!mFile.getPath().equals(SDRootPath)) {
				mFiles.add(0, mFileDataReturn);
			}
			mFileSelectAdapter.setMlist(mFiles);
			mFileSelectAdapter.notifyDataSetChanged();
			mListView.setSelection(0);
		} else {
			exitApp();
		}
	}

	/**
	 * Always reports RESULT_OK; when leaving by the back path, no new "filepath" has been put on
	 * the intent.
	 */
	protected void exitApp() {
		setResult(RESULT_OK, mIntent);
		finish();
	}

	/**
	 * On JELLY_BEAN and later, the parent of the external storage directory becomes the root, so
	 * that directory's siblings are listed too; earlier releases use the directory itself, and
	 * "/mnt" is kept when storage is not mounted or the directory does not exist.
	 */
	public String getSDPath() {
		String sdDir = "/mnt";
		// your sd card absolute path, may be different for different vendors
		boolean sdCardExist = Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED); // whether sd card exist

		if (sdCardExist) {
			File mFile = Environment.getExternalStorageDirectory();
			if (mFile.exists()) {
				if (Build.VERSION.SDK != null
						&& Integer.parseInt(Build.VERSION.SDK) >= Build.VERSION_CODES.JELLY_BEAN) {
					sdDir = mFile.getParent();
				} else {
					sdDir = mFile.getPath();
				}

			} else {
				sdDir = "/mnt";
			}
		}

		return sdDir;
	}
}
