/*
 * Registration screen: the user enters a phone number, requests an SMS code, then submits the code
 * with a password typed twice. onClick validates the fields and calls sendPhoneCode or register.
 * Each of these shows a non-cancelable progress dialog and starts a DAO request whose result
 * returns through onDataLoaded or onDataFailed. Those callbacks dismiss and null the matching
 * dialog, so the dialog fields double as in-flight flags. A delivered code starts time(), whose
 * worker thread posts one tick per second to mHandler, which sets the code button's countdown
 * text.
 */
package com.calrator.fragment;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.calrator.app.Config;
import com.calrator.app.R;
import com.calrator.aty.AtyCompleteInfo;
import com.calrator.net.base.BaseDAO;
import com.calrator.net.base.BaseDAOListener;
import com.calrator.net.dao.GetRegisterCodeDAO;
import com.calrator.net.dao.RegisterDAO;
import com.calrator.util.Tools;
import com.umeng.analytics.MobclickAgent;

/**
 * 注册
 * 
 */
public class RegisterFragment extends BaseFragment implements
		BaseDAOListener, View.OnClickListener {
	/**
	 * Message kinds for mHandler: a countdown tick carrying the seconds left, and a network
	 * failure.
	 */
	private static final int STATUS_SUCCESS = 1;
	private static final int STATUS_FAIL = 0;
	private EditText et_register_mobile, et_register_code,
			et_register_password, et_register_confirm_password;
	private Button bt_register_get_code, bt_register;

	private GetRegisterCodeDAO getCodeDAO;
	private RegisterDAO registerDAO;
	private ProgressDialog pdCode, pdRegister;
	private int time = 60;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View register = inflater.inflate(R.layout.aty_login_register,
				container, false);
		et_register_mobile = (EditText) register
				.findViewById(R.id.et_register_mobile);
		et_register_code = (EditText) register
				.findViewById(R.id.et_register_code);
		et_register_password = (EditText) register
				.findViewById(R.id.et_register_password);
		et_register_confirm_password = (EditText) register
				.findViewById(R.id.et_register_confirm_password);

		bt_register_get_code = (Button) register
				.findViewById(R.id.bt_register_get_code);
		bt_register = (Button) register.findViewById(R.id.bt_register);

		// 获取验证码
		bt_register_get_code.setOnClickListener(this);
		// 注册
		bt_register.setOnClickListener(this);

		return register;
	}

	/**
	 * The no-argument Handler binds to the looper of the thread that builds the fragment, so the
	 * countdown thread changes the button through messages rather than touching views itself.
	 */
	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case STATUS_SUCCESS:
				// 倒计时更新
				time = (Integer) msg.obj;
				if (time == 0) {
					bt_register_get_code.setText("重新获取");
					bt_register_get_code.setEnabled(true);

				} else {
					bt_register_get_code.setText(time + "秒");
					bt_register_get_code.setEnabled(false);
				}
				break;
			case STATUS_FAIL:
				// 网络连接失败
				Toast.makeText(getActivity(), "网络连接失败", Toast.LENGTH_LONG).show();
				// Lets the user submit the registration again.
				bt_register.setEnabled(true);
				break;
			case 2:
				// 重置倒计时
				time = 60;
				bt_register_get_code.setText("重新获取");
				break;
			default:
				break;
			}
		};
	};

	/**
	 * Disables the code button at once, then a worker thread decrements from 60, sleeping one
	 * second before each tick: the first message carries 59, and the sixtieth carries 0 and
	 * re-enables the button.
	 */
	public void time() {// 开启一个线程进行倒计时
		bt_register_get_code.setEnabled(false);
		new Thread() {
			@Override
			public void run() {
				int seconds = 60;
				while (seconds > 0) { // 从60到0倒计时
					if (seconds > 0) {
						--seconds;
						SystemClock.sleep(1000);// 设置睡眠为1秒
						Message msg = new Message();
						msg.what = STATUS_SUCCESS;
						msg.obj = seconds;
						mHandler.sendMessage(msg);
					} else {
						mHandler.sendEmptyMessage(STATUS_FAIL);
					}
				}
			}
		}.start();
	}

	/**
	 * Runs only while pdCode is null; both DAO callbacks reset it, so taps during a pending
	 * request do nothing.
	 */
	public void sendPhoneCode(String phone) {
		if (pdCode == null) {
			pdCode = new ProgressDialog(getActivity(), R.style.DialogStyle);
			pdCode.setMessage("正在发送验证码...");
			pdCode.setCancelable(false);
			pdCode.show();

			getCodeDAO = new GetRegisterCodeDAO();
			getCodeDAO.startRequest(phone);
			getCodeDAO.setResultListener(this);
		}
	}

	/**
	 * Guarded the same way by pdRegister; the fragment becomes the listener before the request
	 * starts.
	 */
	public void register(String code, String mobile, String password) {
		if (pdRegister == null) {
			pdRegister = new ProgressDialog(getActivity(), R.style.DialogStyle);
			pdRegister.setMessage("正在注册...");
			pdRegister.setCancelable(false);
			pdRegister.show();

			registerDAO = new RegisterDAO();
			registerDAO.setResultListener(this);
			registerDAO.startRequest(code, mobile, password);
		}
	}

	@Override
	public void onClick(View v) {
		// Needs a non-empty number that Tools.isMobileNO accepts and that is at least 11
		// characters long; otherwise a toast explains the problem and nothing is sent.
		if (v.equals(bt_register_get_code)) {
			if (TextUtils.isEmpty(et_register_mobile.getText().toString())) {
				Tools.showTextToast(getActivity(), "请输入您的手机号");
			} else {
				boolean checkPhone = Tools.isMobileNO(et_register_mobile
						.getText().toString());
				if (checkPhone
						&& et_register_mobile.getText().toString().length() >= 11) {
					sendPhoneCode(et_register_mobile.getText().toString());
				} else {
					Tools.showTextToast(getActivity(), "您输入的手机号不正确");
				}
			}

		} else if (v.equals(bt_register)) {
			// Checks stop at the first failure with one toast: number present, code of at least 6
			// characters, password and confirmation of at least 6 each, then equality; e.g.
			// password "abc12" stops with "密码不能少于六位".
			if (TextUtils.isEmpty(et_register_mobile.getText().toString())) {
				Tools.showTextToast(getActivity(), "请输入您的手机号");

			} else {
				if (TextUtils.isEmpty(et_register_code.getText().toString())) {
					Tools.showTextToast(getActivity(), "验证码不能为空");
				} else {
					if (et_register_code.getText().toString().length() < 6) {
						Tools.showTextToast(getActivity(), "请输入正确的验证码");
					} else {
						if (TextUtils.isEmpty(et_register_password.getText()
								.toString())) {
							Tools.showTextToast(getActivity(), "密码不能为空");
						} else {
							if (et_register_password.getText().toString()
									.length() < 6) {
								Tools.showTextToast(getActivity(), "密码不能少于六位");
							} else {
								if (TextUtils
										.isEmpty(et_register_confirm_password
												.getText().toString())) {
									Tools.showTextToast(getActivity(), "请输入确认密码");
								} else {
									if (et_register_confirm_password.getText()
											.toString().length() < 6) {
										Tools.showTextToast(getActivity(),
												"确认密码不能少于六位");
									} else {
										if (!et_register_password.getText()
												.toString()
												.equals(et_register_confirm_password
														.getText().toString())) {
											Tools.showTextToast(getActivity(),
													"两次密码输入不一致");
										} else {
											// The two password fields are equal here, so the
											// confirmation stands in for the password.
											register(
													et_register_code.getText()
															.toString(),
													et_register_mobile.getText()
															.toString(),
													et_register_confirm_password
															.getText()
															.toString());
										}
									}

								}
							}

						}
					}

				}
			}

		}
	}

	@Override
	public String getFragmentName() {
		return "RegisterFragment";
	}

	@Override
	public void onResume() {
		super.onResume();
		// Started here and ended in onPause under the same page name, so the two calls must stay
		// paired.
		MobclickAgent.onPageStart("MainScreen");
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("MainScreen");
	}

	@Override
	public void onDataLoaded(BaseDAO dao) {
		if (dao.equals(getCodeDAO)) {
			pdCode.dismiss();
			pdCode = null;
			// Only a delivered code starts the countdown; onDataFailed does not.
			time();
		} else if (dao.equals(registerDAO)) {
			pdRegister.dismiss();
			pdRegister = null;
			// When false: toast and switch the host to tab 0, which needs the host activity to be
			// a LoginMainFragment or the cast throws; when true: cache the number, open
			// AtyCompleteInfo and finish the host.
			if (!registerDAO.isFromApp()) {
				Toast.makeText(getActivity(), "注册成功,请登录", Toast.LENGTH_SHORT)
						.show();
				((LoginMainFragment) getActivity()).setTabSelect(0);
			} else {
				Toast.makeText(getActivity(), "注册成功,请完善信息", Toast.LENGTH_SHORT)
						.show();
				Config.cachePhoneNum(getActivity(),
						et_register_mobile.getText().toString());
				startActivity(new Intent(getActivity(), AtyCompleteInfo.class));
				getActivity().finish();
			}
		}
	}

	@Override
	public void onDataFailed(BaseDAO dao) {
		// Closes the matching dialog and clears its field, so the same button can start a new
		// request.
		Toast.makeText(getActivity(), dao.getErrorMessage(), Toast.LENGTH_SHORT)
				.show();
		if (dao.equals(getCodeDAO)) {
			pdCode.dismiss();
			pdCode = null;
		} else if (dao.equals(registerDAO)) {
			pdRegister.dismiss();
			pdRegister = null;

		}
	}
}
