/*
 * Binds a caller-supplied list of orders to list rows, showing each order's placement time, the
 * sender district plus address, and the sender telephone. getView inflates a row once, caches its
 * three text views in a ViewHolder stored as the view's tag, and rebinds them when the row is
 * recycled. scanInputOrderNo separately starts the scanning activity for a result.
 */
package com.calrator.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.calrator.app.R;
import com.calrator.entity.Order;
import com.calrator.scan.activity.CaptureActivity;

import java.sql.Date;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

public class MyOrderHistoryAdapter extends BaseAdapter {
	private Context context;
	private List<Order> data = new ArrayList<Order>();

	public MyOrderHistoryAdapter(Context context, List<Order> orders) {
		this.context = context;
		// The caller's list itself is kept, replacing the empty default, so changes the caller
		// makes to it appear here once the adapter is notified.
		this.data = orders;
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public Object getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are just positions, so an id does not stay with its order when the list is
		// reordered.
		return position;
	}

	@SuppressLint("SimpleDateFormat")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder mHolder = null;
		if (convertView == null) {
			convertView = LayoutInflater.from(getContext()).inflate(
					R.layout.aty_my_order_history_list_item, null);
			mHolder = new ViewHolder();
			mHolder.tv_my_order_history_address = (TextView) convertView.findViewById(R.id.tv_my_order_history_address);
			mHolder.tv_my_order_history_mobile = (TextView) convertView.findViewById(R.id.tv_my_order_history_mobile);
			mHolder.tv_history_order_time = (TextView) convertView.findViewById(R.id.tv_history_order_time);
			convertView.setTag(mHolder);
		} else {
			mHolder = (ViewHolder) convertView.getTag();
		}
		Order order = data.get(position);
		// An empty placement time is replaced by a fixed default epoch-millisecond value and
		// written back into the Order itself. A non-numeric value still makes parseLong below
		// throw NumberFormatException.
		if (TextUtils.isEmpty(order.getXdDate())) {
			order.setXdDate(String.valueOf(Date.valueOf("2014-01-01").getTime()));
		}
		Date date = new Date(Long.parseLong(order.getXdDate()));
		// 按照"yyyy-MM-dd HH:mm:ss"格式输出
		SimpleDateFormat myFmt = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		String orderDate =myFmt.format(date);
		// Cuts off the century and the seconds, so "yyyy-MM-dd HH:mm:ss" becomes "yy-MM-dd HH:mm".
		orderDate=orderDate.substring(2,orderDate.lastIndexOf(":"));
		mHolder.tv_history_order_time.setText(orderDate);
		mHolder.tv_my_order_history_address.setText(order
				.getFromDistrictName() + order.getFromAddress());
		mHolder.tv_my_order_history_mobile.setText(order.getSenderTelephone());
		return convertView;
	}

	public Context getContext() {
		return context;
	}
	
    /**
     * 扫描输入订单号
     */
    public void scanInputOrderNo() {
        // The cast requires the adapter's context to be an Activity. The scan result comes back to
        // that activity's onActivityResult with request code 0.
        Intent wayBillIntent = new Intent(context, CaptureActivity.class);
		((Activity) context).startActivityForResult(wayBillIntent, 0);
	}
     /**holder**/
    class ViewHolder{
    	private TextView tv_my_order_history_address;
    	private TextView tv_my_order_history_mobile;
    	private TextView tv_history_order_time;
    }
	
}
