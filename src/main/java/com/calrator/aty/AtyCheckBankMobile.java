/*
 * Texts a verification code to a phone number and submits it in one of three modes held in the
 * public static sendSms: editSubmitBankCard sends card details from the intent with the code,
 * withdrawDeposit sends a withdrawal amount, and editSms only checks the code before opening
 * AtyEditBankCard. onCreate shows a loading dialog and requests a code at once. A successful code
 * request dismisses the dialog and starts a 60-second countdown on the resend button through
 * mHandler. DAO requests report to onDataLoaded or onDataFailed, told apart by which field they
 * equal; the others use callbacks.
 */
package com.calrator.aty;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.calrator.app.Config;
import com.calrator.app.MyApplication;
import com.calrator.app.R;
import com.calrator.net.GetCodeForWithDrawDeposit;
import com.calrator.net.GetCodeIsRightForBalance;
import com.calrator.net.GetCourierMoney;
import com.calrator.net.base.BaseDAO;
import com.calrator.net.base.BaseDAOListener;
import com.calrator.net.dao.EditBankCardDAO;
import com.calrator.net.dao.GetCodeForAddBankCardDAO;
import com.calrator.util.LogUtils;
import com.calrator.util.Tools;
import com.umeng.analytics.MobclickAgent;

public class AtyCheckBankMobile extends Activity implements View.OnClickListener,BaseDAOListener{

