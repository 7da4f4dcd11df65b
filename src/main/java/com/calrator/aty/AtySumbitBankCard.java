/*
 * Collects a cardholder name, a card number and a bank name, checks them in order, then passes
 * them to AtyCheckSumbitBankCard as intent extras and finishes. The activity is its own click
 * listener for the back layout and the submit button. It reports page views to the analytics agent
 * on resume and pause.
 */
package com.calrator.aty;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.calrator.app.MyApplication;
import com.calrator.app.R;
import com.umeng.analytics.MobclickAgent;

public class AtySumbitBankCard extends Activity implements OnClickListener{

	
	private LinearLayout lay_tv_submit_card_back;
	private EditText et_input_bank_card_name,et_input_bank_card_num,et_input_bank_name;
	private Button bt_submit_bank_card;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.aty_submit_bank_card);
		MyApplication.getInstance().addActivity(this);
		
		lay_tv_submit_card_back = (LinearLayout) findViewById(R.id.lay_tv_submit_card_back);
		
		et_input_bank_card_name = (EditText) findViewById(R.id.et_input_bank_card_name);
		et_input_bank_card_num = (EditText) findViewById(R.id.et_input_bank_card_num);
		et_input_bank_name = (EditText) findViewById(R.id.et_input_bank_name);
		
		bt_submit_bank_card = (Button) findViewById(R.id.bt_submit_bank_card);
		
		lay_tv_submit_card_back.setOnClickListener(this);
		bt_submit_bank_card.setOnClickListener(this);
		
	}

	@SuppressLint("ShowToast")
	@Override
	public void onClick(View v) {
		
		switch (v.getId()) {
		case R.id.lay_tv_submit_card_back:
			finish();
			break;
		case R.id.bt_submit_bank_card:
			// The checks run in order and only the first failing one shows a toast: empty name,
			// empty number, number length outside 16 to 19 characters, then empty bank name.
			if (TextUtils.isEmpty(et_input_bank_card_name.getText().toString())) {
				Toast.makeText(this, "请输入您的姓名", 2).show();
			}else if (TextUtils.isEmpty(et_input_bank_card_num.getText().toString())) {
				Toast.makeText(this, "请输入银行卡卡号", 2).show();
			}else if (et_input_bank_card_num.getText().toString().length()<16||et_input_bank_card_num.getText().toString().length()>19) {
				Toast.makeText(this, "请输入正确的银行卡卡号", 2).show();
			}else if (TextUtils.isEmpty(et_input_bank_name.getText().toString())) {
				Toast.makeText(this, "请输入银行卡名称", 2).show();
			}else{
				// The extras use the keys cardName, bankCard and bankName. Finishing afterwards
				// takes this form off the back stack.
				Intent intent = new Intent(AtySumbitBankCard.this, AtyCheckSumbitBankCard.class);
				intent.putExtra("cardName", et_input_bank_card_name.getText().toString());
				intent.putExtra("bankCard", et_input_bank_card_num.getText().toString());
				intent.putExtra("bankName", et_input_bank_name.getText().toString());
				startActivity(intent);
				finish();
			}
			break;
		default:
			break;
		}
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// The page name matches the one passed to onPageEnd in onPause, so the analytics start and
		// end calls pair up.
		MobclickAgent.onPageStart("AtySumbitBankCard");
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("AtySumbitBankCard");
		MobclickAgent.onPause(this);
	}

}
