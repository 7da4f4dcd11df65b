/*
 * Shows a courier the review state of their registration, keyed by the phone number cached in
 * Config. onCreate binds the views, reads that number, starts a GetRegInfo lookup, and wires a
 * back button to MainActivity and a contact button to the phone dialer. The lookup's success
 * callback switches on the status code. It either shows the failure layout, moves on to login, or
 * keeps the waiting layout, and in each of these cases caches a matching courier flag. Analytics
 * page tracking is paired across onResume and onPause.
 */
package com.calrator.aty;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.calrator.app.Config;
import com.calrator.app.MyApplication;
import com.calrator.app.R;
import com.calrator.entity.RegisterCourier;
import com.calrator.fragment.LoginMainFragment;
import com.calrator.net.GetRegInfo;
import com.calrator.net.base.BaseDAO;
import com.calrator.net.base.BaseDAOListener;
import com.umeng.analytics.MobclickAgent;

/**
 * 等待注册审核 Activity
 */
public class AtyWaitCheck extends Activity implements BaseDAOListener {

	private static final String TAG = "AtyWaitCheck";
	private LinearLayout aty_check_back;
	private LinearLayout aty_check_phone;
	private ImageView iv_wait_check;
	private TextView tv_wait_check;
	private TextView tv_check_content;
	private TextView tv_check_mobile;
	private ImageView iv_wait_check_fail;
	private String mobile;
	/**
	 * Window in milliseconds within which a repeated back press does not reopen MainActivity.
	 */
	private long waitTime = 1500;
	/**
	 * Time of the last back press that reopened MainActivity; starting at 0 makes the first press
	 * always fall outside the window.
	 */
	private long touchTime = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.aty_waiting_check);
		MyApplication.getInstance().addActivity(this);

		tv_check_mobile = (TextView) findViewById(R.id.tv_check_mobile);
		aty_check_back = (LinearLayout) findViewById(R.id.aty_check_back);
		aty_check_phone = (LinearLayout) findViewById(R.id.aty_check_phone);
		iv_wait_check = (ImageView) findViewById(R.id.iv_wait_check);
		tv_wait_check = (TextView) findViewById(R.id.tv_wait_check);
		tv_check_content = (TextView) findViewById(R.id.tv_check_content);
		iv_wait_check_fail = (ImageView) findViewById(R.id.iv_wait_check_fail);

		// 读取缓存的注册手机号
		mobile = Config.getCachedPhoneNum(this);
		Log.i(TAG, "moblie:" + mobile);
		tv_check_mobile.setText("手机号：" + mobile);

		// Needs mobile to be read first, since it is the key passed to the lookup.
		getRegCheck();

		// 初始化审核默认样式
		iv_wait_check.setVisibility(View.VISIBLE);
		iv_wait_check_fail.setVisibility(View.GONE);

		aty_check_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(AtyWaitCheck.this, MainActivity.class);
				startActivity(intent);
				AtyWaitCheck.this.finish();
			}
		});

		aty_check_phone.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setAction(Intent.ACTION_DIAL);
				String hotline = "4000-123-456";
				// ACTION_DIAL only fills the dialer with the tel: URI; the user still has to place
				// the call.
				intent.setData(Uri.parse("tel:" + hotline));
				AtyWaitCheck.this.startActivity(intent);
			}
		});

	}

	// 审核状态
	public void getRegCheck() {
		// Any status other than 0, 1 or 2 changes nothing on screen and caches no flag.
		new GetRegInfo(mobile, new GetRegInfo.SuccessCallback() {

			@SuppressLint("ResourceAsColor")
			@Override
			public void onSuccess(RegisterCourier regCourier) {
				// Status 0 swaps the waiting icon for the failure icon, recolors the heading,
				// explains the rejection and caches flag 4.
				if (regCourier.getCheckNewStatus() == 0) {
					iv_wait_check.setVisibility(View.GONE);
					iv_wait_check_fail.setVisibility(View.VISIBLE);
					tv_wait_check.setText("审核失败");
					tv_wait_check.setTextColor(getResources().getColor(R.color.orange));
					tv_check_content.setText("很抱歉！您的信息审核未通过，了解失败详情，请联系客服");
					Config.cacheCourierFlag(AtyWaitCheck.this, 4);
				} else if (regCourier.getCheckNewStatus() == 1) {
					Log.i(TAG, "审核通过");
					Toast.makeText(AtyWaitCheck.this, "审核成功,请登录", Toast.LENGTH_SHORT).show();
					Config.cacheCourierFlag(AtyWaitCheck.this, 0);

					// Status 1 caches flag 0, then opens LoginMainFragment and finishes this page
					// so it is removed from the back stack.
					Intent intent = new Intent(AtyWaitCheck.this, LoginMainFragment.class);
					startActivity(intent);
					AtyWaitCheck.this.finish();

				} else if (regCourier.getCheckNewStatus() == 2) {
					Log.i(TAG, "审核中..请耐心等待");
					// Status 2 keeps the default waiting layout and only records flag 2.
					Config.cacheCourierFlag(AtyWaitCheck.this, 2);
				}
			}
		}, new GetRegInfo.FailCallback() {

			@Override
			public void onFail() {
				// On failure only a log entry is written, so the screen stays in its default
				// waiting state.
				Log.i(TAG, "请求失败");

			}
		});
	}

	/**
	 * Left empty: the review status arrives through the GetRegInfo callbacks, not through a
	 * BaseDAO.
	 */
	@Override
	public void onDataLoaded(BaseDAO dao) {
	}

	@Override
	public void onDataFailed(BaseDAO dao) {

	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart(TAG); // 统计页面
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(TAG);
		MobclickAgent.onPause(this);
	}
	
	// 按返回键回到主页并关闭当前页
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// A back press with a repeat count above 0 (key held down), or any other key, returns
		// false.
		boolean handled = false;
		if ((keyCode == KeyEvent.KEYCODE_BACK)
				&& (event.getRepeatCount() == 0)) {
			long currentTime = System.currentTimeMillis();
			// Example: presses at 10000 and 10800 ms differ by 800, which is under 1500, so the
			// second skips reopening MainActivity; either way the page finishes below and the key
			// counts as handled.
			if ((currentTime - touchTime) < waitTime) {
			} else {
				touchTime = currentTime;
				Intent intent = new Intent(AtyWaitCheck.this,
						MainActivity.class);
				startActivity(intent);
				finish();
			}
			finish();
			handled = true;
		}
		return handled;
	}


}
