/*
 * Uploads captured images one at a time from an in-memory queue. onStartCommand fills the queue,
 * either with one new image taken from the intent or with the images the database holds as failed
 * for the cached courier id. startTask then polls the head of the queue and hands it to an
 * UploadTask. Each task's success or failure callback clears isUploading and calls startTask
 * again, so the queue drains one image after another. Results go out as broadcasts on
 * ACTION_FILTER carrying the order number, plus the image URL on success.
 */
package com.calrator.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.widget.Toast;

import com.calrator.app.Config;
import com.calrator.app.MyApplication;
import com.calrator.db.MyImagesDBHelper;
import com.calrator.entity.MyFile;
import com.calrator.net.base.BaseDAO;
import com.calrator.net.base.BaseDAOListener;
import com.calrator.net.dao.UploadImageDAO;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.LinkedList;
import java.util.List;
import java.util.Queue;

public class UploadService extends Service {
	/**
	 * Receivers listen for this action to learn an order's photo is done; success adds a "url"
	 * extra, while failure sends only "orderNo" and "hasPhoto".
	 */
	public static String ACTION_FILTER = "com.calrator.upload";
	/**
	 * Held in memory only; the contains() duplicate checks below rely on MyFile.equals.
	 */
	private Queue<MyFile> taskQueue = new LinkedList<MyFile>();
	private boolean isDebug = MyApplication.isDebug();
	/**
	 * True while a DAO request is outstanding; startTask starts nothing while it is set, which
	 * keeps uploads to one at a time.
	 */
	private boolean isUploading = false;
	private String courierId;

	@Override
	public void onCreate() {
		super.onCreate();
		// Read once here; every database select, insert and delete in this service is keyed by
		// this value.
		courierId = Config.getCachedCourierId(this);
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onDestroy() {
		System.out.println("upload service destroy");
		super.onDestroy();
	}

	/*
	 * If intent == null nothing is queued. Without a filePath extra the
	 * images whose upload failed before are queued, otherwise the given
	 * image is queued; then the next upload is started.
	 */
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		System.out.println("Upload Service onStart");
		if (intent == null) {
			System.out.println("intent 为空");
		} else {
			String filePath = intent.getStringExtra("filePath");
			if (filePath == null) {
				// 上传之前上传失败的图片
				System.out.println("上传之前上传失败的图片...");
				List<MyFile> myFiles = MyImagesDBHelper.getInstance(this)
						.selectAllImages(courierId);
				System.out.println("unUploaded images numbers:"
						+ myFiles.size());
				for (MyFile myFile : myFiles) {
					// Skips an image that is already queued, so repeated starts do not queue the
					// same failed image twice.
					if (taskQueue.contains(myFile)) {
						System.out.println("上传队列中已经包含此图片,不再添加");
					} else {
						taskQueue.offer(myFile);
						System.out.println("未上传的图片:" + myFile.getPath());
						System.out
								.println(myFile.getPath()
										+ " is exist？"
										+ MyImagesDBHelper.getInstance(this)
												.isPathExist(courierId,
														myFile.getPath()));

					}
				}
			} else {// upload image just generated
				// 上传刚刚拍摄的图片
				System.out.println("上传刚刚拍摄的图片");
				String orderid = intent.getStringExtra("orderid");
				String time = intent.getStringExtra("time");
				System.out.println("upload service,filePath:" + filePath);
				System.out.println("upload service,orderid:" + orderid);
				System.out.println("upload service,time:" + time);
				// put upload message in queue
				MyFile myFile = new MyFile();
				myFile.setOrderNO(orderid);
				myFile.setPath(filePath);
				myFile.setTime(time);
				if (taskQueue.contains(myFile)) {
					System.out.println("上传队列中已经包含此图片,不再添加");
				} else {
					taskQueue.offer(myFile);
				}
			}
			// Runs for both branches; if an upload is already running, the new entries wait until
			// its callback calls startTask.
			startTask();
		}
		// The default return lets the system restart the service after its process is killed, and
		// that restart is when the null intent above arrives.
		return super.onStartCommand(intent, flags, startId);
	}

	private boolean checkExists(String filePath) {
		return new File(filePath).exists();
	}

	/**
	 * Removes both the image file and its database row, so the image is dropped for good rather
	 * than retried.
	 */
	private void deleteLocalFile(String filePath) {
		new File(filePath).delete();
		MyImagesDBHelper.getInstance(this).deleteData(courierId, filePath);
	}

