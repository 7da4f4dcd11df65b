/*
 * Binds orders to recycled rows that show the pickup address, sender phone, a relative order time,
 * a status icon and the distance from the device's current location. The list is supplied and
 * replaced by reference through the constructor and setData, so it stays the caller's list.
 * Location comes from static fields in MyApplication. When a status message is present or there is
 * no fix, that message is shown instead of a distance.
 */
package com.calrator.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.DistanceUtil;
import com.calrator.app.MyApplication;
import com.calrator.app.R;
import com.calrator.entity.Order;

import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 我的订单适配器
 *
 */
@SuppressLint("SimpleDateFormat")
public class MyOrderAdapter extends BaseAdapter {
	private List<Order> data = new ArrayList<Order>();
	private Context context;

	public MyOrderAdapter(Context context, List<Order> data) {
		this.context = context;
		this.data = data;
	}
	
	public void setData(List<Order> data){
		// Swaps the list without notifying, so the caller must call notifyDataSetChanged
		// afterwards.
		this.data = data;
	}
	
	public List<Order> getData(){
		return data;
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
		return position;
	}

	@Override
	@SuppressLint("SimpleDateFormat")
	public View getView(int position, View convertView, ViewGroup parent) {
		// Rows are reused through convertView, so every field that getView sets must be set again
		// for each order.
		ViewHolder mHolder ;

		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.aty_my_order_list_item, null);
			mHolder = new ViewHolder();

