/*
 * Settings screen that switches push notifications, checks for and installs app updates, clears
 * the image cache and logs the courier out. The push choice is stored as ISCHECK in the "pushFlag"
 * preferences and mirrored by stopping or resuming JPush. An update check runs on a worker thread
 * and posts OK, NO or ERROR to mHandler, which shows the dialog on the main thread. Accepting an
 * update downloads the APK to external storage, and it is installed only if its signatures match
 * this app's. Logout clears the cached courier data and sends a work-flag request whose result
 * returns through onDataLoaded or onDataFailed.
 */
package com.calrator.aty;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.calrator.app.Config;
import com.calrator.app.MyApplication;
import com.calrator.app.R;
import com.calrator.entity.VersionUpdate;
import com.calrator.fragment.LoginMainFragment;
import com.calrator.net.base.BaseDAO;
import com.calrator.net.base.BaseDAOListener;
import com.calrator.net.base.BaseRequest;
import com.calrator.net.dao.GetUpdateWorkFlagDAO;
import com.calrator.util.LogUtils;
import com.calrator.util.NetVersionUpdate;
import com.calrator.util.Tools;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.IOException;
import java.text.DecimalFormat;
import java.util.Arrays;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;

/**
 * 设置界面
 * 
 */
public class AtyMeSetting extends Activity implements View.OnClickListener,BaseDAOListener {
	/**
	 * Message codes that the update-check thread posts to mHandler: OK means the remote code is
	 * newer, NO means it is not newer, and ERROR means the fetch returned null or threw
	 * IOException.
	 */
	private static final int OK = 0;
	private static final int NO = 1;
	private static final int ERROR = 2;

	/**
	 * Set in onCreate; the logout listener checks isFinishing on this static reference before it
	 * shows its dialog.
	 */
	public static Activity atyMeSetting;

	public static String TAG = "AtyMeSetting";

	private LinearLayout lay_setting_me_back;

	/**
	 * 已开启推送通知
	 */
	private ImageView me_push_msg_on;

	/**
	 * 未开启推送通知
	 */
	private ImageView me_push_msg_off;

	/**
	 * 版本更新
	 */
	private RelativeLayout me_vesion_update;

	private RelativeLayout clear_image_cache;// 清除图片缓存
	
	/**
	 * 关于我们
	 */
	private RelativeLayout me_about_us;

	/**
	 * 退出当前帐号
	 */
	private Button me_bt_exit;

	/**
	 * Cached courier flag read in onCreate: 0 hides the exit button, and only values 1 to 4 open
	 * the logout dialog.
	 */
	private int loginFlag;

	private AlertDialog.Builder builder;

	/**
	 * Replaced by the check thread and by the OK message; download reads its URL from here, and
	 * getCurrentCode falls back to its name.
	 */
	private VersionUpdate version = null;
	private String downUrl = BaseRequest.settingUpdateURL;
	/**
	 * Local version code, compared with the parsed remote code to decide between OK and NO.
	 */
	private int versionCode;// 本地版本号
	
	/**
	 * Kept as a field so the DAO callbacks can tell, using equals, that a result belongs to this
	 * request.
	 */
	private GetUpdateWorkFlagDAO updateWorkFlagDAO;

