/*
 * Starts the app's shared services when the process starts and exposes them through static fields.
 * onCreate stores the instance and configures BaseRequest. It then initializes push with the
 * cached courier id as alias, analytics only when the build is not debuggable, an image loader
 * with a disk cache on external storage, and a location client whose listener keeps the latest
 * successful fix in myLocation. Activities registered through addActivity can all be finished
 * together by exit.
 */
package com.calrator.app;

import android.app.Activity;
import android.app.Application;
import android.content.pm.ApplicationInfo;
import android.os.Environment;
import android.os.Vibrator;

import cn.jpush.android.api.JPushInterface;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.SDKInitializer;
import com.calrator.entity.CourierPositionInfo;
import com.calrator.net.base.BaseRequest;
import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiscCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.LinkedList;
import java.util.List;

public class MyApplication extends Application {
	public static MyApplication application;
	private boolean isDownload;
	private boolean isUpdate;
	private List<Activity> activityList = new LinkedList<Activity>();
	public CourierPositionInfo courierPosition;

	@Override
	public void onCreate() {
		super.onCreate();
		// Set first, because isDebug and getInstance read this static field and initUmeng calls
		// isDebug.
		application = this;
		System.out.println("程序版本:isDebug?" + isDebug());
		BaseRequest.configure();
		isDownload = false;
		isUpdate = false;

		// 初始化极光推送
		initJpush();
		// 初始化友盟
		initUmeng();
		// 初始化图片加载器配置
		initImageLoader();
		// 初始化百度地图定位功能
		initBaiduMapLocationClient();

	}

	private void initJpush() {
		JPushInterface.init(this);
		JPushInterface.getRegistrationID(getApplicationContext());
		String id = JPushInterface.getRegistrationID(getApplicationContext());
		System.out.println(id + "RegistrationID");
		// Uses the courier id cached by Config.cacheCourierId; before one is stored, the alias
		// argument is null.
		JPushInterface.setAlias(getApplicationContext(),
				Config.getCachedCourierId(this), null);
		JPushInterface.setLatestNotifactionNumber(getApplicationContext(), 1);
	}

	private void initUmeng() {
		// The analytics online config is fetched only for builds without the debuggable flag.
		if (!isDebug()) {
			MobclickAgent.updateOnlineConfig(getApplicationContext());
		}
	}

	private void initImageLoader() {
		DisplayImageOptions options = new DisplayImageOptions.Builder()
				.cacheInMemory(true).cacheOnDisk(true)
				.showImageOnFail(R.drawable.default_picture).build();
		// Images are cached on disk under <external storage>/calrator/cache with no size limit.
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
				this)
				.diskCache(
						new UnlimitedDiscCache(
								new File(Environment
										.getExternalStorageDirectory()
										+ File.separator
										+ Config.APP_RESOURCE_ROOT_PATH
										+ File.separator
										+ Config.APP_CACHE_PATH))).
				defaultDisplayImageOptions(options)
				.build();
		// The ImageLoader singleton must be initialized like this before any display call uses it.
		ImageLoader.getInstance().init(config);
	}

	// 百度地图获取位置
	public LocationClient mLocationClient;
	/**
	 * One listener instance, registered once in initBaiduMapLocationClient.
	 */
	MyLocationListener myListener = new MyLocationListener();
	LocationClient mLocClient;
	public static BDLocation myLocation;
	public static String mLocationResult;
	public Vibrator mVibrator;

	private void initBaiduMapLocationClient() {
		// 在使用SDK各组件之前初始化context信息，传入ApplicationContext
		SDKInitializer.initialize(getApplicationContext());
		// 创建定位LocationClient
		mLocClient = new LocationClient(getApplicationContext());
		// 注册监听函数
		mLocClient.registerLocationListener(myListener);

		LocationClientOption option = new LocationClientOption();
		// 点坐标类型使用bd09ll类型
		option.setCoorType("bd09ll");
		// 定位请求间隔1000毫秒
		option.setScanSpan(1000);
		// 获取当前位置详细地址信息
		option.setIsNeedAddress(true);
		mLocClient.setLocOption(option);
		// With a one-second scan span, the client keeps delivering locations to myListener after
		// start until it is stopped.
		mLocClient.start();

	}

	public class MyLocationListener implements BDLocationListener {
		@Override
		public void onReceiveLocation(BDLocation location) {
			// Each of these codes counts as a failure and returns early, as does any code but a fix
			// (61 GPS, 65 cache, 66 and 68 offline, 161 network). myLocation then keeps the
			// last successful fix, and mLocationResult is not cleared on a later success.
			if (location == null) {
				mLocationResult = "定位失败";
				return;
			} else if (location.getLocType() == BDLocation.TypeNetWorkException) {
				mLocationResult = "定位失败";
				return;
			} else if (location.getLocType() == 0) {
				mLocationResult = "定位失败";
				return;
			} else if (location.getLocType() == BDLocation.TypeServerError) {
				mLocationResult = "定位失败";
				return;
			} else if (location.getLocType() == 67) {
				mLocationResult = "定位失败";
				return;
			} else if (location.getLocType() != BDLocation.TypeGpsLocation
					&& location.getLocType() != 65 && location.getLocType() != 66
					&& location.getLocType() != 68 && location.getLocType() != 161) {
				mLocationResult = "定位失败";
				return;
			}
			// 定位成功，保存位置
			myLocation = location;

		}

	}

	/**
	 * 返回实例的引用
	 */
	public static MyApplication getInstance() {
		return application;
	}

	/**
	 * add Activity to list
	 */
	public void addActivity(Activity activity) {
		// Entries are never removed, so a finished activity stays in the list and exit calls
		// finish on it again.
		activityList.add(activity);
	}

	/**
	 * 退出程序...
	 */
	public void exit() {
		// Finishes each registered activity in the order it was added; this does not end the
		// process itself.
		for (Activity activity : activityList) {
			activity.finish();
		}
	}

	public boolean isDownload() {
		return isDownload;
	}

	public void setDownload(boolean isDownload) {
		this.isDownload = isDownload;
	}

	public boolean isUpdate() {
		return isUpdate;
	}

	public void setUpdate(boolean isUpdate) {
		this.isUpdate = isUpdate;
	}

	/**
	 * 判断程序版本
	 * 
	 * @return true 为debug，false 为 release
	 */
	public static boolean isDebug() {
		// Reads the debuggable bit of the installed application's flags; calling this before
		// onCreate has set application throws NullPointerException.
		return (getInstance().getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
	}

}
