/*
 * Login screen: it validates the phone and password fields, sends them through LoginDAO, and on
 * the asynchronous result routes the courier to a screen chosen from the returned Courier. The
 * fragment is the DAO's BaseDAOListener, and the ProgressDialog field doubles as an in-flight
 * flag: login creates it only when it is null, and both callbacks dismiss it and reset it to null.
 * The mobile number is cached on every successful response. The courier id and details go to
 * preferences only on the two paths that open MainActivity, and a flag of 3, 2 or 1 is stored
 * depending on the branch taken.
 */
package com.calrator.fragment;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.calrator.app.Config;
import com.calrator.app.R;
import com.calrator.aty.AtyChangePasswordForGode;
import com.calrator.aty.AtyCompleteInfo;
import com.calrator.aty.AtyWaitCheck;
import com.calrator.aty.MainActivity;
import com.calrator.entity.Courier;
import com.calrator.net.base.BaseDAO;
import com.calrator.net.base.BaseDAOListener;
import com.calrator.net.dao.LoginDAO;
import com.calrator.util.Tools;
import com.umeng.analytics.MobclickAgent;

public class LoginFragment extends BaseFragment implements BaseDAOListener {

	private Button bt_login;
	private EditText et_login_phone, et_login_password;
	private TextView tv_find_back_password;
	private LoginDAO loginDAO;
	private ProgressDialog pd;
	private String TAG = getClass().getSimpleName();
	public static String loginFlag="activity";
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View loginFragment = inflater.inflate(R.layout.aty_login_fragments,
				container, false);
		et_login_phone = (EditText) loginFragment
				.findViewById(R.id.et_login_phone);
		et_login_password = (EditText) loginFragment
				.findViewById(R.id.et_login_password);
		bt_login = (Button) loginFragment.findViewById(R.id.bt_login);
		tv_find_back_password = (TextView) loginFragment
				.findViewById(R.id.tv_find_back_password);
		// When launched from AtyConfirmChangePassword, the intent carries the mobile and new
		// password, which are prefilled so the user can log in straight away.
		String activity=getActivity().getIntent().getStringExtra("activity");
		if("AtyConfirmChangePassword".equals(activity)){
			String mobile=getActivity().getIntent().getStringExtra("mobile");
			String password=getActivity().getIntent().getStringExtra("password");
			et_login_phone.setText(mobile);
			et_login_password.setText(password);
		}
		// 找回密码
		tv_find_back_password.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(getActivity(), AtyChangePasswordForGode.class));
			}
		});
		// 登录事件
		bt_login.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Checks run in order: empty phone, phone format, empty password, then length. The
				// first failure shows a toast and returns before any request is made.
				if (TextUtils.isEmpty(et_login_phone.getText().toString())) {
					Toast.makeText(getActivity(), "手机号不能为空",
							Toast.LENGTH_SHORT).show();
					bt_login.setEnabled(true);
					return;
				}
				if (!Tools.isMobileNO(et_login_phone.getText().toString())) {
					Tools.showTextToast(getActivity(), "手机号输入不正确");
					bt_login.setEnabled(true);
					return;
				}
				if (TextUtils.isEmpty(et_login_password.getText().toString())) {
					Toast.makeText(getActivity(), "密码不能为空", Toast.LENGTH_SHORT)
							.show();
					bt_login.setEnabled(true);
					return;
				}
				// Six characters is the minimum: a five-character password such as "abcde" is
				// rejected here without a network call.
				if (et_login_password.getText().toString().length() < 6) {
					Toast.makeText(getActivity(), "密码不能少于六位",
							Toast.LENGTH_SHORT).show();
					bt_login.setEnabled(true);
					return;
				}
				login(et_login_phone.getText().toString(),
						et_login_password.getText().toString());
			}
		});
		return loginFragment;
	}

	/**
	 * A non-null pd means a request is already running, so repeated taps start no second request
	 * until a callback clears it.
	 */
	private void login(String username, String password) {
		if (pd == null) {
			pd = (new ProgressDialog(getActivity(), R.style.DialogStyle));
			pd.setMessage("正在登录...");
			pd.setCancelable(false);
			pd.show();
			loginDAO = new LoginDAO();
			loginDAO.setResultListener(this);
			// loginDAO is assigned and the listener registered before the request starts, because
			// both callbacks match the reporting DAO against this field.
			loginDAO.login(username, password);
		}

	}

	@Override
	public void onResume() {
		super.onResume();
		// The page name must match the one passed to onPageEnd.
		MobclickAgent.onPageStart("MainScreen"); // 统计页面
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("MainScreen");
	}

	@Override
	public String getFragmentName() {
		return "LoginFragment";
	}

	/**
	 * Reads through c.getNetSite().getExpressCompany(), so the courier must carry both a netsite
	 * and a company. The company id is turned into text by concatenation, and commit writes the
	 * preferences synchronously before the caller starts MainActivity.
	 */
	private void saveUserInfo(Courier c) {
		Config.cacheCourierId(getActivity(), c.getId());
		SharedPreferences sp = getActivity().getSharedPreferences(
				"courierInfo", Context.MODE_PRIVATE);
		SharedPreferences.Editor e = sp.edit();
		e.putString("logUrl", c.getNetSite().getExpressCompany().getLogUrl());
		e.putString("expressCompay", c.getNetSite().getExpressCompany()
				.getName());
		e.putString("realName", c.getRealname());
		e.putString("userName", c.getUsername());
		e.putString("netSite", c.getNetSite().getName());
		e.putString("expressCompanyId",
				c.getNetSite().getExpressCompany().getId() + "");
		e.commit();
	}

	@Override
	public void onDataLoaded(BaseDAO dao) {
		// Results from any other DAO are ignored.
		if (dao.equals(loginDAO)) {
			pd.dismiss();
			pd = null;
			if (dao.equals(loginDAO)) {
				Courier c = loginDAO.getCourier();
				// Cached before the locked and activation checks, so even a locked courier's
				// mobile is stored.
				Config.cachePhoneNum( getActivity(),c.getMobile());
				// A locked account (1) is checked before activation, and an unactivated one has
				// checkStatus 0. Both cases only show a toast and leave the user on this screen
				// with no flag stored.
				if (c.getLocked() == 1) {
					Toast.makeText(getActivity(), "该用户被锁定",
							Toast.LENGTH_SHORT).show();
				} else if (c.getCheckStatus() == 0) {
					Toast.makeText(getActivity(), "该用户没有激活",
							Toast.LENGTH_SHORT).show();
				} else {
					// Current netsite equal to the default netsite, with no registration record,
					// means details are incomplete. For example, netsite id 5, default 5 and
					// regInfo null give flag 3 and open AtyCompleteInfo.
					if (c.getNetSite().getId().longValue() == c.getDefaultNetSiteId()
							&& c.getRegInfo() == null) {// 信息没有完善
						Log.i(TAG, "用户信息没有完善");
						Config.cacheCourierFlag( getActivity(),3);
						startActivity(new Intent(getActivity(),
								AtyCompleteInfo.class));
						getActivity().finish();
					} else if (c.getNetSite().getId().longValue() == c
							.getDefaultNetSiteId()
							&& c.getRegInfo() != null) {// 已提交注册信息，按审核状态跳转
						// Only status 1 logs in to MainActivity; any other value stores flag 2,
						// skips saveUserInfo and opens AtyWaitCheck.
						if (c.getRegInfo().getCheckStatus() == 1) {// 审核通过
							Toast.makeText(getActivity(), "登录成功",
									Toast.LENGTH_SHORT).show();
							Config.cacheCourierFlag( getActivity(),1);
							saveUserInfo(c);
							Log.i(TAG, "登录成功,审核通过,默认网点");
							startActivity(new Intent(getActivity(),
									MainActivity.class));
							getActivity().finish();
						} else {// 等待审核或审核失败，跳转到等待审核界面
							Config.cacheCourierFlag( getActivity(),2);
							Log.i(TAG, "等待审核");
							Toast.makeText(getActivity(), "等待审核",
									Toast.LENGTH_SHORT).show();
							Intent i = new Intent(getActivity(),
									AtyWaitCheck.class);
							
							startActivity(i);
							getActivity().finish();
						}
					} else {
						// A netsite different from the default skips the registration check
						// entirely and logs in with flag 1.
						Tools.showTextToast(getActivity(), "登录成功");
						saveUserInfo(c);
						Config.cacheCourierFlag(getActivity(), 1);// 快递员类型
						Log.i(TAG, "登录成功,非默认网点");
						startActivity(new Intent(getActivity(),
								MainActivity.class));
						getActivity().finish();
					}
				}

			}
		}
	}
	@Override
	public void onDataFailed(BaseDAO dao) {
		// Clearing pd lets the next tap start a new request; the DAO's error message is both
		// printed and shown as a toast.
		if (dao.equals(loginDAO)) {
			pd.dismiss();
			pd = null;
			System.out.println("登录失败:" + dao.getErrorMessage());
			Tools.showTextToast(getActivity(), dao.getErrorMessage());
		}
	}

}