	public ImageView aty_me_setting_iv_new_version_alert;//版本更新查看是否有新版本出现提示图片

	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case OK:
				version = (VersionUpdate) msg.obj;
				// Showing an AlertDialog for an activity that is finishing is skipped, because its
				// window is going away.
				if (!AtyMeSetting.this.isFinishing())
					showDialog(true, version);
				break;
			case NO:
				if (!AtyMeSetting.this.isFinishing())
					showDialog(false, version);
				break;
			case ERROR:
				Toast.makeText(AtyMeSetting.this, "请检查网络", Toast.LENGTH_LONG)
						.show();
				break;
			}
		};
	};

	/**
	 * When hasNewVersion is true, the dialog offers a download and a dismiss button. When it is
	 * false, it only reports that the app is up to date.
	 */
	private void showDialog(final boolean hasNewVersion, VersionUpdate version) {
		String msg;
		if (hasNewVersion) {
			// getCurrentCode returns the installed versionName, so the text shows the installed
			// name beside the remote name and display message.
			msg = "当前版本：" + getCurrentCode() + "\n发现新版本：" + version.getVersionName()
					+ "\n" + version.getDisplayMessage();
		} else {
			msg = "当前版本是" + getCurrentCode() + "," + "已是最新版本";
		}

		builder = new AlertDialog.Builder(this);
		builder.setTitle("版本更新");
		builder.setMessage(msg);
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {

				if (hasNewVersion) {
					dialog.dismiss();
					// download reads the version field, which the OK branch of mHandler has just
					// set.
					download();

				} else {
					dialog.dismiss();
				}
			}
		});
		// The "later" button is offered only when an update exists; otherwise the dialog has a
		// single confirm button.
		if (hasNewVersion)
			builder.setNegativeButton("下次再说", new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			});
		builder.show();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.aty_me_setting);
		atyMeSetting = AtyMeSetting.this;
		initView();
		
		loginFlag = Config.getCachedCourierFlag(this);
		
		clear_image_cache.setOnClickListener(this);
		
		versionCode = Tools.getAppVersionCode(AtyMeSetting.this);
		if (loginFlag == 0) {
			me_bt_exit.setVisibility(View.GONE);
		} else {
			me_bt_exit.setVisibility(View.VISIBLE);
		}
		
		// ISCHECK true means the user switched notifications off. A missing key runs only the
		// first branch, as does false (push on again), so push starts out on.
		final SharedPreferences flagPush = getSharedPreferences("pushFlag", Context.MODE_PRIVATE);
		if (!flagPush.getBoolean("ISCHECK", false)) {
			me_push_msg_on.setVisibility(View.VISIBLE);
			me_push_msg_off.setVisibility(View.GONE);
			if (JPushInterface.isPushStopped(this)) {
				JPushInterface.resumePush(this);
			}
		} 
		// When ISCHECK is true, only this check matches, so the off icon shows
		// and push is stopped.
		if (flagPush.getBoolean("ISCHECK", false)) {
			me_push_msg_on.setVisibility(View.GONE);
			me_push_msg_off.setVisibility(View.VISIBLE);
			// stopPush runs on every visit while ISCHECK is true, even when push is already
			// stopped.
			JPushInterface.stopPush(this);
			
		} 
		me_push_msg_on.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				me_push_msg_on.setVisibility(View.GONE);
				me_push_msg_off.setVisibility(View.VISIBLE);
				// commit writes synchronously, so the choice is saved before JPush is stopped.
				flagPush.edit().putBoolean("ISCHECK", true).commit();
				// Push is stopped only if it is running; tapping the off icon reverses both the
				// stored flag and the service state.
				if (JPushInterface.isPushStopped(AtyMeSetting.this) == false) {
					JPushInterface.stopPush(AtyMeSetting.this);
				}
			}
		});
		me_push_msg_off.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				flagPush.edit().putBoolean("ISCHECK", false).commit();
				me_push_msg_on.setVisibility(View.VISIBLE);
				me_push_msg_off.setVisibility(View.GONE);
				if (JPushInterface.isPushStopped(AtyMeSetting.this)) {
					JPushInterface.resumePush(AtyMeSetting.this);
				}
			}
		});
		me_vesion_update.setOnClickListener(this);
		me_about_us.setOnClickListener(this);
		lay_setting_me_back.setOnClickListener(this);
		me_bt_exit.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (atyMeSetting.isFinishing()) {
					return;
				}
				// Any other nonzero flag shows the button, but tapping it does nothing.
				if (loginFlag == 1 || loginFlag == 2 || loginFlag == 3
						|| loginFlag == 4)
					new AlertDialog.Builder(AtyMeSetting.this).setTitle("退出")
							.setMessage("您确定要退出吗？")
							.setPositiveButton("确定", new DialogInterface.OnClickListener() {
								@SuppressWarnings("deprecation")
								public void onClick(DialogInterface dialog,
										int which) {
									Intent intent = new Intent(
											AtyMeSetting.this,
											LoginMainFragment.class);
									intent.putExtra("activity", "quit");
									SharedPreferences sp = getSharedPreferences(
											"courierInfo", Context.MODE_PRIVATE);
									// Logs workFlag before the clear below removes it.
									LogUtils.e(TAG, sp.getInt("workFlag", 0) + "======quitWork===");
									clearUpdateWork();
									// Clears every key in courierInfo, not only workFlag.
									sp.edit().clear().commit();
									Config.cacheCourierId(AtyMeSetting.this,null);
								
									JPushInterface.setAlias(
											AtyMeSetting.this, null, null);
								
									// Resetting ISCHECK to false means the next visit to this
									// screen starts with push on and resumes it.
									flagPush.edit().putBoolean("ISCHECK", false).commit();
									JPushInterface.stopPush(AtyMeSetting.this);
									JPushInterface.clearAllNotifications(getApplicationContext());
								
									// Flag 0 makes the next visit hide the exit button.
									Config.cacheCourierFlag(AtyMeSetting.this,0);
									startActivity(intent);
									finish();
									// Relies on the static MainActivity.mainActivity being set;
									// this closes it along with this screen before the app-wide
									// exit.
									MainActivity.mainActivity.finish();
									MyApplication.getInstance().exit();
								}
							}).setNegativeButton("取消", null).show();
			}
		});
	}

	private void initView() {
		lay_setting_me_back = (LinearLayout) findViewById(R.id.lay_setting_me_back);
		me_push_msg_on = (ImageView) findViewById(R.id.me_push_msg_on);
		me_push_msg_off = (ImageView) findViewById(R.id.me_push_msg_off);
		me_vesion_update = (RelativeLayout) findViewById(R.id.me_vesion_update);
		me_about_us = (RelativeLayout) findViewById(R.id.me_about_us);
		me_bt_exit = (Button) findViewById(R.id.me_bt_exit);
		aty_me_setting_iv_new_version_alert = (ImageView) findViewById(R.id.aty_me_setting_iv_new_version_alert);
		clear_image_cache = (RelativeLayout) findViewById(R.id.me_clear_image_cache);
	}

	public void clearUpdateWork() {
		updateWorkFlagDAO = new GetUpdateWorkFlagDAO();
		// Sends the courier id cached at this moment with a work flag of 0, and registers this
		// activity as the result listener.
		updateWorkFlagDAO.startRequest(Config.getCachedCourierId(this), 0);
		updateWorkFlagDAO.setResultListener(this);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.lay_setting_me_back:
			// 返回
			finish();
			break;
		case R.id.me_vesion_update:
			// 检查版本更新
			version = new VersionUpdate();
			new Thread() {
				public void run() {
					try {
						// A null result from getVersion posts ERROR, and so does an IOException
						// from either call.
						if (NetVersionUpdate.getVersion(downUrl) != null) {
							version = NetVersionUpdate.getVersion(downUrl);
							// The remote code arrives as a string and is parsed: remote "12"
							// against local 11 posts OK, while 11 against 11 posts NO.
							if (version != null
									&& Integer.parseInt(version
											.getVersionCode()) > versionCode) {
								Message msg = new Message();
								msg.what = OK;
								msg.obj = version;
								mHandler.sendMessage(msg);
							} else {

								mHandler.sendEmptyMessage(NO);
							}
						} else {
							mHandler.sendEmptyMessage(ERROR);
						}
					} catch (IOException e) {
						mHandler.sendEmptyMessage(ERROR);
						e.printStackTrace();
					}
				}
			}.start();
			
			
			break;
		case R.id.me_about_us:
			// 跳到关于我们页面
			startActivity(new Intent(AtyMeSetting.this, AtyAboutUs.class));
			break;
		case R.id.me_clear_image_cache:
			// Clears the disk and memory caches of the ImageLoader singleton, then shows a
			// confirmation toast.
			ImageLoader.getInstance().clearDiskCache();
			ImageLoader.getInstance().clearMemoryCache();
			Tools.showTextToast(this, "清除完毕！");
		}
	}

	private void download() {
		final String path = version.getDownloadURL().trim();
		System.out.println(path+"=======path=====");
		final ProgressDialog progress = new ProgressDialog(this);
		progress.setTitle("正在下载，请稍后...");
		progress.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		progress.show();
		FinalHttp fh = new FinalHttp();
		// Keeps the leading slash, so ".../files/app.apk" gives "/app.apk", which is appended
		// straight onto the external storage directory.
		String newName = path.substring(path.lastIndexOf("/"), path.length());
		if (Environment.MEDIA_MOUNTED.equals(Environment
				.getExternalStorageState())) {
			String target = Environment.getExternalStorageDirectory() + newName;
			System.out.println(target);
			fh.download(path, target, new AjaxCallBack<File>() {

				@SuppressLint("NewApi")
				@Override
				public void onLoading(long count, long current) {
					super.onLoading(count, current);
					// Sizes arrive in bytes and are cast to int for the bar; the label turns
					// 5,242,880 bytes into "5.00MB".
					progress.setMax((int) count);
					progress.setProgress((int) current);
					DecimalFormat df = new DecimalFormat("0.00");
					String formatCount = df.format(count / 1024f
							/ 1024f)
							+ "MB";
					String formatCurrent = df.format(current / 1024f
							/ 1024f)
							+ "MB";
					progress.setProgressNumberFormat(formatCurrent + "/"
							+ formatCount);
				}

				@Override
				public void onSuccess(File t) {
					super.onSuccess(t);
					progress.dismiss();
					// The downloaded file is installed only if it passes the signature check;
					// otherwise it is deleted and a verification-failure toast is shown.
					if (isSignedLikeThisApp(AtyMeSetting.this, t)) {
						install(AtyMeSetting.this, t);
					} else {
						t.delete();
						Toast.makeText(AtyMeSetting.this, "安装包校验失败", Toast.LENGTH_LONG).show();
					}
				}

				@Override
				public void onFailure(Throwable t, int errorNo, String strMsg) {
					super.onFailure(t, errorNo, strMsg);
					progress.dismiss();
					Toast.makeText(AtyMeSetting.this, "下载失败", Toast.LENGTH_LONG).show();
				}
			});
		} else {
			Toast.makeText(this, "未检测到sd卡", Toast.LENGTH_SHORT).show();
		}

	}

	/**
	 * Returns true only when the file exists, its archive parses with at least one signature, its
	 * package name equals this app's, and its signature array equals the installed one element by
	 * element, in the same order.
	 */
	static boolean isSignedLikeThisApp(Context context, File apk) {
		if (apk == null || !apk.isFile()) {
			return false;
		}
		PackageManager pm = context.getPackageManager();
		PackageInfo archive = pm.getPackageArchiveInfo(apk.getAbsolutePath(),
				PackageManager.GET_SIGNATURES);
		if (archive == null || archive.signatures == null
				|| archive.signatures.length == 0
				|| !context.getPackageName().equals(archive.packageName)) {
			return false;
		}
		try {
			PackageInfo installed = pm.getPackageInfo(context.getPackageName(),
					PackageManager.GET_SIGNATURES);
			return installed.signatures != null
					&& Arrays.equals(installed.signatures, archive.signatures);
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	/**
	 * Opens the APK through an ACTION_VIEW intent with the package-archive MIME type and a file
	 * Uri; the context must be able to start an activity.
	 */
	static void install(Context context, File t) {
		Intent intent = new Intent();
		intent.setAction("android.intent.action.VIEW");
		intent.addCategory("android.intent.category.DEFAULT");
		intent.setDataAndType(Uri.fromFile(t),
				"application/vnd.android.package-archive");
		context.startActivity(intent);
	}

	/**
	 * Returns the installed versionName, not a code; if the package lookup fails, it falls back to
	 * the name held in the version field.
	 */
	private String getCurrentCode() {
		String versionName = null;
		try {
			PackageManager pm = getPackageManager();
			PackageInfo packageInfo = pm.getPackageInfo(getPackageName(), 0);
			versionName = packageInfo.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			versionName = version.getVersionName();
		}
		return versionName;
	}
	@Override
	public void onResume() {
		super.onResume();
		// Umeng page and session tracking, paired with the calls in onPause.
		MobclickAgent.onPageStart(TAG); // 手动统计页面
		MobclickAgent.onResume(this); // 统计时长
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(TAG); // 保证 onPageEnd 在 onPause 之前调用
		MobclickAgent.onPause(this);
	}
	@Override
	public void onDataLoaded(BaseDAO dao) {
		if (dao.equals(updateWorkFlagDAO)) {
			LogUtils.e(TAG, "退出--清除订单状态");
			SharedPreferences sp = getSharedPreferences("courierInfo", Context.MODE_PRIVATE);
			sp.edit().putInt("workFlag", 0).commit();
			MainActivity.IS_WORK_FLAG = false;
		}
	}
	
	@Override
	public void onDataFailed(BaseDAO dao) {
		if (dao.equals(updateWorkFlagDAO)) {
			Tools.showTextToast(this, dao.getErrorMessage());
		}
	}
}
