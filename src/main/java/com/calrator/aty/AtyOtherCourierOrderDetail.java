/*
 * Shows one courier order, passed in as the "orderObj" intent extra, and lets the courier act on
 * it. onCreate binds the views, registers a broadcast receiver, wires the click listeners and then
 * fills the screen from the order. The order's status picks one of two layouts. A completed order
 * offers re-entry of the express number. An open order shows the distance to the sender and a
 * button to enter the number. The text of the info label then serves as the mode flag that onClick
 * reads. While the page is alive, a receiver on OrderFragment.ORDER_FILTER writes a newly entered
 * express company and number back into the order and the label.
 */
package com.calrator.aty;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.DistanceUtil;
import com.calrator.app.Config;
import com.calrator.app.MyApplication;
import com.calrator.app.R;
import com.calrator.entity.CourierPositionInfo;
import com.calrator.entity.Order;
import com.calrator.fragment.OrderFragment;
import com.calrator.scan.activity.CaptureActivity;
import com.calrator.util.LogUtils;
import com.umeng.analytics.MobclickAgent;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 订单详情页面
 *
 */
public class AtyOtherCourierOrderDetail extends Activity implements View.OnClickListener {

	/**
	 * Points at the live instance from onCreate until onDestroy. It is the Context for dialogs,
	 * intents and Config calls, including those made from the inner receiver and the dialog
	 * listeners.
	 */
	public static AtyOtherCourierOrderDetail atyOtherCourierOrderDetail;

	public CourierPositionInfo courierPosition = new CourierPositionInfo();

	private ImageView iv_other_courier_order_detail_place_icon;
	private Button bt_other_courier_order_detail_status;
	private RelativeLayout rela_other_courier_order_detail_buttom;
	private RelativeLayout rela_aty_other_courier_order_detail_discount;
	private RelativeLayout rela_aty_other_courier_order_detail_is_one_hour;
	private LinearLayout lay_my_other_courier_order_detail_back;
	private LinearLayout lay_detail_receiver_other_courier_order_detail_info;
	private Order order;
	private TextView tv_my_other_courier_order_detail_no;
	private TextView tv_other_courier_order_detail_status;
	private TextView tv_other_courier_order_detail_time;
	private TextView tv_other_courier_order_detail_discount;
	private TextView tv_other_courier_order_detail_is_complete;
	private TextView tv_other_courier_order_detail_sender_address;
	private TextView tv_other_courier_order_detail_sender_name;
	private TextView tv_other_courier_order_detail_sender_mobile;
	private TextView tv_other_courier_order_detail_receive_address;
	private TextView tv_other_courier_order_detail_receive_name;
	private TextView tv_other_courier_order_detail_receive_mobile;
	private TextView tv_other_courier_order_detail_comment;
	private TextView tv_other_courier_order_detail_info_company_name;
	private TextView tv_other_courier_order_detail_info_other_courier_order_detailNo;
	private TextView tv_other_courier_order_detail_company_name;
	private TextView tv_other_courier_order_detail_order_company_name;
	/**
	 * Sender coordinates parsed from the order's string fields in setDistance; they are set only
	 * on the open-order path, and only when a device location is available.
	 */
	private double addressLat;
	private double addressLng;
	// 给当前界面注册广播
	private OrderOhterCourierDetailReceiver orderDeatailReceiver;

