/*
 * Shows one balance record that the list screen passes in the "myBalance" extra. Numeric codes on
 * the record pick the labels: processType picks the category text, sign and amount color, and
 * processStatus picks the status text. createTime is turned from milliseconds into readable text.
 * The order number and detail fields get placeholder text when they hold the string "null".
 */
package com.calrator.aty;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calrator.app.R;
import com.calrator.entity.MyBalance;
import com.umeng.analytics.MobclickAgent;

import java.sql.Date;
import java.text.SimpleDateFormat;

/**
 * 我的余额详情Activity
 */
public class AtyMyBlanceDetail extends Activity {
	private LinearLayout lay_my_balance_detail_back;
	private TextView tv_serial_number1,// 流水号
			tv_balance_status1,// 状态
			tv_balance_type1,// 收支类别
			tv_balance_time1,// 时间
			tv_balance_money1,// 提现/转入金额
			tv_balance1,// 余额
			tv_balance_order1,// 关联订单
			tv_balance_order_detail1;// 详情

	@SuppressLint("SimpleDateFormat")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.aty_my_balance_detail);
		initView();

		// 返回事件
		lay_my_balance_detail_back.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});

		// 获得Intent传过来的值
		MyBalance myBalance = (MyBalance) getIntent().getSerializableExtra("myBalance");

		// 流水号
		tv_serial_number1.setText(myBalance.getSerialNumber());

		// 收支类别
		if (0 == myBalance.getProcessType()) {

			tv_balance_type1.setText("\u63d0\u73b0");
			tv_balance_money1.setTextColor(0xffff6600);
			tv_balance_money1.setText("-" + myBalance.getDealMoney());

		} else if (1 == myBalance.getProcessType()) {

			tv_balance_type1.setText("\u8f6c\u5165");
			tv_balance_money1.setTextColor(0xff00cc33);
			tv_balance_money1.setText("+" + myBalance.getDealMoney());
		}

		// 处理状态
		if (0 == myBalance.getProcessStatus()) {

			tv_balance_status1.setText("\u5904\u7406\u4e2d");

		} else if (1 == myBalance.getProcessStatus()) {

			tv_balance_status1.setText("\u5931\u8d25");

			tv_balance_money1.setTextColor(0xff686868);

		} else if (2 == myBalance.getProcessStatus()) {

			tv_balance_status1.setText("\u6210\u529f");
		}

		// 时间
		String time = myBalance.getCreateTime();
		// createTime must be a decimal count of epoch milliseconds. Long.parseLong throws
		// NumberFormatException on null or non-digit text. The pattern formats in the device's
		// default time zone.
		Date date = new Date(Long.parseLong(time));
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		tv_balance_time1.setText(sdf.format(date));

		// 余额
		tv_balance1.setText(myBalance.getBalance());

		// 关联订单
		if ("null".equals(myBalance.getBaseOrderNo())
				|| myBalance.getBaseOrderNo() == null
				|| myBalance.getBaseOrderNo().equals("null")) {
			myBalance.setBaseOrderNo("\u65e0");
		}
		tv_balance_order1.setText(myBalance.getBaseOrderNo());

		// 详情
		if ("null".equals(myBalance.getDetail())) {
			myBalance.setDetail("\u65e0");
		}
		tv_balance_order_detail1.setText(myBalance.getDetail());
	}

	/**
	 * Must run after setContentView, because it looks the views up in that layout. onCreate calls
	 * it before touching any view field.
	 */
	public void initView() {
		lay_my_balance_detail_back = (LinearLayout) this
				.findViewById(R.id.lay_my_balance_detail_back);
		tv_serial_number1 = (TextView) findViewById(R.id.tv_serial_number1);
		tv_balance_status1 = (TextView) findViewById(R.id.tv_balance_status1);
		tv_balance_type1 = (TextView) findViewById(R.id.tv_balance_type1);
		tv_balance_money1 = (TextView) findViewById(R.id.tv_balance_money1);
		tv_balance_time1 = (TextView) findViewById(R.id.tv_balance_time1);
		tv_balance1 = (TextView) findViewById(R.id.tv_balance1);
		tv_balance_order1 = (TextView) findViewById(R.id.tv_balance_order1);
		tv_balance_order_detail1 = (TextView) findViewById(R.id.tv_balance_order_detail1);
	}

	@Override
	public void onResume() {
		super.onResume();
		// 统计页面
		MobclickAgent.onPageStart("AtyMyBalanceDetail");
		// 统计时长
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		// 统计页面
		MobclickAgent.onPageEnd("AtyMyBalanceDetail");
		MobclickAgent.onPause(this);
	}
}
