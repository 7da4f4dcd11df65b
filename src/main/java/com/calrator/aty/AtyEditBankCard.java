/*
 * Lets a courier edit the bank card on file and pass it on to SMS verification. On create it reads
 * the cached courier id and starts a GetMyBankInfoDAO request. When the data loads, onDataLoaded
 * fills the four fields. Taps on a field or its delete icon switch which clear icon is shown. The
 * submit button checks the fields in a fixed order, then hands the values to AtyCheckBankMobile
 * and finishes this screen.
 */
package com.calrator.aty;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.calrator.app.Config;
import com.calrator.app.MyApplication;
import com.calrator.app.R;
import com.calrator.entity.BankCard;
import com.calrator.net.base.BaseDAO;
import com.calrator.net.base.BaseDAOListener;
import com.calrator.net.dao.GetMyBankInfoDAO;
import com.calrator.util.Tools;
import com.umeng.analytics.MobclickAgent;

public class AtyEditBankCard extends Activity implements View.OnClickListener,
BaseDAOListener{

	/**
	 * Log tag; nothing in this class reads it.
	 */
	private static final String TAG = "AtyEditBankCard";

	private LinearLayout lay_tv_edit_card_back;
	private EditText et_edit_bank_card_name, et_edit_bank_card_num, et_edit_bank_name, 
	et_edit_bank_mobile;
	private Button bt_edit_bank;
	private String courierId;
	/**
	 * Card returned by the last successful load; it is only read when filling the fields.
	 */
	private BankCard bankCard;
	private ImageView iv_delete_bank_card_name, iv_delete_bank_card_num, iv_delete_bank_name, 
	iv_delete_bank_mobile;
	/**
	 * Kept as a field so the shared listener callbacks can tell this request apart by equality.
	 */
	private GetMyBankInfoDAO bankDao;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.aty_edit_sumbit_bank_card);
		// Registers this activity with the application-wide activity list.
		MyApplication.getInstance().addActivity(this);
		initView();
		// The courier id must be read before getBnakCard, which sends it as the request parameter.
		courierId = Config.getCachedCourierId(this);
		getBnakCard();
		lay_tv_edit_card_back.setOnClickListener(this);
		et_edit_bank_card_name.setOnClickListener(this);
		et_edit_bank_card_num.setOnClickListener(this);
		et_edit_bank_name.setOnClickListener(this);
		et_edit_bank_mobile.setOnClickListener(this);
		iv_delete_bank_card_name.setOnClickListener(this);
		iv_delete_bank_card_num.setOnClickListener(this);
		iv_delete_bank_name.setOnClickListener(this);
		iv_delete_bank_mobile.setOnClickListener(this);
		bt_edit_bank.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.lay_tv_edit_card_back:
			this.finish();
			break;
		// Tapping a field makes it focusable and shows only that field's delete icon, hiding the
		// other three so at most one clear icon is visible.
		case R.id.et_edit_bank_card_name:
			et_edit_bank_card_name.setFocusable(true);
			et_edit_bank_card_name.setFocusableInTouchMode(true);
			iv_delete_bank_card_name.setVisibility(View.VISIBLE);
			iv_delete_bank_card_num.setVisibility(View.GONE);
			iv_delete_bank_name.setVisibility(View.GONE);
			iv_delete_bank_mobile.setVisibility(View.GONE);
			break;
		// Clears the field and hides its own icon; the icon shows again only when the field is
		// tapped.
		case R.id.iv_delete_bank_card_name:
			et_edit_bank_card_name.setText("");
			iv_delete_bank_card_name.setVisibility(View.GONE);
			break;
		case R.id.et_edit_bank_card_num:
			et_edit_bank_card_num.setFocusable(true);
			et_edit_bank_card_num.setFocusableInTouchMode(true);
			iv_delete_bank_card_num.setVisibility(View.VISIBLE);
			iv_delete_bank_card_name.setVisibility(View.GONE);
			iv_delete_bank_name.setVisibility(View.GONE);
			iv_delete_bank_mobile.setVisibility(View.GONE);
			break;
		case R.id.iv_delete_bank_card_num:
			et_edit_bank_card_num.setText("");
			iv_delete_bank_card_num.setVisibility(View.GONE);
			break;
		case R.id.et_edit_bank_name:
			et_edit_bank_name.setFocusable(true);
			et_edit_bank_name.setFocusableInTouchMode(true);
			iv_delete_bank_name.setVisibility(View.VISIBLE);
			iv_delete_bank_card_num.setVisibility(View.GONE);
			iv_delete_bank_card_name.setVisibility(View.GONE);
			iv_delete_bank_mobile.setVisibility(View.GONE);
			break;
		case R.id.iv_delete_bank_name:
			et_edit_bank_name.setText("");
			iv_delete_bank_name.setVisibility(View.GONE);
			break;
		case R.id.et_edit_bank_mobile:
			et_edit_bank_mobile.setFocusable(true);
			et_edit_bank_mobile.setFocusableInTouchMode(true);
			iv_delete_bank_mobile.setVisibility(View.VISIBLE);
			iv_delete_bank_name.setVisibility(View.GONE);
			iv_delete_bank_card_num.setVisibility(View.GONE);
			iv_delete_bank_card_name.setVisibility(View.GONE);
			break;
		case R.id.iv_delete_bank_mobile:
			et_edit_bank_mobile.setText("");
			iv_delete_bank_mobile.setVisibility(View.GONE);
			break;
		// Checks run in order name, card number, bank name, mobile, then mobile format; the first
		// failure shows a prompt, focuses that field and breaks out of the switch. For example, a
		// filled name with an empty card number prompts for the card number, and the mobile is
		// never checked.
		case R.id.bt_edit_bank:
			if(TextUtils.isEmpty(et_edit_bank_card_name.getText().toString())) {
				Tools.showTextToast(this, "请输入您的姓名");
				et_edit_bank_card_name.requestFocus();
				et_edit_bank_card_name.setFocusable(true);
				et_edit_bank_card_name.setFocusableInTouchMode(true);
				break;
			}
			if(TextUtils.isEmpty(et_edit_bank_card_num.getText().toString())) {
				Tools.showTextToast(this, "请输入您的银行卡号");
				et_edit_bank_card_num.requestFocus();
				et_edit_bank_card_num.setFocusable(true);
				et_edit_bank_card_num.setFocusableInTouchMode(true);
				break;
			}
			if(TextUtils.isEmpty(et_edit_bank_name.getText().toString())) {
				Tools.showTextToast(this, "请输入您的银行名称");
				et_edit_bank_name.requestFocus();
				et_edit_bank_name.setFocusable(true);
				et_edit_bank_name.setFocusableInTouchMode(true);
				break;
			}
			if(TextUtils.isEmpty(et_edit_bank_mobile.getText().toString())) {
				Tools.showTextToast(this, "请输入您的手机号码");
				et_edit_bank_mobile.requestFocus();
				et_edit_bank_mobile.setFocusable(true);
				et_edit_bank_mobile.setFocusableInTouchMode(true);
				break;
			}
			// A non-empty mobile must still pass Tools.isMobileNO before moving on.
			if(!Tools.isMobileNO(et_edit_bank_mobile.getText().toString())) {
				Tools.showTextToast(this, "请检查您输入的手机号码");
				et_edit_bank_mobile.requestFocus();
				et_edit_bank_mobile.setFocusable(true);
				et_edit_bank_mobile.setFocusableInTouchMode(true);
				break;
			}
			// The extras keys cardName, cardNum, bankName and mobile are what the next screen
			// reads.
			Intent intent = new Intent(this,AtyCheckBankMobile.class);
			intent.putExtra("cardName", et_edit_bank_card_name.getText().toString());
			intent.putExtra("cardNum", et_edit_bank_card_num.getText().toString());
			intent.putExtra("bankName", et_edit_bank_name.getText().toString());
			intent.putExtra("mobile", et_edit_bank_mobile.getText().toString());
			// Static mode flag on the next screen, set before it starts so it sees the edit-submit
			// case.
			AtyCheckBankMobile.sendSms = "editSubmitBankCard";
			startActivity(intent);
			// Finishing here means returning from verification does not land back on this form.
			finish();
			break;
		default:
			break;
		}
	}

	public void initView() {
		lay_tv_edit_card_back = (LinearLayout) findViewById(R.id.lay_tv_edit_card_back);
		et_edit_bank_card_name = (EditText) findViewById(R.id.et_edit_bank_card_name);
		et_edit_bank_card_num = (EditText) findViewById(R.id.et_edit_bank_card_num);
		et_edit_bank_name = (EditText) findViewById(R.id.et_edit_bank_name);
		et_edit_bank_mobile = (EditText) findViewById(R.id.et_edit_bank_mobile);
		bt_edit_bank = (Button) findViewById(R.id.bt_edit_bank);
		iv_delete_bank_card_name = (ImageView) findViewById(R.id.iv_delete_bank_card_name);
		iv_delete_bank_card_num = (ImageView) findViewById(R.id.iv_delete_bank_card_num);
		iv_delete_bank_name = (ImageView) findViewById(R.id.iv_delete_bank_name);
		iv_delete_bank_mobile = (ImageView) findViewById(R.id.iv_delete_bank_mobile);
	}
	
	/*
	 * 获取个人原银行卡信息接口
	 */
	public void getBnakCard() {
		bankDao = new GetMyBankInfoDAO();
		bankDao.startRequest(courierId);
		bankDao.setResultListener(this);
	}

	@Override
	public void onDataLoaded(BaseDAO dao) {
		// Matches by DAO because every DAO result goes through this one listener method.
		if(dao.equals(bankDao)) {
			bankCard = bankDao.getBankCard();
			// Overwrites whatever the user has typed with the stored card values.
			et_edit_bank_card_name.setText(bankCard.getCardName());
			et_edit_bank_card_num.setText(bankCard.getCardNum());
			et_edit_bank_name.setText(bankCard.getCardBankName());
			et_edit_bank_mobile.setText(bankCard.getCardMobile());
		}
	}
	
	@Override
	public void onDataFailed(BaseDAO dao) {
		if(dao.equals(bankDao)) {
			// The DAO's own error text is shown as a toast.
			Tools.showTextToast(this, bankDao.getErrorMessage());
		}
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Page start/end and resume/pause calls are paired so the analytics agent records time
		// spent on this page.
		MobclickAgent.onPageStart("AtyEditBankCard"); // 统计页面
		MobclickAgent.onResume(this);
	}
	
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("AtyEditBankCard");
		MobclickAgent.onPause(this);
	}
}