	/**
	 * Page name reported to MobclickAgent in onResume and onPause.
	 */
	private static String TAG = "AtyOtherCourierOrderDetail";
	private View view_other_order_detail_content_line;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		atyOtherCourierOrderDetail = this;
		setContentView(R.layout.aty_other_courier_order_detail);
		// Order matters: initView must fill the view fields before setEvent and setData touch
		// them. The receiver is registered before setData assigns order, but onReceive runs on the
		// main thread after onCreate returns, so order is set by then.
		initView();
		regesterReceiver();
		setEvent();
		setData();
	}

	/**
	 * 控件是实例化
	 */
	public void initView() {
		lay_my_other_courier_order_detail_back = (LinearLayout) findViewById(R.id.lay_my_other_courier_order_detail_back);
		tv_my_other_courier_order_detail_no = (TextView) findViewById(R.id.tv_my_other_courier_order_detail_no);
		tv_other_courier_order_detail_status = (TextView) findViewById(R.id.tv_other_courier_order_detail_status);
		tv_other_courier_order_detail_time = (TextView) findViewById(R.id.tv_other_courier_order_detail_time);
		tv_other_courier_order_detail_discount = (TextView) findViewById(R.id.tv_other_courier_order_detail_discount);
		tv_other_courier_order_detail_is_complete = (TextView) findViewById(R.id.tv_other_courier_order_detail_is_complete);
		tv_other_courier_order_detail_sender_address = (TextView) findViewById(R.id.tv_other_courier_order_detail_sender_address);
		tv_other_courier_order_detail_sender_name = (TextView) findViewById(R.id.tv_other_courier_order_detail_sender_name);
		tv_other_courier_order_detail_sender_mobile = (TextView) findViewById(R.id.tv_other_courier_order_detail_sender_mobile);
		tv_other_courier_order_detail_receive_address = (TextView) findViewById(R.id.tv_other_courier_order_detail_receive_address);
		tv_other_courier_order_detail_receive_name = (TextView) findViewById(R.id.tv_other_courier_order_detail_receive_name);
		tv_other_courier_order_detail_receive_mobile = (TextView) findViewById(R.id.tv_other_courier_order_detail_receive_mobile);
		tv_other_courier_order_detail_comment = (TextView) findViewById(R.id.tv_other_courier_order_detail_comment);
		tv_other_courier_order_detail_info_company_name = (TextView) findViewById(R.id.tv_other_courier_order_detail_info_company_name);
		tv_other_courier_order_detail_info_other_courier_order_detailNo = (TextView) findViewById(R.id.tv_other_courier_order_detail_info_other_courier_order_detailNo);
		iv_other_courier_order_detail_place_icon = (ImageView) findViewById(R.id.iv_other_courier_order_detail_place_icon);
		bt_other_courier_order_detail_status = (Button) findViewById(R.id.bt_other_courier_order_detail_status);
		rela_other_courier_order_detail_buttom = (RelativeLayout) findViewById(R.id.rela_other_courier_order_detail_buttom);
		rela_aty_other_courier_order_detail_discount = (RelativeLayout) findViewById(R.id.rela_aty_other_courier_order_detail_discount);
		rela_aty_other_courier_order_detail_is_one_hour = (RelativeLayout) findViewById(R.id.rela_aty_other_courier_order_detail_is_one_hour);
		tv_other_courier_order_detail_company_name = (TextView) findViewById(R.id.tv_other_courier_order_detail_company_name);
		lay_detail_receiver_other_courier_order_detail_info = (LinearLayout) findViewById(R.id.lay_detail_receiver_other_courier_order_detail_info);
		view_other_order_detail_content_line = findViewById(R.id.view_other_order_detail_content_line);
		tv_other_courier_order_detail_order_company_name = (TextView) findViewById(R.id.tv_other_courier_order_detail_order_company_name);
	}

	/**
	 * 事件监听
	 */
	private void setEvent() {
		lay_my_other_courier_order_detail_back.setOnClickListener(this);
		tv_other_courier_order_detail_sender_mobile.setOnClickListener(this);
		tv_other_courier_order_detail_receive_mobile.setOnClickListener(this);
		tv_other_courier_order_detail_info_other_courier_order_detailNo.setOnClickListener(this);
		bt_other_courier_order_detail_status.setOnClickListener(this);
		lay_detail_receiver_other_courier_order_detail_info.setOnClickListener(this);
	}

	/**
	 * 数据处理
	 */
	@SuppressLint("SimpleDateFormat")
	private void setData() {
		//需要判断状态，如果是已完成，不显示地图按钮
		order = (Order) getIntent().getSerializableExtra("orderObj");
		// A real null and the literal text "null" both mean no netsite and give empty text; the
		// constant-first "null" check cannot throw on null.
		if(!"null".equals(order.getNetsiteName()) && order.getNetsiteName() != null) {
			tv_other_courier_order_detail_company_name.setText(order.getNetsiteName());
		} else {
			tv_other_courier_order_detail_company_name.setText("");
		}
		tv_my_other_courier_order_detail_no.setText("订单号:" + order.getOrderNo());
		
		// Exactly 0.0 hides the discount row. The text is still set, and the int cast truncates,
		// so 5.8 shows 立减5元优惠.
		if (order.getGiftMoney() == 0.0) {
			rela_aty_other_courier_order_detail_discount.setVisibility(View.GONE);
		}
		tv_other_courier_order_detail_discount.setText("立减" + (int) order.getGiftMoney() + "元优惠");
		// 如果订单是1小时的   显示   一小时单的图标，否则不显示
		if (order.getOneHour() == 1) {
			rela_aty_other_courier_order_detail_is_one_hour.setVisibility(View.VISIBLE);
		}
		// getXdDate must be a millisecond epoch count in decimal digits; otherwise Long.parseLong
		// throws NumberFormatException and onCreate ends there.
		Date date = new Date(Long.parseLong(order.getXdDate()));
		SimpleDateFormat myFmt = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		String orderDate = myFmt.format(date);
		tv_other_courier_order_detail_time.setText(orderDate);

		// The literal "null" in any address part is replaced with empty text on the order itself.
		// A province of "null" with city and street set therefore shows just city and street, and
		// the cleaned order is what later intents carry.
		if ("null".equals(order.getFromProvinceName())) {
			order.setFromProvinceName("");
		}
		if ("null".equals(order.getFromCityName())) {
			order.setFromCityName("");
		}
		if ("null".equals(order.getFromDistrictName())) {
			order.setFromDistrictName("");
		}
		if ("null".equals(order.getFromAddress())) {
			order.setFromAddress("");
		}
		tv_other_courier_order_detail_sender_address.setText(order.getFromProvinceName() + order.getFromCityName()
				+ order.getFromDistrictName() + order.getFromAddress());
		tv_other_courier_order_detail_sender_mobile.setText(order.getSenderTelephone());
		tv_other_courier_order_detail_sender_name.setText(order.getSenderName());

		// Same clean-up for the receiver's address parts before they are joined.
		if ("null".equals(order.getToProvinceName())) {
			order.setToProvinceName("");
		}
		if ("null".equals(order.getToCityName())) {
			order.setToCityName("");
		}
		if ("null".equals(order.getToDistrictName())) {
			order.setToDistrictName("");
		}
		if ("null".equals(order.getToAddress())) {
			order.setToAddress("");
		}
		tv_other_courier_order_detail_receive_address.setText(order.getToProvinceName() + order.getToCityName()
				+ order.getToDistrictName() + order.getToAddress());
		tv_other_courier_order_detail_receive_mobile.setText(order.getReceiverTelephone());
		tv_other_courier_order_detail_receive_name.setText(order.getReceiverName());
		// A missing note, "null", "备注:null", the placeholder texts and "无" all hide both the note
		// line and its divider; anything else is shown with the 备注: prefix.
		if (order.getContent() == null || order.getContent().equals("null") || "null".equals(order.getContent()) || order.getContent().equals("备注:null") || "填写备注信息".equals(order.getContent()) || "添加备注信息".equals(order.getContent()) || "无".equals(order.getContent())) {
			// 不显示
			tv_other_courier_order_detail_comment.setText(" ");
			tv_other_courier_order_detail_comment.setVisibility(View.GONE);
			view_other_order_detail_content_line.setVisibility(View.GONE);
		} else {
			tv_other_courier_order_detail_comment.setText("备注:" + order.getContent());
		}
		// 已录入的订单显示为已完成，否则显示寄件人位置
		if ("PICKED_INPUT".equals(order.getOrderStatus()) || "2".equals(order.getOrderStatus())) {
			tv_other_courier_order_detail_status.setTextColor(0xffdddddd);
			tv_other_courier_order_detail_status.setText("状态:已完成");
			rela_other_courier_order_detail_buttom.setVisibility(View.GONE);
			LogUtils.e("ExpressName", order.getInputExpressName());
			tv_other_courier_order_detail_info_company_name.setText(order.getInputExpressName() + ":" + order.getExpressOrderNo());
			LogUtils.e("courierDedatil", order.getGiftMoney() + "");
			tv_other_courier_order_detail_info_other_courier_order_detailNo.setText("修改");
			iv_other_courier_order_detail_place_icon.setVisibility(View.GONE);
			bt_other_courier_order_detail_status.setVisibility(View.GONE);
			//将距离显示为物流信息
			tv_other_courier_order_detail_is_complete.setText("物流信息");
			tv_other_courier_order_detail_order_company_name.setVisibility(View.GONE);
		} else {
			// Open orders show the last company name cached by the receiver through Config. They
			// set the link text to 查看寄件人位置, which enables the map jumps in onClick, and then fill
			// the distance label.
			tv_other_courier_order_detail_order_company_name.setVisibility(View.VISIBLE);
			tv_other_courier_order_detail_order_company_name.setText(Config.getCachedOrderExpressName(atyOtherCourierOrderDetail));
			tv_other_courier_order_detail_status.setTextColor(0xffff6100);
			tv_other_courier_order_detail_status.setText("状态:订单提交");
			tv_other_courier_order_detail_info_other_courier_order_detailNo.setText("查看寄件人位置");
			tv_other_courier_order_detail_is_complete.setText("地图");
			iv_other_courier_order_detail_place_icon.setVisibility(View.VISIBLE);
			setDistance();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.lay_my_other_courier_order_detail_back:
			finish();
			break;
		case R.id.tv_other_courier_order_detail_sender_mobile:
			telephone(order.getSenderTelephone());
			break;
		case R.id.tv_other_courier_order_detail_receive_mobile:
			telephone(order.getReceiverTelephone());
			break;
		case R.id.lay_detail_receiver_other_courier_order_detail_info:
			// The row opens the map only in the open-order layout, detected by the label text
			// setData chose; in the completed layout the click does nothing.
			if("查看寄件人位置".equals(tv_other_courier_order_detail_info_other_courier_order_detailNo.getText().toString())) {
				Intent intent = new Intent(atyOtherCourierOrderDetail, AtyMapView.class);
				intent.putExtra("orderObj", order);
				// Coordinates are passed as the order's raw string values, alongside the whole
				// order.
				intent.putExtra("addressLat", order.getAddressLat());
				intent.putExtra("addressLng", order.getAddressLng());
				startActivity(intent);
			}
			break;
		case R.id.tv_other_courier_order_detail_info_other_courier_order_detailNo:
			//已完成时重新录入单号，否则跳转到地图界面查看位置
			if("修改".equals(tv_other_courier_order_detail_info_other_courier_order_detailNo.getText().toString())) {
				new AlertDialog.Builder(atyOtherCourierOrderDetail).setTitle("录入单号").setMessage("重新录入订单号吗？").setPositiveButton("是", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// The static flag is set before CaptureActivity starts, marking this
						// launch as a re-entry, while the first-entry button below sets it to
						// false.
						AtyMyOrderComplete.isChange = true;
						Intent intent = new Intent(atyOtherCourierOrderDetail,CaptureActivity.class);
						intent.putExtra("orderObj", order);
						startActivity(intent);
					}
				}).setNegativeButton("否", null).show();
			} else {
				Intent intent = new Intent(atyOtherCourierOrderDetail, AtyMapView.class);
				intent.putExtra("orderObj", order);
				intent.putExtra("addressLat", order.getAddressLat());
				intent.putExtra("addressLng", order.getAddressLng());
				startActivity(intent);
			}
			break;
		case R.id.bt_other_courier_order_detail_status: //准备录入订单号，点击跳转
			// The entry button is visible only in the open-order layout, so this path always
			// starts a first entry with the current order.
			Intent intent = new Intent(atyOtherCourierOrderDetail, CaptureActivity.class);
			AtyMyOrderComplete.isChange = false;
			intent.putExtra("orderObj", order);
			startActivity(intent);
			break;
		default:
			break;
		}
	}

	/**
	 * Asks for confirmation first, then opens the dialer with the number filled in through
	 * ACTION_DIAL, which does not place the call by itself.
	 */
	private void telephone(final String mobile) {
		// 提示用户拨打
		new AlertDialog.Builder(atyOtherCourierOrderDetail).setTitle("拨打电话").setMessage("是否拨打电话").setPositiveButton("是", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				Intent intent = new Intent(Intent.ACTION_DIAL);
				intent.setData(Uri.parse("tel:" + mobile));
				startActivity(intent);
			}
		}).setNegativeButton("否", null).show();
	}

	/**
	 * 设置显示与寄件人的距离
	 */
	private void setDistance() {
		// Needs both coordinates to be something other than the literal "null". The distance is
		// computed only when no location result text is stored and a device location exists;
		// otherwise the stored text is shown as it is.
		if (!"null".equals(order.getAddressLng()) && !"null".equals(order.getAddressLat())) {
			if (MyApplication.mLocationResult == null && MyApplication.myLocation != null) {
				// parseDouble throws if either string is null or not a number.
				addressLat = Double.parseDouble(order.getAddressLat());
				addressLng = Double.parseDouble(order.getAddressLng());
				// 得到我的位置和订单初始化位置之间的距离
				LatLng courierCoords = new LatLng(MyApplication.myLocation.getLatitude(), MyApplication.myLocation.getLongitude());
				LatLng orderCoords = new LatLng(addressLat, addressLng);
				// DistanceUtil returns the straight-line distance in metres between the courier's
				// location and the sender's coordinates.
				double distance = DistanceUtil.getDistance(courierCoords, orderCoords);
				DecimalFormat df = new DecimalFormat("0.00");
				// Under 1000 m the label shows metres with two decimals, so 512.3 becomes
				// 距离512.30米. The span runs from just after 离 up to 米, so only the number is
				// coloured.
				if(distance < 1000.0) {
					String disInfo = "距离" + df.format(distance) + "米";
					SpannableStringBuilder style = new SpannableStringBuilder(disInfo);
					ForegroundColorSpan yellowSpan = new ForegroundColorSpan(0xffd2691e);
					style.setSpan(yellowSpan, (disInfo.indexOf("离")+1), disInfo.indexOf("米"), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					tv_other_courier_order_detail_info_company_name.setText(style);
				} else {
					// Rounds to tenths of a kilometre before formatting. For 2345 m, 23.45 rounds
					// to 23 and divides to 2.3, which formats as 2.30, so the label reads 距离2.30千米
					// with the span over 2.30.
					String dis = df.format(Math.round(distance / 100)/10.0);
					String disInfo = "距离"+ dis +"千米";
					SpannableStringBuilder style = new SpannableStringBuilder(disInfo);
					ForegroundColorSpan yellowSpan = new ForegroundColorSpan(0xffd2691e);
					style.setSpan(yellowSpan, (disInfo.indexOf("离")+1), disInfo.indexOf("千"), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					tv_other_courier_order_detail_info_company_name.setText(style);
				}
			} else {
				tv_other_courier_order_detail_info_company_name.setText(MyApplication.mLocationResult);
			}
		} else {
			tv_other_courier_order_detail_info_company_name.setText("未获取到地理位置");
		}
	}

	/**
	 * 注册广播
	 */
	private void regesterReceiver() {
		// Registered in onCreate and unregistered in onDestroy. The pair must stay matched,
		// because unregisterReceiver throws for a receiver that is not registered.
		orderDeatailReceiver = new OrderOhterCourierDetailReceiver();
		IntentFilter orderDetailfilter = new IntentFilter();
		orderDetailfilter.addAction(OrderFragment.ORDER_FILTER);
		registerReceiver(orderDeatailReceiver, orderDetailfilter); // 注册广播接收者
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	/**
	 * 统计时长调用开始
	 */
	@Override
	public void onResume() {
		super.onResume();
		// Page start and resume here pair with page end and pause in onPause, so the analytics
		// duration covers only the time the page is in the foreground.
		MobclickAgent.onPageStart(TAG);
		MobclickAgent.onResume(this);
	}

	/**
	 * 统计时长调用结束
	 */
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(TAG);
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onDestroy() {
		// Unregisters first, then clears the static reference only if it still points here. A
		// newer instance created before this one is destroyed keeps its own reference.
		unregisterReceiver(orderDeatailReceiver);
		if (atyOtherCourierOrderDetail == this) {
			atyOtherCourierOrderDetail = null;
		}
		super.onDestroy();
	}

	/**
	 * 广播接收者，用于刷新录入的单号信息
	 */
	public class OrderOhterCourierDetailReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			// Extras missing from the broadcast come back as null, and then the writes below store
			// null into the order.
			if (intent.getAction().equals(OrderFragment.ORDER_FILTER)) {
				String completeCompanyName = intent.getStringExtra("completeCompanyName");
				String completeExpressNo = intent.getStringExtra("completeExpressNo");
				String completeExpressId = intent.getStringExtra("completeExpressId");
				// Company, number and company id are written into order before the label changes,
				// so later intents from onClick carry the new values.
				order.setExpressOrderNo(completeExpressNo);
				order.setInputExpressName(completeCompanyName);
				order.setExpressCompanyId(completeExpressId);
				// A number that is the literal "null" shows 无. Only when both company and number
				// are real is the company cached through Config, which setData reads for open
				// orders, and the label set to company:number.
				if("null".equals(completeExpressNo)) {
					tv_other_courier_order_detail_info_company_name.setText("无");
				}
				if (!"null".equals(completeCompanyName) && !"null".equals(completeExpressNo)) {
					LogUtils.e(TAG, completeCompanyName + completeExpressNo);
					Config.cacheOrderExpressName(atyOtherCourierOrderDetail, completeCompanyName);
					tv_other_courier_order_detail_info_company_name.setText(completeCompanyName + ":" + completeExpressNo);
				}
			}
		}
	}
}
