/*
 * Uploads a local file to a device over a raw HTTP socket, as a multipart form POST, and then
 * triggers the update with a second request. The constructor records the file size and shows a
 * horizontal ProgressDialog at once. doInBackground runs upLoadFile, which streams the file in 1
 * KB chunks, publishing progress counted in thousands of bytes. It then reads the reply looking
 * for a marker line. Only when the marker is found does it send a GET to /cgi-bin/sysupdate and
 * return 0. onPostExecute then posts SettingUpgrade.MESSAGETYPE_WAITRESTARTDIALOG to the caller's
 * handler, shows a toast, and closes the progress dialog.
 */
package com.weltalor.setting.UploadUpgradeFileTask;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.Toast;

import com.cyreren.app.R;
import com.weltalor.setting.SettingUpgrade;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.Socket;
import java.net.UnknownHostException;

public class UploadUpgradeFileTask extends AsyncTask<Void, Integer, Boolean> {
	Context mContext;
	private static final String TAG = UploadUpgradeFileTask.class
			.getSimpleName();

	String uriAPI;
	String mFilePath;
	Handler handler;

	/**
	 * Used as the socket read timeout of 10 s while the reply is awaited; the port is always 80.
	 */
	private static final int DEFAULT_TIMEOUT = 10 * 1000;
	private static final int DEFAULT_PORT = 80;

	// 上下文变量用于处理该对话框显示
	public UploadUpgradeFileTask(Context context, String uriAPI,
			String filePath, Handler h) {
		// Must run on the UI thread because CreateProgressWindow shows a dialog; mFileSize stays 0
		// when the path is not an existing regular file, giving the bar a maximum of 0.
		this.mContext = context;
		this.uriAPI = uriAPI;
		this.mFilePath = filePath;
		handler = h;
		mUploadFile = new File(filePath);
		if (mUploadFile.exists() && mUploadFile.isFile())
			mFileSize = mUploadFile.length();
		CreateProgressWindow();
	}

	@Override
	protected Boolean doInBackground(Void... a) {
		Log.i(TAG, "uirAPI");
		// 0 means the marker was seen and the update request was sent; -2 (no marker) and -1 (I/O
		// failure) both become false.
		int ret = upLoadFile(uriAPI);
		if (ret == 0) {
			return true;
		} else {
			return false;
		}
	}

	@Override
	protected void onProgressUpdate(Integer... values) {
		// Values are bytes sent divided by 1000, the same unit as the bar's maximum.
		pd.setProgress(values[0]);
	}

	@Override
	protected void onPostExecute(Boolean result) {
		Log.i(TAG, "result = " + result);
		if (result) {
			try {
				Message mMessage = new Message();
				// Shows the restart wait dialog.
				mMessage.what = SettingUpgrade.MESSAGETYPE_WAITRESTARTDIALOG;
				// The caller's handler receives this message; SettingUpgrade's handler shows its
				// restart wait dialog for it.
				handler.sendMessage(mMessage);
				Toast.makeText(mContext, "upload successed!", Toast.LENGTH_LONG)
						.show();
			} catch (Exception e) {
				Toast.makeText(mContext, "upload failed!", Toast.LENGTH_LONG)
						.show();
			}

		} else {
			Toast.makeText(mContext, "upload failed!", Toast.LENGTH_LONG).show();
		}
		// Runs on both branches, so the bar closes whether or not the upload succeeded.
		if (pd != null && pd.isShowing())
			pd.dismiss();
	}

	File mUploadFile;

	long mFileSize;

	ProgressDialog pd;

	// 创建进度条
	protected void CreateProgressWindow() {
		pd = new ProgressDialog(mContext);
		pd.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		pd.setMessage(mContext
				.getString(R.string.setting_upgrade_uploading));
		// Bytes are scaled to thousands so that large files fit in an int, e.g. a 2,500,000-byte
		// file gives a maximum of 2500.
		pd.setMax((int) (mFileSize / 1000));
		pd.show();
	}

