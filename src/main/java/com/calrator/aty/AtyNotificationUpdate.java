/*
 * Fetches the update descriptor on a worker thread. Then, on the main thread, it downloads the APK
 * that the descriptor points to into the external storage root while showing progress. The file
 * goes to AtyMeSetting.install only when AtyMeSetting.isSignedLikeThisApp accepts it. Results
 * cross threads through mHandler: OK carries the VersionUpdate and starts download, and ERROR
 * shows a toast. Every outcome ends in downloadFinished, which clears MyApplication's download
 * flag and closes the screen.
 */
package com.calrator.aty;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.calrator.app.MyApplication;
import com.calrator.app.R;
import com.calrator.entity.VersionUpdate;
import com.calrator.net.base.BaseRequest;
import com.calrator.util.NetVersionUpdate;

import java.io.File;
import java.io.IOException;
import java.text.DecimalFormat;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;

/**
 * 下载新版本. MainActivity starts it, without extras, once the user accepts the update found at
 * start-up; it reads the same update descriptor again, downloads the APK it names with a progress
 * bar and hands the file to the installer, as the settings screen does.
 */
public class AtyNotificationUpdate extends Activity {
	/**
	 * Message codes for mHandler; the worker sends OK with a VersionUpdate in obj, and ERROR with
	 * no payload.
	 */
	private static final int OK = 0;
	private static final int ERROR = 2;

	private TextView download_name;
	private ProgressBar update_notification_progressbar;
	private TextView update_notification_progresstext;
	private VersionUpdate version;

	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case OK:
				version = (VersionUpdate) msg.obj;
				download();
				break;
			case ERROR:
				Toast.makeText(AtyNotificationUpdate.this, "请检查网络", Toast.LENGTH_LONG)
						.show();
				downloadFinished();
				break;
			}
		};
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.update);
		download_name = (TextView) findViewById(R.id.download_name);
		update_notification_progressbar = (ProgressBar) findViewById(R.id.update_notification_progressbar);
		update_notification_progresstext = (TextView) findViewById(R.id.update_notification_progresstext);
		new Thread() {
			public void run() {
				try {
					VersionUpdate versionUpdate = NetVersionUpdate.getVersion(BaseRequest.updateURL);
					// A null descriptor is handled like a network error.
					if (versionUpdate != null) {
						Message msg = new Message();
						msg.what = OK;
						msg.obj = versionUpdate;
						mHandler.sendMessage(msg);
					} else {
						mHandler.sendEmptyMessage(ERROR);
					}
				} catch (IOException e) {
					mHandler.sendEmptyMessage(ERROR);
					e.printStackTrace();
				}
			}
		}.start();
	}

	private void download() {
		final String path = version.getDownloadURL().trim();
		download_name.setText("正在下载新版本" + version.getVersionName());
		// Keeps the last path segment with its leading slash, e.g. ".../apk/app.apk" gives
		// "/app.apk", so appending it to the storage directory forms the target file path.
		String newName = path.substring(path.lastIndexOf("/"), path.length());
		if (Environment.MEDIA_MOUNTED.equals(Environment
				.getExternalStorageState())) {
			String target = Environment.getExternalStorageDirectory() + newName;
			FinalHttp fh = new FinalHttp();
			fh.download(path, target, new AjaxCallBack<File>() {

				@Override
				public void onLoading(long count, long current) {
					super.onLoading(count, current);
					// Progress is in bytes; count and current are cast to int for the ProgressBar.
					update_notification_progressbar.setMax((int) count);
					update_notification_progressbar.setProgress((int) current);
					DecimalFormat df = new DecimalFormat("0.00");
					// Shown in MB with two decimals, e.g. 1572864 of 10485760 bytes reads
					// "1.50MB/10.00MB".
					update_notification_progresstext.setText(df.format(current / 1024f / 1024f)
							+ "MB/" + df.format(count / 1024f / 1024f) + "MB");
				}

				@Override
				public void onSuccess(File t) {
					super.onSuccess(t);
					if (AtyMeSetting.isSignedLikeThisApp(AtyNotificationUpdate.this, t)) {
						AtyMeSetting.install(AtyNotificationUpdate.this, t);
					} else {
						// A rejected package is removed before the toast, so it is not kept on
						// storage.
						t.delete();
						Toast.makeText(AtyNotificationUpdate.this, "安装包校验失败", Toast.LENGTH_LONG).show();
					}
					downloadFinished();
				}

				@Override
				public void onFailure(Throwable t, int errorNo, String strMsg) {
					super.onFailure(t, errorNo, strMsg);
					Toast.makeText(AtyNotificationUpdate.this, "下载失败", Toast.LENGTH_LONG).show();
					downloadFinished();
				}
			});
		} else {
			Toast.makeText(this, "未检测到sd卡", Toast.LENGTH_SHORT).show();
			downloadFinished();
		}
	}

	private void downloadFinished() {
		MyApplication.getInstance().setDownload(false);
		finish();
	}
}
