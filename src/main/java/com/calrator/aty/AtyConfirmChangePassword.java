/*
 * Lets a courier set a new password for the mobile number passed in the launching intent's
 * "mobile" extra. After the two inputs pass their checks, UpdatePasswordForCourierDAO submits the
 * change. On success it starts LoginMainFragment with the mobile, the new password and the
 * source-screen name, then finishes. On failure it shows the DAO's error. The submit button stays
 * disabled from submission until a callback arrives.
 */
package com.calrator.aty;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.calrator.app.R;
import com.calrator.fragment.LoginMainFragment;
import com.calrator.net.base.BaseDAO;
import com.calrator.net.base.BaseDAOListener;
import com.calrator.net.dao.UpdatePasswordForCourierDAO;
import com.calrator.util.Tools;

/*
 * 确认修改密码
 */
public class AtyConfirmChangePassword extends Activity implements BaseDAOListener {
	private EditText et_input_new_password;// 输入新密码
	private EditText et_input_repeat_password;// 输入重复密码
	private Button bt_submit_new_password;// 确认修改
	private LinearLayout lay_change_password_back; // 返回
	private ProgressDialog pd;
	private UpdatePasswordForCourierDAO updatePasswordDAO;
	/**
	 * Read once in onCreate and sent unchanged with the request and on to the login screen.
	 */
	private String mobile; // 上一个页面传过来的电话号码

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.aty_change_password);
		initView();
		// 返回
		lay_change_password_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		Intent mIntent = getIntent();
		// 调取数据
		mobile = mIntent.getStringExtra("mobile");

		// 确认修改的点击事件
		bt_submit_new_password.setOnClickListener(new View.OnClickListener() {

			@SuppressLint("ShowToast")
			@Override
			public void onClick(View v) {

				// Checks run in order: new password empty, new password under 6 characters, repeat
				// empty, repeat under 6 characters, then mismatch. For example, "abc123" and
				// "abc124" both pass the length checks but fail the equality check.
				if (TextUtils.isEmpty(et_input_new_password.getText()
						.toString())) {
					Toast.makeText(AtyConfirmChangePassword.this, "请输入新密码", 2)
							.show();
				} else if (et_input_new_password.getText().toString().length() < 6) {
					Toast.makeText(AtyConfirmChangePassword.this, "密码不能少于六位", 2)
							.show();
				} else if (TextUtils.isEmpty(et_input_repeat_password.getText()
						.toString())) {
					Toast.makeText(AtyConfirmChangePassword.this, "请输入确认密码", 2)
							.show();
				} else if (et_input_repeat_password.getText().toString()
						.length() < 6) {
					Toast.makeText(AtyConfirmChangePassword.this, "密码不能少于六位", 2)
							.show();
				} else if (!et_input_new_password.getText().toString()
						.equals(et_input_repeat_password.getText().toString())) {
					Toast.makeText(AtyConfirmChangePassword.this, "两次密码输入不一致", 2)
							.show();
				} else {
					// Disabled before the request so repeated taps cannot start a second update.
					// Both callbacks re-enable it.
					bt_submit_new_password.setEnabled(false);
					updatePassword(); // 连接接口 更改密码
				}
			}
		});
	}

	// 初始化组件
	public void initView() {
		et_input_new_password = (EditText) findViewById(R.id.et_input_new_password); // 输入新密码
		et_input_repeat_password = (EditText) findViewById(R.id.et_input_repeat_password); // 输入重复密码
		bt_submit_new_password = (Button) findViewById(R.id.bt_submit_new_password); // 确认修改
		lay_change_password_back = (LinearLayout) findViewById(R.id.lay_change_password_back); // 返回
	}

	// 更新密码的方法
	public void updatePassword() {
		updatePasswordDAO = new UpdatePasswordForCourierDAO();

		updatePasswordDAO.setResultListener(this);
		// Sends the repeat field; validation already guarantees it equals the new-password field.
		updatePasswordDAO.startRequest(mobile, et_input_repeat_password
				.getText().toString());
		// The non-cancelable dialog keeps the user on this screen until a callback dismisses it.
		pd = new ProgressDialog(AtyConfirmChangePassword.this,
				R.style.DialogStyle);
		pd.setMessage("正在提交...");
		pd.setCancelable(false);
		pd.show();
		pd.setCancelable(false);
	}

	@Override
	public void onDataLoaded(BaseDAO dao) {
		if (dao.equals(updatePasswordDAO)) {

			// 更新密码成功
			pd.dismiss();
			// 跳转页面
			Intent intent = new Intent(AtyConfirmChangePassword.this,
					LoginMainFragment.class);
			// 把数据传到登录的界面
			intent.putExtra("mobile", mobile);
			// The login screen receives the mobile and password so it can read them back, along
			// with a string naming this screen as the source.
			intent.putExtra("password", et_input_repeat_password.getText()
					.toString());
			intent.putExtra("activity", "AtyConfirmChangePassword");
			startActivity(intent);
			bt_submit_new_password.setEnabled(true);

			finish();
		}

	}

	@Override
	public void onDataFailed(BaseDAO dao) {
		// Only this DAO's failure is handled: the dialog closes and the button is re-enabled so
		// the user can retry.
		if (dao.equals(updatePasswordDAO)) {
			// 更新密码失败
			pd.dismiss();
			bt_submit_new_password.setEnabled(true);
			Tools.showTextToast(AtyConfirmChangePassword.this,
					dao.getErrorMessage());
		}
	}
}
