/*
 * Shows a camera preview on a SurfaceView and, on the shutter button, takes one JPEG, writes it
 * under external storage and returns its path to the caller. The camera is opened in onResume and
 * released in onPause. The preview starts from whichever of onResume and surfaceCreated happens
 * second, tracked by camera != null and hasSurface. onPictureTaken finishes with RESULT_OK on
 * success.
 */
package com.calrator.camera;

import android.app.Activity;
import android.content.Intent;
import android.hardware.Camera;
import android.os.Bundle;
import android.os.Environment;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.Toast;

import com.calrator.app.Config;
import com.calrator.app.R;
import com.calrator.util.LogUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 拍照. Saves the picture as <external storage>/calrator/images/<imageName>.jpg and returns its
 * absolute path in the "path" extra.
 */
public class CameraActivity extends Activity implements SurfaceHolder.Callback,
		Camera.PictureCallback, View.OnClickListener {
	private static final String TAG = "CameraActivity";
	private Camera camera;
	private SurfaceHolder surfaceHolder;
	/**
	 * Set by surfaceCreated and cleared by surfaceDestroyed; onResume starts the preview only when
	 * the surface already exists.
	 */
	private boolean hasSurface;
	/**
	 * True while a picture is being taken, so a second tap does nothing.
	 */
	private boolean taking;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_camera);
		findViewById(R.id.camera_back).setOnClickListener(this);
		findViewById(R.id.bt_take_photo).setOnClickListener(this);
		surfaceHolder = ((SurfaceView) findViewById(R.id.camera_preview)).getHolder();
		surfaceHolder.addCallback(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		try {
			// Camera.open() opens the first back-facing camera; if opening fails, camera stays
			// null and the shutter button then does nothing.
			camera = Camera.open();
			// Rotates only the preview for portrait; the saved JPEG bytes are not rotated by this
			// call.
			camera.setDisplayOrientation(90);
			if (hasSurface) {
				startPreview();
			}
		} catch (Exception e) {
			LogUtils.e(TAG, "open camera failed", e);
			Toast.makeText(this, "无法打开相机", Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	protected void onPause() {
		if (camera != null) {
			// Releasing here frees the camera for other apps and is matched by the reopen in
			// onResume.
			camera.stopPreview();
			camera.release();
			camera = null;
		}
		super.onPause();
	}

	private void startPreview() {
		try {
			camera.setPreviewDisplay(surfaceHolder);
			camera.startPreview();
		} catch (IOException e) {
			LogUtils.e(TAG, "start preview failed", e);
		}
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		hasSurface = true;
		if (camera != null) {
			startPreview();
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		hasSurface = false;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.camera_back:
			finish();
			break;
		case R.id.bt_take_photo:
			// taking blocks a second takePicture before this one completes; it is reset only when
			// saving fails, since success finishes the activity.
			if (camera != null && !taking) {
				taking = true;
				camera.takePicture(null, null, this);
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Receives the JPEG, saves it and returns its path.
	 */
	@Override
	public void onPictureTaken(byte[] data, Camera camera) {
		File dir = new File(Environment.getExternalStorageDirectory() + File.separator
				+ Config.APP_RESOURCE_ROOT_PATH + File.separator + Config.APP_IMAGES_PATH);
		// The result of mkdirs is not checked; if the directory is still missing, the
		// FileOutputStream below throws and the IOException branch reports it.
		dir.mkdirs();
		// The caller's imageName extra gives the file name; an existing file of that name is
		// overwritten.
		File file = new File(dir, getIntent().getStringExtra("imageName") + ".jpg");
		try {
			FileOutputStream out = new FileOutputStream(file);
			try {
				out.write(data);
			} finally {
				// Closing in finally releases the file even if write throws.
				out.close();
			}
		} catch (IOException e) {
			LogUtils.e(TAG, "save picture failed", e);
			Toast.makeText(this, "保存照片失败", Toast.LENGTH_SHORT).show();
			taking = false;
			return;
		}
		Intent intent = new Intent();
		intent.putExtra("path", file.getAbsolutePath());
		setResult(RESULT_OK, intent);
		finish();
	}
}
