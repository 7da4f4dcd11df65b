/*
 * Lets a courier move account balance out to a bound bank card. onCreate reads the cached courier
 * id and fires two DAO requests, one for the card and one for the balance. onDataLoaded matches
 * each reply against the stored DAO and posts a message, and mHandler then fills the card name,
 * masked phone, card tail and balance into the views. Submitting checks the typed amount against
 * the loaded balance and, if it passes, hands the amount and the card phone on to
 * AtyCheckBankMobile.
 */
package com.calrator.aty;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calrator.app.Config;
import com.calrator.app.MyApplication;
import com.calrator.app.R;
import com.calrator.entity.BankCard;
import com.calrator.net.base.BaseDAO;
import com.calrator.net.base.BaseDAOListener;
import com.calrator.net.dao.GetMyBankInfoDAO;
import com.calrator.net.dao.GetMybalanceDAO;
import com.calrator.util.Tools;
import com.umeng.analytics.MobclickAgent;

/**
 * 帐户余额转出<br/>
 * 提现到银行卡
 */
public class AtyWithdrawDeposit extends Activity implements View.OnClickListener,
		BaseDAOListener {
	private LinearLayout lay_withdraw_desposit_card_back;
	private TextView tv_withdraw_deposit_blance_num;
	private EditText et_withdraw_deposit_blance_roll_out;
	private Button bt_commit_withdraw_deposit;
	private RelativeLayout relay_bank_detail;
	private static String TAG = "AtyWithdrawDeposit";
	private TextView tv_withdraw_deposit_bank_name;
	private TextView tv_withdraw_deposit_bank_mobile;
	private TextView tv_withdraw_deposit_bank_num;
	/**
	 * Message codes sent from onDataLoaded to mHandler; the handler reads the bankCard and
	 * myBalance fields rather than msg.obj.
	 */
	private static final int SUCCESS_BANKCARD_INFO = 1;// 获取银行卡成功
	private static final int FAIL_BANKCARD_INFO = 0;// 获取银行卡失败
	private static final int SUCCESS_BALANCE = 2;// 获取余额成功
	private GetMybalanceDAO balanceDao;
	private BankCard bankCard;
	private GetMyBankInfoDAO bankDao;
	/**
	 * Whole balance units from GetMybalanceDAO; it stays 0 until the balance reply arrives, so an
	 * early submit of any positive amount is refused as over balance.
	 */
	private int myBalance;
	private String courierId;
	/**
	 * Card phone number taken from the last bank card reply; null until one arrives, and passed on
	 * unmasked at submit.
	 */
	private String mobile;

	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {

			// -------------银行卡信息
			case SUCCESS_BANKCARD_INFO:
				mobile = bankCard.getCardMobile();
				tv_withdraw_deposit_bank_name.setText(bankCard.getCardName());
				// Only 10- or 11-character numbers are masked: three head characters, four stars,
				// then everything from index 7, so 12345678901 becomes 123****8901; other lengths
				// leave the view text untouched.
				if (bankCard.getCardMobile().length() > 9
						&& bankCard.getCardMobile().length() <= 11) {// 隐藏
					String replace = bankCard.getCardMobile().substring(0, 3)
							+ "****" + bankCard.getCardMobile().substring(7);

					tv_withdraw_deposit_bank_mobile.setText(replace);
				}
				// 取后4位卡号
				String cardNum = bankCard.getCardNum();
				// Assumes the card number has at least four characters; 6222000011112222 leaves
				// 2222, shown after the bank name.
				cardNum = cardNum.substring(cardNum.length() - 4,
						cardNum.length());
				tv_withdraw_deposit_bank_num.setText(bankCard.getCardBankName()
						+ "尾号" + cardNum);
				break;
			case FAIL_BANKCARD_INFO:
				Tools.showTextToast(AtyWithdrawDeposit.this, "获取信息失败");
				break;

			case SUCCESS_BALANCE:// 获取余额成功
				tv_withdraw_deposit_blance_num.setText(myBalance + "");
				break;

			default:
				break;
			}
		};
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.aty_withdraw_deposit);
		MyApplication.getInstance().addActivity(this);
		initView();
		// 获取courierId
		courierId = Config.getCachedCourierId(this);
		// Both requests need courierId, so it is read first; each reply has its own message code,
		// so the views do not depend on which finishes first.
		getBnakCard();// 获取银行卡信息
		getBalance();// 获取我的余额
		lay_withdraw_desposit_card_back.setOnClickListener(this);
		relay_bank_detail.setOnClickListener(this);
		bt_commit_withdraw_deposit.setOnClickListener(this);
	}

	public void initView() {
		lay_withdraw_desposit_card_back = (LinearLayout) findViewById(R.id.lay_withdraw_desposit_card_back);
		relay_bank_detail = (RelativeLayout) findViewById(R.id.relay_bank_detail);
		tv_withdraw_deposit_blance_num = (TextView) findViewById(R.id.tv_withdraw_deposit_blance_num);
		et_withdraw_deposit_blance_roll_out = (EditText) findViewById(R.id.et_withdraw_deposit_blance_roll_out);
		bt_commit_withdraw_deposit = (Button) findViewById(R.id.bt_commit_withdraw_deposit);
		tv_withdraw_deposit_bank_name = (TextView) findViewById(R.id.tv_withdraw_deposit_bank_name);
		tv_withdraw_deposit_bank_mobile = (TextView) findViewById(R.id.tv_withdraw_deposit_bank_mobile);
		tv_withdraw_deposit_bank_num = (TextView) findViewById(R.id.tv_withdraw_deposit_bank_num);
	}

	@SuppressLint("ShowToast")
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.lay_withdraw_desposit_card_back:
			this.finish();
			break;
		case R.id.relay_bank_detail:// 银行卡详情
			Intent intents = new Intent(this, AtyBankCardDetail.class);
			startActivity(intents);
			break;
		case R.id.bt_commit_withdraw_deposit:// 提交申请转出到银行卡

			// An empty field stops here, before any parsing.
			if (TextUtils.isEmpty(et_withdraw_deposit_blance_roll_out.getText()
					.toString())) {
				Tools.showTextToast(this, "请输入转出金额");
			} else {
				float myMoney;
				try {
					myMoney = Float
							.parseFloat(et_withdraw_deposit_blance_roll_out
									.getText().toString());
				} catch (NumberFormatException e) {
					// e.g. a lone "." that the decimal keyboard lets through
					Tools.showTextToast(this, "请输入正确的转出金额");
					break;
				}

				// Example with a balance of 100: 0.00 parses to 0 and is refused, 100.5 exceeds
				// 100 and is refused, and 50 passes on.
				if (0 == myMoney) {
					Tools.showTextToast(this, "转出金额必须大于0");
				} else if (myMoney > myBalance) {
					Tools.showTextToast(this, "余额不足");
				} else {
					AtyCheckBankMobile.sendSms="withdrawDeposit";
					// This fresh request only replaces bankDao; the mobile extra below still holds
					// the value from the earlier reply, since this page finishes right after.
					getBnakCard();// 获取银行卡信息
					Intent intent = new Intent(this, AtyCheckBankMobile.class);
					// The amount is passed as the typed text, not the parsed float, so an input of
					// 050 goes on as 050.
					intent.putExtra("turnOutMoney",
							et_withdraw_deposit_blance_roll_out.getText()
									.toString());
					intent.putExtra("mobile", mobile);
					this.startActivity(intent);
					this.finish();
				}
			}
			break;

		default:
			break;
		}

	}

	/**
	 * 获取帐户余额
	 */
	public void getBalance() {
		// Each call creates and stores a new DAO, so onDataLoaded compares replies against the
		// latest balance request.
		balanceDao = new GetMybalanceDAO();
		balanceDao.setResultListener(this);
		balanceDao.startRequest(courierId);
	}

	/**
	 * 请求获取银行卡信息
	 */
	public void getBnakCard() {
		bankDao = new GetMyBankInfoDAO();
		bankDao.setResultListener(this);
		bankDao.startRequest(courierId);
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

	@Override
	public void onDataLoaded(BaseDAO dao) {
		// Replies are told apart by comparing with the stored DAO fields; a DAO matching neither
		// is ignored.
		if (dao.equals(bankDao)) {
			bankCard = bankDao.getBankCard();
			// A null card counts as a failure and shows the failure toast through the handler.
			if (bankCard != null) {// 获取银行卡信息成功
				Message msg = mHandler.obtainMessage();
				msg.what = SUCCESS_BANKCARD_INFO;
				msg.obj = bankCard;
				msg.sendToTarget();
			} else {
				mHandler.sendEmptyMessage(FAIL_BANKCARD_INFO);
			}
		} else if (dao.equals(balanceDao)) {// 获取余额信息成功
			myBalance = balanceDao.getMyBalance();
			Message msg = mHandler.obtainMessage();
			msg.what = SUCCESS_BALANCE;
			msg.obj = myBalance;
			msg.sendToTarget();
		}

	}

	@Override
	public void onDataFailed(BaseDAO dao) {
		if (dao.equals(bankDao)) {// 获取银行卡信息失败
			// Failures show the DAO's own error message directly, without going through mHandler.
			Tools.showTextToast(this, dao.getErrorMessage());
		} else if (dao.equals(balanceDao)) {// 获取余额信息失败
			Tools.showTextToast(this, dao.getErrorMessage());
		}

	}

}