	private LinearLayout lay_tv_bank_back;
	private EditText et_check_bank_code;
	private Button bt_get_code,bt_check_code_submit;
	private String cardName,cardNum,bankName,courierId;
	private EditBankCardDAO bankCardDAO;
	private GetCodeForAddBankCardDAO getCodeDAO;
	/**
	 * Being static, it outlives this screen; each success path puts back "sendSms", which matches
	 * no mode, so onCreate then requests no code.
	 */
	public static String sendSms = "sendSms";
	private ProgressDialog pd;
	/**
	 * mobile is where codes are sent in every mode; turnOutMoney is the withdrawal amount, read
	 * only in withdrawDeposit mode.
	 */
	private String mobile,turnOutMoney;
	/**
	 * Message codes for mHandler: 1 carries a countdown value, 0 shows a network failure toast.
	 */
	private static int STATUS_SUCCESS = 1,STATUS_FAIL = 0;
	private static String TAG = "AtyCheckBankMobile";
	@Override
	@SuppressLint("ResourceAsColor")
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.aty_edit_bank_check_phone);
		MyApplication.getInstance().addActivity(this);
		lay_tv_bank_back = (LinearLayout) findViewById(R.id.lay_tv_bank_back);
		et_check_bank_code = (EditText) findViewById(R.id.et_check_bank_code);
		bt_get_code = (Button) findViewById(R.id.bt_get_code);
		bt_check_code_submit = (Button) findViewById(R.id.bt_check_code_submit);
		courierId = Config.getCachedCourierId(this);
		Intent intent = getIntent();
		pd = new ProgressDialog(this, R.style.DialogStyle);
		pd.setMessage("正在加载...");
		pd.setCancelable(false);
		// It cannot be cancelled, so it stays up until a request's result handler dismisses it,
		// or, for withdrawal codes, until dismissProgress's 6 s check does.
		pd.show();
		// The three mode checks are separate ifs, but sendSms holds a single value, so at most one
		// of them runs.
		if ("editSubmitBankCard".equals(sendSms)) {
			cardName = intent.getStringExtra("cardName");
			cardNum = intent.getStringExtra("cardNum");
			bankName = intent.getStringExtra("bankName");
			mobile = intent.getStringExtra("mobile");
			LogUtils.i(TAG, "editBankCard");
			getCode();
		}
		if ("withdrawDeposit".equals(sendSms)) {
			mobile = intent.getStringExtra("mobile");
			turnOutMoney = intent.getStringExtra("turnOutMoney");
			LogUtils.i(TAG, "withdrawDeposit");
			getWithdrawDesposit();
		}
		if ("editSms".equals(sendSms)) {
			LogUtils.i(TAG, "editSms");
			mobile = intent.getStringExtra("mobile");
			getCode();
		}
		
		
		lay_tv_bank_back.setOnClickListener(this);
		bt_get_code.setOnClickListener(this);
		bt_check_code_submit.setOnClickListener(this);
		
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.lay_tv_bank_back:
			finish();
			break;
		case R.id.bt_get_code:
			// The resend button asks again for the kind of code this mode checks.
			if ("withdrawDeposit".equals(sendSms)) {
				getWithdrawDesposit();
			}else {
				getCode();
			}
			break;
		case R.id.bt_check_code_submit:
			if (TextUtils.isEmpty(et_check_bank_code.getText().toString())) {
				Tools.showTextToast(this, "验证码不能为空");
			}else {
				pd = new ProgressDialog(this, R.style.DialogStyle);
				pd.setMessage("正在提交...");
				pd.setCancelable(false);
				pd.show();
				// Each mode sends the code once: editSubmitBankCard with the edit, withdrawDeposit
				// with the withdrawal, the others to getCheckCodeIsRight.
				if ("editSubmitBankCard".equals(sendSms)) {
					LogUtils.i(TAG, "editBankCard11");
					editBankCard();
				} else if ("withdrawDeposit".equals(sendSms)) {
					LogUtils.i(TAG, "withdrawDeposit11");
					withdrawDeposit();
				}else {
					// getCheckCodeIsRight's success callback acts only in editSms mode.
					getCheckCodeIsRight();
				}
			}
			break;
		}
	}
	/**
	 * The result arrives in onDataLoaded or onDataFailed, which recognise it because getCodeDAO
	 * holds this instance.
	 */
	public void getCode(){
		getCodeDAO = new GetCodeForAddBankCardDAO();
		getCodeDAO.setResultListener(this);
		getCodeDAO.startRequest(mobile);
	}
	/**
	 * Last countdown value shown on the button, set by mHandler from each message.
	 */
	private int time = 60;
	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				Tools.showTextToast(AtyCheckBankMobile.this, "网络连接失败");
				break;
			case 1:
				// Example: the message posted after the first second carries 59 and shows "59秒";
				// the one carrying 0 restores the resend text and re-enables the button.
				time = (Integer) msg.obj;
				if(time == 0){
					bt_get_code.setText("重新获取");
					bt_get_code.setEnabled(true);
				}else {
					bt_get_code.setText(time+"秒");
				}
				break;
			case 2:
				time = 60;
				
				bt_get_code.setText("重新获取");
				break;
			default:
				break;
			}
		};
	};
	/**
	 * Each call starts its own thread and posts one message per second, carrying 59, 58, ... 0.
	 * The last message arrives about 60 s after the call, or the thread ends once the screen
	 * finishes.
	 */
	public void time(){
		// No second request and countdown while this one runs; the countdown's end enables it.
		bt_get_code.setEnabled(false);
		new Thread(){
			public void run() {
				int i = 60;
				while (i > 0 && !isFinishing()) {
					if(i>0){
						i--;
						// Sleeping on the worker thread keeps the one-second pacing off the main
						// thread.
						SystemClock.sleep(1000);
						Message msg = new Message();
						msg.what = STATUS_SUCCESS;
						msg.obj = i;
						mHandler.sendMessage(msg);
					}else{
						mHandler.sendEmptyMessage(STATUS_FAIL);
					}
				}
			};
		}.start();
	}
	public void getCheckCodeIsRight(){
		// The typed code is read once, when the request is built.
		new GetCodeIsRightForBalance(mobile, et_check_bank_code.getText().toString(), new GetCodeIsRightForBalance.SuccessCallback() {
			@Override
			public void onSuccess() {
				if ("editSms".equals(sendSms)) {
					pd.dismiss();
					AtyCheckBankMobile.this.startActivity(new Intent(AtyCheckBankMobile.this, AtyEditBankCard.class));
					sendSms = "sendSms";
					finish();
				}
				
			}
		}, new GetCodeIsRightForBalance.FailCallback() {
					@SuppressLint("ShowToast") 
					@Override
					public void onFail() {
						pd.dismiss();
						Toast.makeText(AtyCheckBankMobile.this, "验证码错误", 2).show();
					}
				});
		// Arms the 6 s fallback; because the success callback acts only in editSms mode, in any
		// other mode this fallback is what closes the dialog.
		dismissProgress();
	}
	public void editBankCard(){
		bankCardDAO = new EditBankCardDAO();
		bankCardDAO.startRequest(courierId, cardName, cardNum, bankName, mobile, et_check_bank_code.getText().toString());
		bankCardDAO.setResultListener(this);
	}
	/**
	 * Posts a check 6 s later on the calling thread's looper: if the dialog in pd is still
	 * showing, the server is taken as not having answered, so a failure toast appears and the
	 * dialog is dismissed. It checks whichever dialog pd holds at that moment, which may be a
	 * newer one than when it was armed.
	 */
	public void dismissProgress(){
		new Handler().postDelayed(new Runnable() {
			
			@Override
			public void run() {
				if (pd.isShowing()) {
					Toast.makeText(AtyCheckBankMobile.this, "请求服务器失败,请稍后再试！", Toast.LENGTH_SHORT).show();
					pd.dismiss();
				}
			}
		}, 6000);
	}
	/**
	 * 获取提现验证码
	 */
	public void getWithdrawDesposit(){
		// Success dismisses the dialog and starts the countdown, just as getCode's result does in
		// onDataLoaded.
		new GetCodeForWithDrawDeposit(mobile, new GetCodeForWithDrawDeposit.SuccessCallback() {
			@Override
			public void onSuccess() {
				pd.dismiss();
				time();
			}
		}, new GetCodeForWithDrawDeposit.FailCallback() {
					@SuppressLint("ShowToast") 
					@Override
					public void onFail() {
						pd.dismiss();
						Tools.showTextToast(AtyCheckBankMobile.this, "获取验证码失败");
					}
		});
		dismissProgress();
	}
	/**
	 * 提现
	 */
	public void withdrawDeposit(){
		// Sends the cached courier id, the amount from the intent and the typed code.
		new GetCourierMoney(Config.getCachedCourierId(this), turnOutMoney, et_check_bank_code.getText().toString(), new GetCourierMoney.SuccessCallback() {
		@SuppressLint("ShowToast")
					@Override
					public void onSuccess(String turnOurMoney) {
						LogUtils.e(TAG,  turnOurMoney);
						pd.dismiss();
						Tools.showTextToast(AtyCheckBankMobile.this, "提现成功");
						// AtyTransparent is started first and AtyMyBalance second, so the balance
						// screen ends up on top.
						startActivity(new Intent(AtyCheckBankMobile.this, AtyTransparent.class));
						startActivity(new Intent(AtyCheckBankMobile.this, AtyMyBalance.class));
						sendSms = "sendSms";
						finish();
					}
		}, new GetCourierMoney.FailCallback() {
					@SuppressLint("ShowToast") 
					@Override
					public void onFail(String message) {
						pd.dismiss();
						// No message (no reply, or none parsed) and the literal string "null"
						// show the generic text instead.
						if (message == null || "null".equals(message)) {
							Tools.showTextToast(AtyCheckBankMobile.this, "提现失败");
						}else {
							Toast.makeText(AtyCheckBankMobile.this, message, 2).show();
						}
					}
		});
		dismissProgress();
	}
	
	public void onResume() {
		super.onResume();
		// Reports this screen to Umeng analytics under the page name "MainScreen"; onPause ends
		// the same page name, so the two calls must stay paired.
		MobclickAgent.onPageStart("MainScreen"); // 统计页面 
	}
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("MainScreen");
	}
	@Override
	public void onDataLoaded(BaseDAO dao) {
		pd.setCancelable(false);
		// A DAO field that is still null just fails the match, so a card-edit result and a code
		// result are told apart in any order.
		if(dao.equals(bankCardDAO)){
			pd.dismiss();
			startActivity(new Intent(this, AtyWithdrawDeposit.class));
			finish();
			sendSms = "sendSms";
			Tools.showTextToast(this, "修改银行卡成功");
		}else if(dao.equals(getCodeDAO)){
			pd.dismiss();
			time();
		}
	}

	@Override
	public void onDataFailed(BaseDAO dao) {
		if(dao.equals(bankCardDAO)){
			pd.dismiss();
			Tools.showTextToast(this, dao.getErrorMessage());
		}else if(dao.equals(getCodeDAO)){
			pd.dismiss();
			Tools.showTextToast(this, getCodeDAO.getErrorMessage());
		}
	}
}