	private int upLoadFile(String uriAPI) {
		System.out.println(uriAPI);
		Socket socket = null;
		InputStream mInputFile = null;
		String mReturn = "null";
		try {
			String mTemp = uriAPI.substring(uriAPI.indexOf("//") + 2);
			String mIP = mTemp.substring(0, mTemp.indexOf("/"));
			String mPath = mTemp.substring(mTemp.indexOf("/"));
			System.out.println(mTemp);
			System.out.println(mIP);
			System.out.println(mPath);
			socket = new Socket(mIP, DEFAULT_PORT);
			socket.setSoTimeout(DEFAULT_TIMEOUT);
			OutputStream os = socket.getOutputStream();
			InputStream ins = socket.getInputStream();

			mInputFile = new FileInputStream(mUploadFile);

			long count_len = 0;

			// 构建头部
			StringBuffer sb = new StringBuffer();
			sb.append("POST " + mPath + " HTTP/1.1\r\n");// 必须80端口
			sb.append("Accept: image/gif, image/jpeg, image/pjpeg, image/pjpeg, application/x-shockwave-flash, application/x-ms-application, application/x-ms-xbap, application/vnd.ms-xpsdocument, application/xaml+xml, application/vnd.ms-excel, application/vnd.ms-powerpoint, application/msword, */*\r\n");
			sb.append("Referer: http://192.168.222.254/a_fu2.shtml\r\n");
			sb.append("Accept-Language: zh-cn\r\n");
			sb.append("User-Agent: Mozilla/4.0 (compatible; MSIE 8.0; Windows NT 5.1; Trident/4.0; .NET CLR 2.0.50727; .NET CLR 3.0.4506.2152; .NET CLR 3.5.30729)\r\n");
			sb.append("Content-Type: multipart/form-data; boundary=---------------------------7dd29f1140b3a\r\n");
			sb.append("Accept-Encoding: gzip, deflate\r\n");
			sb.append("Host: 192.168.222.254\r\n");
			// The 210 added to the file length is the size of the text around the file: 162
			// characters of part header in sb2 plus 48 of closing boundary in sb1, the two lengths
			// logged below.
			sb.append("Content-Length: " + (mUploadFile.length() + 210) + "\r\n");
			sb.append("Connection: Keep-Alive\r\n");
			sb.append("Cache-Control: no-cache\r\n");
			sb.append("Cookie: AUTOSCAN=1\r\n");
			sb.append("\r\n");
			StringBuffer sb2 = new StringBuffer();
			// The part delimiter is the boundary parameter with two more leading dashes, and the
			// closing one in sb1 also ends with "--", as multipart/form-data requires.
			sb2.append("-----------------------------7dd29f1140b3a\r\n");
			sb2.append("Content-Disposition: form-data; name=\"fileToUpload\"; filename=\"update.bin\"\r\n");
			sb2.append("Content-Type: application/octet-stream\r\n");
			sb2.append("\r\n");

			Log.i(TAG, "sb = " + sb);
			os.write(sb.toString().getBytes());
			os.write(sb2.toString().getBytes());

			int len = 0;
			byte[] tBuf = new byte[1024];
			// Each chunk of up to 1024 bytes is written straight to the socket and advances the
			// progress bar.
			while ((len = mInputFile.read(tBuf)) != -1) {
				count_len += len;
				os.write(tBuf, 0, len);
				publishProgress((int) (count_len / 1000));
			}
			mInputFile.close();
			StringBuffer sb1 = new StringBuffer();
			sb1.append("\r\n");
			sb1.append("-----------------------------7dd29f1140b3a--\r\n");

			Log.i(TAG, "sb2.length = " + sb2.length());
			Log.i(TAG, "sb1.length = " + sb1.length());
			os.write(sb1.toString().getBytes());
			os.flush();

			InputStreamReader ireader = new InputStreamReader(ins);
			BufferedReader reader = new BufferedReader(ireader);

			// The first line read is the status line and is only printed.
			String temp = reader.readLine();
			System.out.println("response:" + temp);
			int i = 0;
			if (temp != null) {
				// Reads up to eight more lines, stopping early at the marker; because readLine
				// runs before the count test, a ninth line is still consumed and ends up in
				// mReturn.
				while (((temp = reader.readLine()) != null) && (i < 8)) {
					i++;
					System.out.println(temp);
					if (temp.equals("nidaye")) {
						break;
					}
				}
				mReturn = temp;
				System.out.println("temp end = " + temp);
			}

			// mReturn keeps its initial text when no status line came, and becomes null if the
			// stream ended while scanning; either way the result is -2.
			if (!"nidaye".equals(mReturn)) {
				System.out.println("socket.close()");
				socket.close();
				return -2;
			} else {
				StringBuffer sb3 = new StringBuffer();
				// Sent on the same socket after the marker; the reply is not read before the
				// socket is closed.
				sb3.append("GET /cgi-bin/sysupdate HTTP/1.1\r\n");
				sb3.append("x-requested-with: XMLHttpRequest\r\n");
				sb3.append("Accept-Language: zh-cn\r\n");
				sb3.append("Referer: http://192.168.222.254/a_fu2.shtml\r\n");
				sb3.append("Accept: text/plain, */*; q=0.01\r\n");
				sb3.append("Accept-Encoding: gzip, deflate\r\n");
				sb3.append("User-Agent: Mozilla/4.0 (compatible; MSIE 8.0; Windows NT 5.1; Trident/4.0; .NET CLR 2.0.50727; .NET CLR 3.0.4506.2152; .NET CLR 3.5.30729)\r\n");
				sb3.append("Host: 192.168.222.254\r\n");
				sb3.append("Connection: Keep-Alive\r\n");
				sb3.append("Cookie: AUTOSCAN=1\r\n");
				sb3.append("\r\n");

				os.write(sb3.toString().getBytes());
				os.flush();
				System.out.println("socket.close()");
				socket.close();
				return 0;
			}

		} catch (UnknownHostException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		// Reached only after an exception, so the socket and file are closed here before -1 is
		// returned.
		if (socket != null) {
			try {
				socket.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		if (mInputFile != null) {
			try {
				mInputFile.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

		return -1;
	}

}
