/*
 * Feeds the wallet transaction list in two modes chosen by viewFlag. When it is set, each
 * MyBalance becomes one row showing direction, signed amount, time and balance. When it is
 * cleared, a single placeholder row appears whose button opens AtyShare. Records are appended by
 * addAll and dropped by clear. firstFlag forces the first transaction row to be inflated fresh,
 * and later recycled rows that lack a holder tag are re-inflated.
 */
package com.calrator.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.calrator.app.R;
import com.calrator.aty.AtyShare;
import com.calrator.entity.MyBalance;
import com.calrator.fragment.LoginFragment;

import java.sql.Date;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * 我的钱包
 * 
 */
@SuppressLint("ResourceAsColor")
public class MyBalanceAdapter extends BaseAdapter {
	private List<MyBalance> data = new ArrayList<MyBalance>();
	/**
	 * Starts true so that the first transaction row is inflated whatever convertView is; every
	 * getView call clears it.
	 */
	private boolean firstFlag = true;
	private Context context;

	public MyBalanceAdapter() {

	}

	public MyBalanceAdapter(Context context) {
		this.context = context;

	}

	private boolean viewFlag = true;

	public boolean isViewFlag() {
		return viewFlag;
	}

	public void setViewFlag(boolean viewFlag) {
		this.viewFlag = viewFlag;
	}

	@Override
	public int getCount() {
		// In placeholder mode the list reports exactly one row, even when data is empty.
		return viewFlag ? data.size() : 1;
	}

	@Override
	public Object getItem(int position) {
		return viewFlag ? data.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	@SuppressLint({"SimpleDateFormat", "InlinedApi"})
	public View getView(int position, View convertView, ViewGroup parent) {
		if (viewFlag == true) {
			// A supplied convertView is reused only after firstFlag has been cleared.
			if (convertView == null || convertView != null && firstFlag) {
				convertView = LayoutInflater.from(context).inflate(R.layout.aty_my_balance_list_item, null);
				ViewHolder mHolder = new ViewHolder();

				mHolder.tv_transfer_accounts_status = (TextView) convertView.findViewById(R.id.tv_transfer_accounts_status);
				mHolder.tv_transfer_accounts_money = (TextView) convertView.findViewById(R.id.tv_transfer_accounts_money);
				mHolder.tv_transfer_accounts_date = (TextView) convertView.findViewById(R.id.tv_transfer_accounts_date);
				mHolder.tv_transfer_accounts_balance = (TextView) convertView.findViewById(R.id.tv_transfer_accounts_balance);

				convertView.setTag(mHolder);
				firstFlag = false;
			}

			ViewHolder mHolder = (ViewHolder) convertView.getTag();

			// A recycled placeholder row has no tag on its root view, so it is replaced here by a
			// transaction row.
			if (mHolder == null) {
				convertView = LayoutInflater.from(context).inflate(R.layout.aty_my_balance_list_item, null);
				mHolder = new ViewHolder();

				mHolder.tv_transfer_accounts_status = (TextView) convertView.findViewById(R.id.tv_transfer_accounts_status);
				mHolder.tv_transfer_accounts_money = (TextView) convertView.findViewById(R.id.tv_transfer_accounts_money);
				mHolder.tv_transfer_accounts_date = (TextView) convertView.findViewById(R.id.tv_transfer_accounts_date);
				mHolder.tv_transfer_accounts_balance = (TextView) convertView.findViewById(R.id.tv_transfer_accounts_balance);

				convertView.setTag(mHolder);
				firstFlag = false;
			}

			MyBalance myBalance = (MyBalance) getItem(position);

			String dealMoney = myBalance.getDealMoney();
			// The amount is cut at its first '.', so "12.50" shows as "12". The string must
			// contain a '.', or indexOf returns -1 and substring throws.
			dealMoney = dealMoney.substring(0, dealMoney.indexOf("."));

			// processType 1 shows as incoming, in green with '+'. processType 0 is a withdrawal
			// with '-', and processStatus 0, 1 or 2 picks its label and colour. Other values set
			// no status or amount text here.
			if (1 == myBalance.getProcessType()) {
				mHolder.tv_transfer_accounts_status.setText("转入");
				mHolder.tv_transfer_accounts_money.setTextColor(0xff00cc33);
				mHolder.tv_transfer_accounts_money.setText("+" + dealMoney);

			} else if (myBalance.getProcessType() == 0) {
				if (myBalance.getProcessStatus() == 0) {
					mHolder.tv_transfer_accounts_status.setText("提现处理中");
					mHolder.tv_transfer_accounts_money.setTextColor(0xffff6600);
					mHolder.tv_transfer_accounts_money.setText("-" + dealMoney);
				} else if ( 1 == myBalance.getProcessStatus()) {
					mHolder.tv_transfer_accounts_status.setText("提现失败");
					mHolder.tv_transfer_accounts_money.setTextColor(0xff686868);
					mHolder.tv_transfer_accounts_money.setText("-" + dealMoney);
				} else if (2 == myBalance.getProcessStatus()) {
					mHolder.tv_transfer_accounts_status.setText("提现成功");
					mHolder.tv_transfer_accounts_money.setTextColor(0xffff6600);
					mHolder.tv_transfer_accounts_money.setText("-" + dealMoney);
				}
			}
			String time = myBalance.getCreateTime();
			// createTime is epoch milliseconds stored as a string; it is shown in local time as
			// yyyy-MM-dd HH:mm:ss.
			java.sql.Date date = new Date(Long.parseLong(time));
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			mHolder.tv_transfer_accounts_date.setText(sdf.format(date));
			mHolder.tv_transfer_accounts_balance.setText("余额:" +myBalance.getBalance());

			// A recycled row may still carry a flagged record's grey.
			convertView.setBackgroundResource(0);
			if (myBalance.isBalanceFlag()) {
				convertView.setBackgroundColor(context.getResources().getColor(R.color.gray));
			}
		} else {
			convertView = LayoutInflater.from(context).inflate(R.layout.aty_my_no_balance, null);
			ViewHolder mHolder = new ViewHolder();

			mHolder.bt_my_no_balance_detail = (Button) convertView.findViewById(R.id.bt_my_no_balance_detail);
			// Placeholder rows are inflated fresh on every call and set no holder tag on their
			// root view.
			mHolder.bt_my_no_balance_detail.setTag(position);
			mHolder.bt_my_no_balance_detail.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Sets LoginFragment's static loginFlag before AtyShare is started.
					LoginFragment.loginFlag = "atyNoBalance";
					context.startActivity(new Intent(context, AtyShare.class));
				}
			});

			firstFlag = false;
		}
		return convertView;
	}

	public class ViewHolder {
		private TextView tv_transfer_accounts_status;
		private TextView tv_transfer_accounts_money;
		private TextView tv_transfer_accounts_date;
		private TextView tv_transfer_accounts_balance;
		public Button bt_my_no_balance_detail;
	}

	public void addAll(List<MyBalance> data) {
		// Appends to the records already held rather than replacing them.
		this.data.addAll(data);
		notifyDataSetChanged();
	}

	public void clear() {
		data.clear();
		// Unlike the notifyDataSetChanged used by addAll, notifyDataSetInvalidated reports the old
		// data as no longer valid.
		notifyDataSetInvalidated();
	}

	public Context getContext() {
		return context;
	}
}
