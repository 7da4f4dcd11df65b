/*
 * Shows the courier's feedback thread and lets them post new entries. GetFeedbackDAO loads the
 * list into MyFeedBackAdapter, and CommitFeedbackDao sends a new message with a timestamp. After a
 * successful send the list is reloaded. Leaving through the back layout or the back key sets
 * LoginFragment.loginFlag and opens MainActivity.
 */
package com.calrator.aty;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.calrator.adapter.MyFeedBackAdapter;
import com.calrator.app.Config;
import com.calrator.app.MyApplication;
import com.calrator.app.R;
import com.calrator.entity.FeedBack;
import com.calrator.fragment.LoginFragment;
import com.calrator.net.base.BaseDAO;
import com.calrator.net.base.BaseDAOListener;
import com.calrator.net.dao.CommitFeedbackDao;
import com.calrator.net.dao.GetFeedbackDAO;
import com.calrator.util.Tools;
import com.umeng.analytics.MobclickAgent;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class AtyFeedback extends Activity implements BaseDAOListener {
	private LinearLayout feedback_back;
	private ListView lv_feedback;
	private EditText edit_feedback_send;
	private Button bt_feedback_send;
	private List<FeedBack> feedback = new ArrayList<FeedBack>();
	private GetFeedbackDAO feedbackDAO;
	private MyFeedBackAdapter feedBackAdapter;
	private CommitFeedbackDao commitFeedback;
	private String courierId;
	/**
	 * Timestamp string for the message being sent; the send handler sets it just before
	 * commitFeedback reads it.
	 */
	private String Cdate;
	/**
	 * Cached lock flag; a value of 1 blocks sending.
	 */
	private int locked;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.aty_feedback);
		MyApplication.getInstance().addActivity(this);
		feedback_back = (LinearLayout) findViewById(R.id.feedback_back);
		lv_feedback = (ListView) findViewById(R.id.lv_feedback);
		edit_feedback_send = (EditText) findViewById(R.id.edit_feedback_send);
		bt_feedback_send = (Button) findViewById(R.id.bt_feedback_send);
		courierId = Config.getCachedCourierId(this);
		locked = Config.getCachedCourierLocked(AtyFeedback.this);
		feedback_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 隐藏软键盘
				InputMethodManager manager = ((InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE));
				manager.hideSoftInputFromWindow(v.getWindowToken(),
						InputMethodManager.HIDE_NOT_ALWAYS);
				// The flag is set before MainActivity starts so it can tell it came from this
				// screen.
				LoginFragment.loginFlag = "atyFeedBack";
				startActivity(new Intent(AtyFeedback.this, MainActivity.class));
			}
		});
		// The adapter exists before getFeedBack so the load callback always has something to fill.
		feedBackAdapter = new MyFeedBackAdapter(this);
		getFeedBack();
		lv_feedback.setAdapter(feedBackAdapter);
		bt_feedback_send.setOnClickListener(new View.OnClickListener() {
			@SuppressLint("SimpleDateFormat")
			@Override
			public void onClick(View v) {
				// Text that is empty after trimming is rejected. Accepted text is sent untrimmed.
				if (TextUtils.isEmpty(edit_feedback_send.getText().toString().trim())) {
					Tools.showTextToast(AtyFeedback.this, "反馈信息不能为空");
				} else {
					if (locked == 1) {
						Tools.showTextToast(AtyFeedback.this, "该用户没有该权限，请与管理员联系");
					} else {
						Date createDate = new Date();
						// Pattern yields local time as year-month-day hours:minutes:seconds on a
						// 24-hour clock.
						SimpleDateFormat myFmt = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
						Cdate = myFmt.format(createDate);
						commitFeedback();
					}
				}
			}
		});
	}

	// 提交信息
	public void commitFeedback() {
		commitFeedback = new CommitFeedbackDao();
		commitFeedback.setResultListener(this);
		commitFeedback.startRequest(courierId, edit_feedback_send.getText().toString(), Cdate);
	}

	// 获取反馈信息;
	public void getFeedBack() {
		feedbackDAO = new GetFeedbackDAO();
		feedbackDAO.setResultListener(this);
		feedbackDAO.startRequest(courierId);
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("AtyFeedback"); // 统计页面
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("AtyFeedback");
		MobclickAgent.onPause(this);
	}

	/**
	 * Time of the last handled back press, in milliseconds; it starts at 0.
	 */
	private long touchTime;
	private long waitTime = 2000;

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			long currentTime = System.currentTimeMillis();
			// With touchTime at 0, any real current time exceeds 2000 ms, so the first press
			// always finishes and opens MainActivity. A press within 2000 ms of the recorded time
			// only finishes.
			if ((currentTime - touchTime) >= waitTime) {
				finish();
				LoginFragment.loginFlag = "atyFeedBack";
				AtyFeedback.this.startActivity(new Intent(AtyFeedback.this, MainActivity.class));
				touchTime = currentTime;
			} else {
				finish();
			}
			return true;
		}
		// Keys other than a first back press are reported as unhandled, without calling super.
		return false;
	}

	@Override
	public void onDataLoaded(BaseDAO dao) {
		if (dao.equals(feedbackDAO)) {
			// The whole list is replaced, not merged.
			feedback = feedbackDAO.getAllFeedback();
			feedBackAdapter.clear();
			feedBackAdapter.addAll(feedback);
			// Selecting index getCount() scrolls the list to its newest entry.
			lv_feedback.setSelection(feedBackAdapter.getCount());
		} else if (dao.equals(commitFeedback)) {
			Toast.makeText(AtyFeedback.this, "提交反馈信息成功", Toast.LENGTH_SHORT).show();
			edit_feedback_send.setText("");
			// Reloading after a successful commit makes the new message appear in the list.
			getFeedBack();
			((InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE)).toggleSoftInput(0,
					InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}

	@Override
	public void onDataFailed(BaseDAO dao) {
		if (dao.equals(feedbackDAO)) {
			Toast.makeText(AtyFeedback.this, dao.getErrorMessage(), Toast.LENGTH_SHORT).show();
		}
	}
}