			mHolder.my_order_tv_address = (TextView) convertView.findViewById(R.id.my_order_tv_address);
			mHolder.my_order_mobile = (TextView) convertView.findViewById(R.id.my_order_mobile);
			mHolder.tv_order_time = (TextView) convertView.findViewById(R.id.tv_order_time);
			mHolder.iv_order_status_flag = (ImageView) convertView.findViewById(R.id.iv_order_status_flag);
			mHolder.tv_order_place = (TextView) convertView.findViewById(R.id.tv_order_place);
			convertView.setTag(mHolder);
		} else {
			mHolder = (ViewHolder) convertView.getTag();
		}

		Order order = (Order) getItem(position);
		// A missing date is overwritten in the Order itself with 2014-01-01 00:00 in milliseconds.
		if (TextUtils.isEmpty(order.getXdDate()))	{
			order.setXdDate(String.valueOf(java.sql.Date.valueOf("2014-01-01").getTime()));
		}
		
		try {
			Date date = new Date(Long.parseLong(order.getXdDate()));
			SimpleDateFormat myFmt = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			String orderDate = myFmt.format(date);
			SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
			
			// Both instants are cut to local midnight by formatting and reparsing them as
			// yyyy-MM-dd, so the division counts calendar days. An order at 23:50 yesterday viewed
			// at 00:10 today gives 1.
			long dt2 = df.parse(df.format(new Date())).getTime();//当前时间转化为毫秒
			long dt1 = df.parse(df.format(date)).getTime();
			
			// Today shows only HH:mm:ss. One day back adds the 昨天 prefix, and two days back adds
			// the 前天 prefix.
			if ((dt2 - dt1) / (24 * 60 * 60 * 1000) == 0) {
				orderDate = orderDate.substring(orderDate.indexOf(" ") + 1, orderDate.length());
			}else if((dt2 - dt1) / (24 * 60 * 60 * 1000) == 1){
				orderDate = orderDate.substring(orderDate.indexOf(" ") + 1, orderDate.length());
				orderDate = "昨天："+ orderDate;
				mHolder.tv_order_time.setText(orderDate);
			}else if((dt2 - dt1) / (24 * 60 * 60 * 1000) == 2){
				orderDate = orderDate.substring(orderDate.indexOf(" ") + 1, orderDate.length());
				orderDate = "前天："+ orderDate;
				mHolder.tv_order_time.setText(orderDate);
			}else{
				// Any other day difference, including a negative one, keeps the text between the
				// first '-' and the last ':', which turns yyyy-MM-dd HH:mm:ss into MM-dd HH:mm.
				orderDate =orderDate.substring(orderDate.indexOf("-") + 1, orderDate.lastIndexOf(":"));
			}
			mHolder.tv_order_time.setText(orderDate);
		} catch (NumberFormatException e) {
			e.printStackTrace();
		} catch (ParseException e) {
			e.printStackTrace();
		}
		// A read order without photos hides the icon, and a read order with photos shows
		// has_picture. Any readFlag other than 1 shows the new-order alert.
		if(order.getReadFlag() == 1 && !order.isHasPhoto()){
			mHolder.iv_order_status_flag.setVisibility(View.INVISIBLE);
		}else if(order.getReadFlag() == 1 && order.isHasPhoto())	{
			mHolder.iv_order_status_flag.setVisibility(View.VISIBLE);
			mHolder.iv_order_status_flag.setImageResource(R.drawable.has_picture);
		}else{
			mHolder.iv_order_status_flag.setVisibility(View.VISIBLE);
			mHolder.iv_order_status_flag.setImageResource(R.drawable.new_order_alert);
		}
		
		mHolder.my_order_tv_address.setText(order.getFromDistrictName() + order.getFromAddress());
		mHolder.my_order_mobile.setText(order.getSenderTelephone());
		
		// Coordinates arrive as strings, and the literal "null" marks a missing position.
		if(order.getAddressLng().equals("null") || order.getAddressLat().equals("null")){
			mHolder.tv_order_place.setText("未获取到位置信息");
			return convertView ;
		}
	
		// A non-null mLocationResult takes precedence over any fix and becomes the place text.
		// With no fix and no message, setText(null) empties the field.
		if (MyApplication.mLocationResult != null || MyApplication.myLocation == null) {
			mHolder.tv_order_place.setText(MyApplication.mLocationResult);
			return convertView ;
		}
		
		double addressLng = Double.parseDouble(order.getAddressLng());
		double addressLat = Double.parseDouble(order.getAddressLat());
		double lat = MyApplication.myLocation.getLatitude();
		double lng = MyApplication.myLocation.getLongitude();
		
		LatLng courierCoords = new LatLng(lat, lng);
		LatLng orderCoords = new LatLng(addressLat, addressLng);
		
		// Gives the distance in metres between the courier and the order; each LatLng takes
		// latitude first.
		double distance = DistanceUtil.getDistance(courierCoords, orderCoords);
		DecimalFormat df = new DecimalFormat("0");
		String disInfo = "";
		
		// Under 1000 m the distance shows as whole metres. Above that it is rounded to tenths of a
		// km, so 2345 m shows "2.3".
		if(distance < 1000){
			disInfo = "距离" + df.format(distance) + "米";
			SpannableStringBuilder style = new SpannableStringBuilder(disInfo);
			ForegroundColorSpan yellowSpan = new ForegroundColorSpan(0xffd2691e);
			// The span colours only the number between 离 and the unit, so 距离850米 highlights 850.
			style.setSpan(yellowSpan, disInfo.indexOf("离") + 1, disInfo.indexOf("米"),Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			mHolder.tv_order_place.setText(style);
		}else{
			String dis = new DecimalFormat("0.0").format((Math.round(distance / 100) / 10.0));
			disInfo = "距离" + dis +"千米";
			SpannableStringBuilder style = new SpannableStringBuilder(disInfo);
			ForegroundColorSpan yellowSpan = new ForegroundColorSpan(0xffd2691e);
			style.setSpan(yellowSpan, disInfo.indexOf("离") + 1, disInfo.indexOf("千"),Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			mHolder.tv_order_place.setText(style);
		}
		return convertView;
		
	}

	public class ViewHolder {
		private TextView my_order_tv_address;
		private TextView my_order_mobile;
		private TextView tv_order_time;
		public ImageView iv_order_status_flag;
		private TextView tv_order_place;
	}

	public Context getContext() {
		return context;
	}
}