	/**
	 * Polls only when idle, so at most one UploadTask is in flight; an empty queue ends the chain
	 * of callbacks.
	 */
	private void startTask() {
		if (taskQueue.isEmpty())
			return;
		if (!isUploading) {
			UploadTask task = new UploadTask(taskQueue.poll());
			task.start();
		}
	}

	/**
	 * @Description:上传任务单元
	 */
	private class UploadTask implements BaseDAOListener {
		private MyFile myFile;
		private UploadImageDAO uploadImageDAO;

		public UploadTask(MyFile myFile) {
			this.myFile = myFile;
			uploadImageDAO = new UploadImageDAO();
			uploadImageDAO.setResultListener(this);
		}

		public synchronized void start() {
			// 如果图片不存在,则删,并给出提示
			if (!checkExists(myFile.getPath())) {
				// A missing file can never upload, so its record is cleared to stop later starts
				// from re-queuing it from the database.
				deleteLocalFile(myFile.getPath());
				isUploading = false;
				startTask();
				if (isDebug) {
					Toast.makeText(UploadService.this,
							"图片路径不存在:" + myFile,
							Toast.LENGTH_SHORT).show();
				}
				System.out.println("阻拦上传动作,图片路径不存在,"
						+ "将删除此图片相关记录,图片详情:" + myFile);
			} else {
				uploadImageDAO.loadData(myFile.getOrderNO(), myFile.getTime(),
						new File(myFile.getPath()));
				// From here until a callback clears the flag, onStartCommand only queues images.
				isUploading = true;
			}
		}

		@Override
		public void onDataLoaded(BaseDAO dao) {
			// Deleting after success keeps the image off the disk and out of the failed-image
			// list.
			deleteLocalFile(myFile.getPath());
			System.out.println("上传成功，已删除本地图片,图片url:"
					+ uploadImageDAO.getUrl());
			Intent intent = new Intent(ACTION_FILTER);
			intent.putExtra("url", uploadImageDAO.getUrl());
			intent.putExtra("orderNo", myFile.getOrderNO());
			intent.putExtra("hasPhoto", true);
			sendBroadcast(intent);
			if (isDebug) {
				Toast.makeText(UploadService.this, "上传成功，已删除本地图片",
						Toast.LENGTH_SHORT).show();
			}
			isUploading = false;
			startTask();
		}

		@Override
		public void onDataFailed(BaseDAO dao) {
			// Stores the image as failed, so a later start without a filePath extra re-queues it.
			MyImagesDBHelper.getInstance(UploadService.this).insertImage(
					courierId, myFile.getOrderNO(), myFile.getPath(),
					myFile.getTime());
			Intent intent = new Intent(ACTION_FILTER);
			intent.putExtra("orderNo", myFile.getOrderNO());
			intent.putExtra("hasPhoto", true);
			sendBroadcast(intent);
			// For this message, the file and the row inserted just above are both deleted, so the
			// image is not retried. Every other error keeps the image for the next run and differs
			// only in the report sent.
			if ("outofthree".equals(dao.getErrorMessage())) {
				// 如果是超过3张,删除文件
				deleteLocalFile(myFile.getPath());
				System.out.println("上传失败，超过3张,已删除本地图片,图片url:"
						+ uploadImageDAO.getUrl());
				MobclickAgent.reportError(UploadService.this,
						"upload failed,more than 3 pictures,already deleted,message:"
								+ dao.getErrorMessage() + "---" + myFile.toString());
			} else if (dao.getErrorCode() != BaseDAO.ERR_NO_NET
					&& !"outofthree".equals(dao.getErrorMessage())) {
				// 其他原因的错误,表现都是一样的:保留下次上传
				MobclickAgent.reportError(UploadService.this,
						"upload failed,save to upload next time,server error:" + dao.getErrorMessage()
								+ "---" + myFile.toString());
			} else {
				MobclickAgent.reportError(UploadService.this,
						"upload failed,save to upload next time,net error:" + dao.getErrorMessage());
			}
			System.out.println("上传失败,已保留下次上传," + dao.getErrorMessage() + ",path:"
					+ myFile.getPath() + ",订单号:" + myFile.getOrderNO());

			if (isDebug) {
				Toast.makeText(UploadService.this,
						"上传失败,已保留下次上传," + dao.getErrorMessage(),
						Toast.LENGTH_SHORT).show();
			}
			// Clearing the flag before startTask lets the queue move on past the failed image
			// instead of stalling.
			isUploading = false;
			startTask();
		}
	}
}
