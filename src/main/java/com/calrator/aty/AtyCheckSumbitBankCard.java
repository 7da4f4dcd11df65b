/*
 * Collects the phone number for a new bank card, asks the server to text it a code, and then
 * submits the card with that code. The card holder, card number and bank name come from the
 * launching intent, and the number field starts with the cached phone number. Both buttons check
 * the number (non-empty, then Tools.isMobileNO) before any request, and submitting also needs a
 * code. DAO results come back to onDataLoaded or onDataFailed, told apart by which field they
 * equal: a sent code starts a 60-second countdown on the code button, and an added card opens
 * AtyWithdrawDeposit and finishes this screen.
 */
package com.calrator.aty;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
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
import com.calrator.net.base.BaseDAO;
import com.calrator.net.base.BaseDAOListener;
import com.calrator.net.dao.AddBankCardDAO;
import com.calrator.net.dao.GetCodeForAddBankCardDAO;
import com.calrator.util.Tools;
import com.umeng.analytics.MobclickAgent;

public class AtyCheckSumbitBankCard extends Activity implements View.OnClickListener,BaseDAOListener{

	private LinearLayout lay_tv_check_card_back;
	private EditText et_input_check_bank_mobile,et_input_code;
	private Button bt_check_bank_get_code,bt_bank_check_code;
	private String cardName,bankCard,bankName,courierId;
	private AddBankCardDAO bankCardDAO;
	private GetCodeForAddBankCardDAO getCodeDAO;
	private ProgressDialog pd;
	private static final String TAG = "AtyCheckSumbitBankCard";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.aty_bank_check_phone);
		MyApplication.getInstance().addActivity(this);
		lay_tv_check_card_back = (LinearLayout) findViewById(R.id.lay_tv_check_card_back);
		et_input_check_bank_mobile = (EditText) findViewById(R.id.et_input_check_bank_mobile);
		et_input_code = (EditText) findViewById(R.id.et_input_code);
		bt_check_bank_get_code = (Button) findViewById(R.id.bt_check_bank_get_code);
		bt_bank_check_code = (Button) findViewById(R.id.bt_bank_check_code);
		courierId = Config.getCachedCourierId(this);
		Intent intent = getIntent();
		cardName = intent.getStringExtra("cardName");
		bankCard = intent.getStringExtra("bankCard");
		bankName = intent.getStringExtra("bankName");
		// Only a starting value: the field stays editable, and both requests read whatever it
		// holds when clicked.
		et_input_check_bank_mobile.setText(Config.getCachedPhoneNum(this));
		
		lay_tv_check_card_back.setOnClickListener(this);
		bt_check_bank_get_code.setOnClickListener(this);
		bt_bank_check_code.setOnClickListener(this);
	}
	@SuppressLint("ShowToast")
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.lay_tv_check_card_back:
			finish();
			break;
		case R.id.bt_check_bank_get_code:
			// Empty is checked first so the user is asked to enter a number rather than told its
			// format is wrong.
			if(TextUtils.isEmpty(et_input_check_bank_mobile.getText().toString())){
				Toast.makeText(this, "请输入您的电话号码", 2).show();
				et_input_check_bank_mobile.requestFocus();
				et_input_check_bank_mobile.setFocusable(true);
				et_input_check_bank_mobile.setFocusableInTouchMode(true);
			}else if (!Tools.isMobileNO(et_input_check_bank_mobile.getText().toString())) {
				Toast.makeText(this, "请检查您输入的电话号码", 2).show();
				et_input_check_bank_mobile.requestFocus();
				et_input_check_bank_mobile.setFocusable(true);
				et_input_check_bank_mobile.setFocusableInTouchMode(true);
			}else {
				// The dialog goes up before the request and is dismissed in onDataLoaded or
				// onDataFailed; it cannot be cancelled meanwhile.
				pd = new ProgressDialog(this, R.style.DialogStyle);
				pd.setMessage("正在加载...");
				pd.setCancelable(false);
				pd.show();
				getCheckCode();
			}
			break;
		case R.id.bt_bank_check_code:
			// The number is validated again because it may have been edited after the code was
			// requested; the code itself is only checked for being non-empty here, and the server
			// decides whether it is right.
			if(TextUtils.isEmpty(et_input_check_bank_mobile.getText().toString())){
				Toast.makeText(this, "请输入您的电话号码", 2).show();
				et_input_check_bank_mobile.requestFocus();
				et_input_check_bank_mobile.setFocusable(true);
				et_input_check_bank_mobile.setFocusableInTouchMode(true);
			}else if (!Tools.isMobileNO(et_input_check_bank_mobile.getText().toString())) {
				Toast.makeText(this, "请检查您输入的电话号码", 2).show();
				et_input_check_bank_mobile.requestFocus();
				et_input_check_bank_mobile.setFocusable(true);
				et_input_check_bank_mobile.setFocusableInTouchMode(true);
			}else if(TextUtils.isEmpty(et_input_code.getText().toString())){
				Toast.makeText(this, "验证码不能为空", 2).show();
				et_input_code.requestFocus();
				et_input_code.setFocusable(true);
				et_input_code.setFocusableInTouchMode(true);
			}else {
				sumbitBankCard();
			}
			break;
		default:
			break;
		}
	}
	public void getCheckCode(){
		getCodeDAO = new GetCodeForAddBankCardDAO();
		getCodeDAO.setResultListener(this);
		// The number sent is the field's text at click time.
		getCodeDAO.startRequest(et_input_check_bank_mobile.getText().toString());
	}
	public void sumbitBankCard(){
		pd = new ProgressDialog(this, R.style.DialogStyle);
		pd.setMessage("正在提交...");
		pd.setCancelable(false);
		pd.show();
		bankCardDAO = new AddBankCardDAO();
		bankCardDAO.setResultListener(this);
		// Reads the number field again, so the card is submitted with the current text even if it
		// differs from the number the code was sent to.
		bankCardDAO.startRequest(courierId, cardName, bankCard, bankName, et_input_check_bank_mobile.getText().toString(), et_input_code.getText().toString());
	}
	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {	//处理倒计时消息,更新获取验证码按钮
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				Toast.makeText(AtyCheckSumbitBankCard.this, "网络连接失败", Toast.LENGTH_LONG).show();
				break;
			case 1:
				time = (Integer) msg.obj;
				if (time == 0) {
					bt_check_bank_get_code.setText("重新获取");
					bt_check_bank_get_code.setBackgroundResource(R.drawable.bg_code);
					bt_check_bank_get_code.setEnabled(true);
				} else {
					bt_check_bank_get_code.setBackgroundColor(Color.LTGRAY);
					bt_check_bank_get_code.setText(time + "秒");
				}
				break;
			case 2:
				time = 60;
				bt_check_bank_get_code.setText("重新获取");
				break;
			}
		};
	};
	/**
	 * Message codes matching mHandler's cases 1 and 0.
	 */
	private static int STATUS_SUCCESS = 1,STATUS_FAIL = 0;
	/**
	 * 验证码时长
	 */
	public void time() {
		// No second request and countdown while this one runs; the countdown's end enables it.
		bt_check_bank_get_code.setEnabled(false);
		// The worker thread posts 59 down to 0, one per second, and stops early if the screen
		// finishes; views change only in mHandler on the main thread.
		new Thread() {
			public void run() {
				int i = 60;
				while (i > 0 && !isFinishing()) {
					if (i > 0) {
						i--;
						SystemClock.sleep(1000);
						Message msg = new Message();
						msg.what = STATUS_SUCCESS;
						msg.obj = i;
						mHandler.sendMessage(msg);
					} else {
						mHandler.sendEmptyMessage(STATUS_FAIL);
					}
				}
			};
		}.start();
	}
	/**
	 * Last value mHandler took from a countdown message.
	 */
	private int time = 60;
	@Override
	public void onResume() {
		super.onResume();
		// Page and session tracking for Umeng analytics; onPause ends the same page and session.
		MobclickAgent.onPageStart("AtyCheckSumbitBankCard");
		MobclickAgent.onResume(this);
	}
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("AtyCheckSumbitBankCard");
		MobclickAgent.onPause(this);
	}

	
	@Override
	public void onDataLoaded(BaseDAO dao) {
		// pd was created by whichever request ran last, so dismissing it here closes that
		// request's dialog.
		if (dao.equals(bankCardDAO)) {
			pd.dismiss();
			Tools.showTextToast(this, "银行卡添加成功");
			startActivity(new Intent(this, AtyWithdrawDeposit.class));
			finish();
		}else if (dao.equals(getCodeDAO)) {
			pd.dismiss();
			time();
			
		}
	}
	@Override
	public void onDataFailed(BaseDAO dao) {
		if (dao.equals(bankCardDAO)) {
			pd.dismiss();
			// An error message equal to the string "null" is replaced by the generic add-failure
			// text; any other message is shown as given.
			if ("null".equals(dao.getErrorMessage())) {
				Tools.showTextToast(this, "银行卡添加失败");
			}else {
				Tools.showTextToast(this, dao.getErrorMessage());
			}
		}else if (dao.equals(getCodeDAO)) {
			pd.dismiss();
			// A failed code request leaves the code button enabled, since time() is never called
			// and the countdown never starts.
			Tools.showTextToast(this, dao.getErrorMessage());
		}
		
	}
	
}
