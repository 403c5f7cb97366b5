/*
 * Runs an in-app update. After setApkUrl and setVersion_note, checkUpdateInfo shows the notes;
 * accepting opens a progress dialog while a background thread downloads the apk to a fixed file.
 * The thread reports through a Handler, which moves the bar and, if the download finishes without
 * a cancel, closes the dialog and hands the file to the package installer. The Handler binds to
 * the thread that builds the manager, so that thread must have a Looper, normally the UI thread.
 */
package com.example.utl;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;

import com.example.xindongfang.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 新版本提示：显示新版本说明，同意后下载 apk 到外部存储并交给安装程序。
 */
public class UpdateManager {
	private static final int DOWN_UPDATE = 1;
	private static final int DOWN_OVER = 2;
	private Context mContext;
	private String apkUrl = "";
	private String version_note = "";
	private Dialog downloadDialog;
	private ProgressBar mProgress;
	private int progress;
	/**
	 * Set by the cancel button and checked by the download loop between reads; nothing clears it.
	 */
	private boolean interceptFlag = false;
	private final String savePath = Environment.getExternalStorageDirectory() + File.separator + "beidanci" + File.separator;
	private final String saveFileName = savePath + "xindongfang.apk";

	public UpdateManager(Context context) {
		this.mContext = context;
	}

	public void setApkUrl(String apkUrl) {
		this.apkUrl = apkUrl;
	}

	public void setVersion_note(String version_note) {
		this.version_note = version_note;
	}

	public void checkUpdateInfo() {
		new AlertDialog.Builder(mContext).setTitle("软件版本更新").setMessage(version_note)
				.setPositiveButton("下载", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						showDownloadDialog();
					}
				}).setNegativeButton("以后再说", null).show();
	}

	private void showDownloadDialog() {
		View v = LayoutInflater.from(mContext).inflate(R.layout.progress, null);
		mProgress = (ProgressBar) v.findViewById(R.id.progress);
		downloadDialog = new AlertDialog.Builder(mContext).setTitle("软件版本更新").setView(v)
				.setNegativeButton("取消", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						interceptFlag = true;
					}
				}).create();
		downloadDialog.show();
		// The dialog is shown before the thread starts so the handler can update and dismiss it.
		new Thread(mdownApkRunnable).start();
	}

	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case DOWN_UPDATE:
				mProgress.setProgress(progress);
				break;
			case DOWN_OVER:
				downloadDialog.dismiss();
				installApk();
				break;
			default:
				break;
			}
		}
	};

	private Runnable mdownApkRunnable = new Runnable() {
		@Override
		public void run() {
			try {
				HttpURLConnection conn = (HttpURLConnection) new URL(apkUrl).openConnection();
				// This is -1 when the server sends no length, and the progress formula then treats
				// the length as unknown.
				int length = conn.getContentLength();
				InputStream is = conn.getInputStream();
				new File(savePath).mkdirs();
				FileOutputStream fos = new FileOutputStream(saveFileName);
				int count = 0;
				byte[] buf = new byte[1024];
				for (int n = is.read(buf); n != -1 && !interceptFlag; n = is.read(buf)) {
					fos.write(buf, 0, n);
					count += n;
					// Percent done: 51200 of 204800 bytes gives 25. An unknown length keeps the
					// bar at 0.
					progress = length > 0 ? (int) (((float) count / length) * 100) : 0;
					// Sends one message per 1 KB chunk; the handler applies the latest progress on
					// the UI thread.
					mHandler.sendEmptyMessage(DOWN_UPDATE);
				}
				fos.close();
				is.close();
				// A cancelled download keeps its partial file but skips the install.
				if (!interceptFlag) {
					mHandler.sendEmptyMessage(DOWN_OVER);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};

	private void installApk() {
		// ACTION_VIEW with the apk MIME type opens the system installer, and NEW_TASK lets the
		// context start it.
		Intent i = new Intent(Intent.ACTION_VIEW);
		i.setDataAndType(Uri.fromFile(new File(saveFileName)), "application/vnd.android.package-archive");
		i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		mContext.startActivity(i);
	}
}
