/*
 * Shows one courier order, taken from the launching intent's "orderObj" extra, and lets the
 * courier act on it. setData fills the labels and takes one of two paths. If the status says an
 * express number was entered, it shows that number as a QR code and offers to edit it. Otherwise
 * it shows the distance from the device to the sender. A row of at most three photo thumbnails
 * comes from remote URLs and from local database rows; each new camera shot goes to UploadService
 * and may prompt for a price that SetOrderPriceDAO submits. Bluetooth printing picks a device,
 * connects through JQ_BT_CTL, and polls in SUB_THREAD, which posts to MY_HANDER; that handler runs
 * printView, and printView asks through handler whether the slip came out. OrderDetailReceiver
 * patches the express name and number when they are recorded elsewhere.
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
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.DistanceUtil;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;
import com.calrator.app.Config;
import com.calrator.app.MyApplication;
import com.calrator.app.R;
import com.calrator.camera.CameraActivity;
import com.calrator.db.MyImagesDBHelper;
import com.calrator.entity.CourierPositionInfo;
import com.calrator.entity.MyFile;
import com.calrator.entity.Order;
import com.calrator.fragment.OrderFragment;
import com.calrator.net.base.BaseDAO;
import com.calrator.net.base.BaseDAOListener;
import com.calrator.net.base.BaseRequest;
import com.calrator.net.dao.SetOrderPriceDAO;
import com.calrator.scan.activity.CaptureActivity;
import com.calrator.service.UploadService;
import com.calrator.util.BitmapUtil;
import com.calrator.util.Tools;
import com.calrator.view.InputDollarDialog;
import com.calrator.view.zoom.SimpleSampleActivity;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;
import com.zh.jqtek.JQ_BT_ACTIVITY;
import com.zh.jqtek.JQ_BT_CTL;
import com.zh.jqtek.JQ_JPL_CMD;
import com.zh.jqtek.JQ_TYPE;

import java.lang.ref.WeakReference;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Hashtable;
import java.util.List;

/**
 * Serves as click listener for every view wired in onCreate, as the price dialog's InputListener
 * and as the listener for the price request's success and failure callbacks.
 */
public class AtyMyOrderDetail extends Activity implements View.OnClickListener,
		InputDollarDialog.InputListener, BaseDAOListener {

	private TextView tv_order_detail_receive_mobile;
	private TextView tv_order_detail_sender_mobile;
	private LinearLayout lay_my_order_detail_back;
	/**
	 * Filled by setData from the intent; most methods assume it is non-null once onCreate has run,
	 * and the receiver, printView and the price callbacks change it in place.
	 */
	private Order order;
	private TextView tv_order_detail_sender_address;
	private TextView tv_order_detail_sender_name;
	private TextView tv_order_detail_receive_address;
	private TextView tv_order_detail_receive_name;
	private Button bt_order_detail_status;
	private TextView tv_order_detail_comment;
	private Button bt_order_bluetooth_print;
	private TextView tv_my_order_detail_no;
	private OrderDetailReceiver orderDeatailReceiver;
	private TextView tv_order_detail_status;
	private TextView tv_order_detail_company_name;
	private TextView tv_order_detail_time;
	private TextView tv_order_detail_info_company_name;
	private TextView tv_order_detail_info_orderNo;
	private LinearLayout lay_detail_receiver_order_info;
	/**
	 * String form of the order id, assigned both in setData and again in onCreate.
	 */
	private String orderId;
	private TextView tv_order_detail_take_photos;
	private LinearLayout images_layout;
	private LinearLayout aty_my_order_detail_linear_company_info;
	private TextView aty_my_order_detail_tv_company_info;
	private TextView aty_order_detail_order_tv_money;
	private LinearLayout aty_order_detail_order_linear_money;
	private RelativeLayout rela_aty_order_detail_discount;
	private TextView tv_aty_order_detail_discount;
	private TextView tv_order_detail_is_complete;
	private TextView tv_order_detail_order_company_name;
	private static final int REQUESTCODE_PHOTO = 102;
	private RelativeLayout rela_order_detail_buttom;
	private ImageView iv_order_detail_place_icon;
	/**
	 * Sender coordinates parsed from the order's string fields; they are left at 0.0 when the
	 * order holds the literal "null".
	 */
	private double addressLat;
	private double addressLng;
	/**
	 * Device position copied from MyApplication.myLocation in setDistance; the map screen receives
	 * these under the "addressLat"/"addressLng" keys.
	 */
	private double lat;
	private double lng;
	/**
	 * Starts empty rather than null so the photo-limit checks can read its length before any
	 * remote photos are loaded.
	 */
	private String[] urlArray = new String[] {};
	/**
	 * Holds the thumbnail view most recently created by addImage.
	 */
	private ImageView imageView;
	private SetOrderPriceDAO setOrderPriceDAO;
	private InputDollarDialog inputDialog;
	/**
	 * Price entered in the dialog during this visit; 0 means none, and it is reset to 0 when the
	 * request fails so the dialog can appear again.
	 */
	private int dollar;
	private View view_my_order_detail_content_line;
	private RelativeLayout rela_aty_order_detail_is_one_hour;
	private ImageView img_code;
	/**
	 * Width and height in pixels requested from the QR encoder; also used to centre a portrait on
	 * the code.
	 */
	private final int QRCODE_SIZE = 250;
	private static String TAG = "AtyMyOrderDetail";
	/**
	 * Back-key timing pair read by onKeyDown: the gap in milliseconds and the time of the last
	 * accepted press.
	 */
	private long waitTime = 2000;
	private long touchTime;
	public static AtyMyOrderDetail myOrderDetailActivity;
	/**
	 * Logo for printing; printView loads it from the default_logo_company drawable the first time
	 * it is null.
	 */
	Bitmap bitmap;
	
	/**
	 * Printer address returned by the device picker; while null, each print path opens the picker
	 * instead of connecting.
	 */
	String mBtAddress = null;
	static String mBtName = null;
	/**
	 * Current printer connection; each new attempt disconnects the old one first, and finish()
	 * disconnects it.
	 */
	JQ_BT_CTL mBtManagement = null;
	MY_HANDER mHander = null;
	/**
	 * Values for Message.what that SUB_THREAD sends to MY_HANDER.
	 */
	public final int BT_CONNECTED = 1;
	public final int CONNECT_FAILED = 0;
	/**
	 * Set true once the user confirms a successful print; it only decides whether the print button
	 * reads as a reprint.
	 */
	public boolean printFlag = false;
	private AlertDialog.Builder mSimpleAlertDialogFial;

	final int REQUESTCODE_BLUETOOTH_ADDRESS = 100;
	final int REQUESTCODE_SCAN = 101;
	public CourierPositionInfo courierPosition = new CourierPositionInfo();

    @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Static reference to the live instance, cleared when the screen is destroyed.
		myOrderDetailActivity = this;
		setContentView(R.layout.aty_my_order_detail);

		MyApplication.getInstance().addActivity(this);
		// initView must run before setData because setData writes into the views, and setData must
		// run before the next line because it is what assigns order.
		initView();
		regesterReceiver();
		setData();
		orderId = order.getId() + "";
		// Caches this order id in Config so other components can read which order is open.
		Config.cacheCourierOrderId(getApplicationContext(), orderId);
		lay_my_order_detail_back.setOnClickListener(this);
		tv_order_detail_sender_mobile.setOnClickListener(this);
		tv_order_detail_receive_mobile.setOnClickListener(this);
		bt_order_bluetooth_print.setOnClickListener(this);
		bt_order_detail_status.setOnClickListener(this);
		tv_order_detail_take_photos.setOnClickListener(this);
		tv_order_detail_info_orderNo.setOnClickListener(this);
		lay_detail_receiver_order_info.setOnClickListener(this);
		// Starts the upload service without extras; addImage later sends it individual files.
		Intent i = new Intent(this, UploadService.class);
		startService(i);
	}

	/**
	 * find views
	 */
	public void initView() {

		tv_order_detail_sender_address = (TextView) findViewById(R.id.tv_order_detail_sender_address);
		tv_order_detail_sender_mobile = (TextView) findViewById(R.id.tv_order_detail_sender_mobile);
		tv_order_detail_sender_name = (TextView) findViewById(R.id.tv_order_detail_sender_name);

		tv_order_detail_receive_address = (TextView) findViewById(R.id.tv_order_detail_receive_address);
		tv_order_detail_receive_mobile = (TextView) findViewById(R.id.tv_order_detail_receive_mobile);
		tv_order_detail_receive_name = (TextView) findViewById(R.id.tv_order_detail_receive_name);

		bt_order_detail_status = (Button) findViewById(R.id.bt_order_detail_status);
		tv_order_detail_comment = (TextView) findViewById(R.id.tv_order_detail_comment);

		lay_my_order_detail_back = (LinearLayout) findViewById(R.id.lay_my_order_detail_back);
		bt_order_bluetooth_print = (Button) findViewById(R.id.bt_order_bluetooth_print);
		tv_my_order_detail_no = (TextView) findViewById(R.id.tv_my_order_detail_no);
		tv_order_detail_status = (TextView) findViewById(R.id.tv_order_detail_status);
		tv_order_detail_company_name = (TextView) findViewById(R.id.tv_order_detail_company_name);
		tv_order_detail_time = (TextView) findViewById(R.id.tv_order_detail_time);
		tv_order_detail_info_company_name = (TextView) findViewById(R.id.tv_order_detail_info_company_name);
		tv_order_detail_info_orderNo = (TextView) findViewById(R.id.tv_order_detail_info_orderNo);
		lay_detail_receiver_order_info = (LinearLayout) findViewById(R.id.lay_detail_receiver_order_info);
		tv_order_detail_take_photos = (TextView) findViewById(R.id.tv_order_detail_take_photos);
		images_layout = (LinearLayout) findViewById(R.id.images_layout);
		tv_order_detail_is_complete = (TextView) findViewById(R.id.tv_order_detail_is_complete);
		tv_aty_order_detail_discount = (TextView) findViewById(R.id.tv_aty_order_detail_discount);
		iv_order_detail_place_icon = (ImageView) findViewById(R.id.iv_order_detail_place_icon);
		rela_order_detail_buttom = (RelativeLayout) findViewById(R.id.rela_order_detail_buttom);
		rela_aty_order_detail_discount = (RelativeLayout) findViewById(R.id.rela_aty_order_detail_discount);
		rela_aty_order_detail_is_one_hour = (RelativeLayout) findViewById(R.id.rela_aty_order_detail_is_one_hour);
		view_my_order_detail_content_line = findViewById(R.id.view_my_order_detail_content_line);
		tv_order_detail_order_company_name = (TextView) findViewById(R.id.tv_order_detail_order_company_name);
		aty_my_order_detail_linear_company_info = (LinearLayout) findViewById(R.id.aty_my_order_detail_linear_company_info);
		aty_order_detail_order_linear_money = (LinearLayout) findViewById(R.id.aty_order_detail_order_linear_money);
		aty_my_order_detail_tv_company_info = (TextView) findViewById(R.id.aty_my_order_detail_tv_company_info);
		aty_order_detail_order_tv_money = (TextView) findViewById(R.id.aty_order_detail_order_tv_money);
		img_code = (ImageView) findViewById(R.id.img_code);


	}

	/**
	 * get info from intent deal with view
	 */
	@SuppressLint("SimpleDateFormat")
	public void setData() {
		// The label depends on printFlag, which is false on a fresh instance.
		if (printFlag){
			bt_order_bluetooth_print.setText("再次打印");
		}else{
			bt_order_bluetooth_print.setText("蓝牙打印");
			
		}
		order = (Order) getIntent().getSerializableExtra("orderObj");
		// Remote photos are added first so that the local loader's "already three" check sees
		// them.
		getImagesFromRemote();
		getImagesFromLocal();
		tv_my_order_detail_no.setText("订单号:" + order.getOrderNo());
		
		if (order.getGiftMoney() == 0) {
			rela_aty_order_detail_discount.setVisibility(View.GONE);
		} else {
			rela_aty_order_detail_discount.setVisibility(View.VISIBLE);
			// Casting to int drops the fraction for display, e.g. 5.0 becomes "立减5元优惠".
			tv_aty_order_detail_discount.setText("立减"
					+ (int) order.getGiftMoney() + "元优惠");
		}
		// Any value other than 1 leaves the one-hour badge as the layout defines it.
		if (order.getOneHour() == 1) {
			rela_aty_order_detail_is_one_hour.setVisibility(View.VISIBLE);
		}
		if (order.getCompanyUser() != null) {
			aty_my_order_detail_linear_company_info.setVisibility(View.VISIBLE);
			aty_my_order_detail_tv_company_info.setText("企业代码:"
					+ order.getCompanyUser().getCompanyCode() + " "
					+ order.getCompanyUser().getCompanyName());
		} else {
			aty_my_order_detail_linear_company_info.setVisibility(View.GONE);
		}
		// A price of exactly 0.0 is treated as "not set yet" and hides the amount row.
		if (order.getOrderPrice() == 0.0) {
			aty_order_detail_order_linear_money.setVisibility(View.GONE);
		} else {
			aty_order_detail_order_linear_money.setVisibility(View.VISIBLE);
			aty_order_detail_order_tv_money.setText("金额:"
					+ order.getOrderPrice() + "元");
		}
		// The server side sends absent text as the literal string "null", so it is handled like a
		// real null here and below.
		if ("null".equals(order.getNetsiteName())
				|| order.getNetsiteName() == null) {
			tv_order_detail_company_name.setText("");
		} else {
			tv_order_detail_company_name.setText(order.getNetsiteName());
		}
		// getXdDate holds epoch milliseconds as text; a non-numeric value makes parseLong throw
		// during setup.
		Date date = new Date(Long.parseLong(order.getXdDate()));
		SimpleDateFormat myFmt = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		String orderDate = myFmt.format(date);
		tv_order_detail_time.setText(orderDate);
		orderId = order.getId() + "";

		// The literal "null" address parts are replaced inside the order itself, so the later
		// concatenation here and in printView does not print the word.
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
		tv_order_detail_sender_address.setText(order.getFromProvinceName()
				+ order.getFromCityName() + order.getFromDistrictName()
				+ order.getFromAddress());
		tv_order_detail_sender_mobile.setText(order.getSenderTelephone());
		tv_order_detail_sender_name.setText(order.getSenderName());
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
		tv_order_detail_receive_address.setText(order.getToProvinceName()
				+ order.getToCityName() + order.getToDistrictName()
				+ order.getToAddress());
		tv_order_detail_receive_mobile.setText(order.getReceiverTelephone());
		tv_order_detail_receive_name.setText(order.getReceiverName());
		System.out.println(order.getContent() + "备注信息。。。");
		// Null, the literal "null" and placeholder prompts all count as "no remark", which hides
		// both the remark and its divider line.
		if (order.getContent() == null
				|| order.getContent().equals("null")
				|| "null".equals(order.getContent())
				|| order.getContent().equals("备注:null")
				|| "填写备注信息".equals(order.getContent())
				|| "添加备注信息".equals(order.getContent())
				|| "无".equals(order.getContent())) {
			tv_order_detail_comment.setText(" ");
			tv_order_detail_comment.setVisibility(View.GONE);
			view_my_order_detail_content_line.setVisibility(View.GONE);
		} else {

			tv_order_detail_comment.setText("备注:" + order.getContent());
		}

		// Status "PICKED_INPUT" or "2" selects the completed layout; anything else selects the
		// submitted layout.
		if ("PICKED_INPUT".equals(order.getOrderStatus())
				|| "2".equals(order.getOrderStatus())) {// 已经录入单号
			tv_order_detail_info_company_name.setText(order
					.getInputExpressName() + ":" + order.getExpressOrderNo());
			tv_order_detail_status.setTextColor(0xffdddddd);
			tv_order_detail_status.setText("状态:已完成");
			lay_detail_receiver_order_info.setVisibility(View.VISIBLE);
			tv_order_detail_info_orderNo.setText("修改");
			bt_order_detail_status.setVisibility(View.GONE);
            // The cast needs the print button's parent to be a RelativeLayout; the button is
            // widened to 300 px and centred once the status button is hidden.
            android.widget.RelativeLayout.LayoutParams p = (RelativeLayout.LayoutParams)bt_order_bluetooth_print.getLayoutParams();
            p.width = 300; 
            p.setMargins(0, 0, 0, 0);
            bt_order_bluetooth_print.setLayoutParams(p);
            bt_order_bluetooth_print.setGravity(Gravity.CENTER);
			rela_order_detail_buttom.setGravity(Gravity.CENTER);

			iv_order_detail_place_icon.setVisibility(View.GONE);
			tv_order_detail_is_complete.setText("物流信息");
			tv_order_detail_order_company_name.setVisibility(View.GONE);
			// Encodes the express number into a QR image; if encoding fails, the image is cleared
			// because the helper returns null.
			img_code.setImageBitmap(createQRCodeBitmap(order.getExpressOrderNo()));

		} else {
			tv_order_detail_order_company_name.setVisibility(View.VISIBLE);
			// In the submitted state the carrier name comes from the one cached by
			// OrderDetailReceiver, not from the order.
			if ("null".equals(Config.getCachedOrderExpressName(AtyMyOrderDetail.this))
					|| Config.getCachedOrderExpressName(AtyMyOrderDetail.this) == null) {
				tv_order_detail_order_company_name.setText("");
			} else {
				tv_order_detail_order_company_name
						.setText(Config.getCachedOrderExpressName(AtyMyOrderDetail.this));
			}
			// This label text acts as state: onClick compares against it to decide between opening
			// the map and editing the number.
			tv_order_detail_info_orderNo.setText("查看寄件人位置");
			tv_order_detail_is_complete.setText("地图");
			iv_order_detail_place_icon.setVisibility(View.VISIBLE);
			tv_order_detail_status.setTextColor(0xffff6100);
			tv_order_detail_status.setText("状态:订单提交");
			// Coordinates are parsed only when neither is the literal "null"; any other
			// non-numeric text makes parseDouble throw.
			if (!"null".equals(order.getAddressLng())
					&& !"null".equals(order.getAddressLat())) {
				addressLat = Double.parseDouble(order.getAddressLat());
				addressLng = Double.parseDouble(order.getAddressLng());
				setDistance();
			}

		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Reports the order id and the possibly updated price back to the caller before closing.
		case R.id.lay_my_order_detail_back:
			Intent it = new Intent();
			it.putExtra("orderId", order.getId());
			it.putExtra("orderPrice", order.getOrderPrice());
			setResult(Activity.RESULT_OK, it);
			finish();
			break;
		case R.id.tv_order_detail_take_photos:// 拍照
			// Photos are allowed only while both the thumbnail count and the remote URL count are
			// below three; the file name is the order number plus the next index, e.g. order
			// "A100" with one thumbnail gives "A1002".
			if (order.getOrderNo() != null) {
				if (images_layout.getChildCount() < 3 && urlArray.length < 3) {
					Intent intent1 = new Intent();
					intent1.setClass(this, CameraActivity.class);
					String imageName = order.getOrderNo()
							+ String.valueOf(images_layout.getChildCount() + 1);
					intent1.putExtra("imageName", imageName);
					startActivityForResult(intent1, REQUESTCODE_PHOTO);
				} else {
					Toast.makeText(this, "最多拍摄3张", Toast.LENGTH_SHORT)
							.show();
					return;
				}

			}
			break;
		case R.id.tv_order_detail_sender_mobile:
			telephone(order.getSenderTelephone());
			break;
		case R.id.tv_order_detail_receive_mobile:
			telephone(order.getReceiverTelephone());
			break;
		// Only opens the map while the row is in the submitted state, which the label text
		// identifies.
		case R.id.lay_detail_receiver_order_info:
			if ("查看寄件人位置".equals(tv_order_detail_info_orderNo.getText()
					.toString())) {
				Intent intent1 = new Intent(this,
						com.calrator.aty.AtyMapView.class);
				intent1.putExtra("orderObj", order);
				startActivity(intent1);
			}

			break;
		case R.id.tv_order_detail_info_orderNo:

			// "修改" appears only in the completed state; after confirmation the scanner is opened
			// with isChange set true so it treats the scan as an edit.
			if ("修改".equals(tv_order_detail_info_orderNo.getText().toString())) {

				new AlertDialog.Builder(this).setTitle("录入单号")
						.setMessage("重新录入订单号吗？")
						.setPositiveButton("是", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
												int which) {

								Intent intent = new Intent(
										AtyMyOrderDetail.this,
										CaptureActivity.class);
								AtyMyOrderComplete.isChange = true;
								intent.putExtra("orderObj", order); // 传值
								startActivityForResult(intent, 0);
							}
						}).setNegativeButton("否", null).show();
			} else {
				// Passes the device position, not the sender position, under the address keys.
				Intent intent1 = new Intent(this,
						com.calrator.aty.AtyMapView.class);
				intent1.putExtra("orderObj", order);
				intent1.putExtra("addressLat", lat);
				intent1.putExtra("addressLng", lng);
				startActivity(intent1);
			}
			break;
		case R.id.bt_order_detail_status:
			// Acts only while the button carries the "录入单号" text; isChange false marks a first
			// entry rather than an edit.
			if ("录入单号".equals(bt_order_detail_status.getText().toString())) {
				AtyMyOrderComplete.isChange = false;
				scanInputOrderNo();
			}
			break;
		case R.id.bt_order_bluetooth_print:
			// With no stored address, or the picker's "No Bonded Devices" placeholder, the user is
			// sent to the picker. Otherwise the old link is dropped, a fresh connect is started
			// and SUB_THREAD polls for the result; any exception falls back to the picker.
			new AlertDialog.Builder(this)
			.setTitle("蓝牙打印")
			.setMessage("您确定要进行打印吗？")
			.setPositiveButton("马上打印",
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog,
								int which) {
							if (mBtAddress == null) {
								Intent myIntent = new Intent(
										AtyMyOrderDetail.this,
										JQ_BT_ACTIVITY.class);
								startActivityForResult(myIntent,
										REQUESTCODE_BLUETOOTH_ADDRESS);
							} else if (mBtAddress
									.equals("No Bonded Devices")) {
								Intent myIntent = new Intent(
										AtyMyOrderDetail.this,
										JQ_BT_ACTIVITY.class);
								startActivityForResult(myIntent,
										REQUESTCODE_BLUETOOTH_ADDRESS);
							} else {
								System.out.println(mBtAddress
										+ "=========mBtAddress=========");
								try {
									if (mBtManagement != null)
										mBtManagement.bt_disconnect();
									mBtManagement = new JQ_BT_CTL();
									int bt_connect = mBtManagement.bt_connect(mBtAddress);
									System.out.println(bt_connect + "========bt_connect=============");
									mHander = new MY_HANDER(
											AtyMyOrderDetail.this);
									SUB_THREAD SubThread = new SUB_THREAD();
									SubThread.start();
								} catch (Exception e) {
									Intent myIntent = new Intent(
											AtyMyOrderDetail.this,
											JQ_BT_ACTIVITY.class);
									startActivityForResult(
											myIntent,
											REQUESTCODE_BLUETOOTH_ADDRESS);
									e.printStackTrace();
								}

							}
						}
					}).setNegativeButton("取消打印", null).show();
				break;
		default:
			break;
		}
	}

	/**
	 * 拨打电话
	 * 
	 * @param mobile
	 *            电话
	 */
	private void telephone(final String mobile) {
		// ACTION_DIAL only opens the dialer with the number filled in; the user still has to place
		// the call.
		new AlertDialog.Builder(this).setTitle("拨打电话")
				.setMessage("是否拨打电话")
				.setPositiveButton("是", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						Intent intent = new Intent(Intent.ACTION_DIAL);
						intent.setData(Uri.parse("tel:" + mobile));
						startActivity(intent);
					}
				}).setNegativeButton("否", null).show();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		// Results other than RESULT_OK, such as a cancelled picker or camera, are ignored
		// entirely.
		if (resultCode == RESULT_OK) {
			if (resultCode == 200) {
				Bundle bundle = data.getExtras();
				String scanResult = bundle.getString("result");
				System.out.println(scanResult + "========atyMyDetailResult======");
			}
			switch (requestCode) {

			case REQUESTCODE_BLUETOOTH_ADDRESS:

				if (resultCode == RESULT_OK) {
					// The extra keys must match the picker's spelling exactly, including
					// "Adrress".
					mBtName = data.getStringExtra("Bluetooth Device Name");
					mBtAddress = data.getStringExtra("Bluetooth Device Adrress");
					// Connects only for a real address; empty text and the picker's placeholder
					// messages are filtered out.
					if (mBtAddress != null && !"".equals(mBtAddress) && !"No Bonded Devices".equals(mBtAddress) && !"No availabel devices!".equals(mBtAddress) && !"vailabel devices!".equals(mBtAddress)){
						System.out.println(mBtAddress + "===========mBtAddress==============");
						mBtManagement = new JQ_BT_CTL();
						mBtManagement.bt_connect(mBtAddress);
						mHander = new MY_HANDER(this);
						SUB_THREAD SubThread = new SUB_THREAD();
						SubThread.start();
					}
				}
				break;
			case REQUESTCODE_PHOTO:

				// Checks the three-photo limit again, since thumbnails may have been added while
				// the camera was open.
				if (images_layout.getChildCount() == 3 || urlArray.length >= 3) {
					return;
				}
				String path = data.getStringExtra("path");
				addImage(path);

				break;
			default:
				break;
			}

		}
	}

	/**
	 * Created on the main thread, so its messages are handled there and can touch views and start
	 * printing.
	 */
	class MY_HANDER extends Handler {
		private WeakReference<Activity> mmAcitivity;

		@SuppressLint("HandlerLeak")
		MY_HANDER(Activity activity) {
			mmAcitivity = new WeakReference<Activity>(activity);
		}

		@Override
		public void handleMessage(Message msg) {

			// On success the job prints at once; on failure the user is offered the picker again.
			if (msg.what == BT_CONNECTED) {
				System.out.println("连接成功！！！！");
				printOrder();
			} else {
				System.out.println("连接失败！！！！");
				
				// Skips the dialog if the screen is closing, since showing it then would fail.
				if (!isFinishing()) {
					mSimpleAlertDialogFial = new AlertDialog.Builder(AtyMyOrderDetail.this)
							.setTitle("温馨提示")
							.setMessage("连接打印机失败，是否重新连接？")
							.setPositiveButton("确定",
									new DialogInterface.OnClickListener() {
										@Override
										public void onClick(DialogInterface dialog,
												int which) {
											// Both answers reopen the picker, so a failed
											// connection always leads to choosing a device again.
											if (mBtAddress == null) {
												Intent myIntent = new Intent(
														AtyMyOrderDetail.this,
														JQ_BT_ACTIVITY.class);
												startActivityForResult(myIntent,
														REQUESTCODE_BLUETOOTH_ADDRESS);
											} else {
												Intent myIntent = new Intent(
														AtyMyOrderDetail.this,
														JQ_BT_ACTIVITY.class);
												startActivityForResult(myIntent,
														REQUESTCODE_BLUETOOTH_ADDRESS);

											}
										}
									}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
										@Override
										public void onClick(DialogInterface dialog,
												int which) {
								
										}
									});
					mSimpleAlertDialogFial.create().show();
				}
			}
		}
	}

	/**
	 * Handles only code 1002, which printView sends after both pages are written.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			Log.e("msg", msg.what + "");
			switch (msg.what) {
			case 1002:
				if (!isFinishing()) {
					final AlertDialog mSimpleAlertDialog = new AlertDialog.Builder(AtyMyOrderDetail.this)
							.setTitle("温馨提示")
							.setMessage("是否打印单据成功？")
							.setNegativeButton("否",new DialogInterface.OnClickListener() {
										@Override
										public void onClick(DialogInterface dialog,
												int which) {
											// The "否" answer offers a reconnect: the picker if no
											// address is stored, otherwise a fresh connect
											// followed by polling as in onClick.
											final AlertDialog mSimpleAlertDialog = new AlertDialog.Builder(AtyMyOrderDetail.this)
											.setTitle("温馨提示")
											.setMessage("是否连接打印机打印单据？")
											.setPositiveButton("是",new DialogInterface.OnClickListener() {
															@Override
															public void onClick(DialogInterface dialog,
																	int which) {
																if (mBtAddress == null) {
																	Intent myIntent = new Intent(
																			AtyMyOrderDetail.this,
																			JQ_BT_ACTIVITY.class);
																	startActivityForResult(
																			myIntent,
																			REQUESTCODE_BLUETOOTH_ADDRESS);
																} else {																
																	if (mBtManagement != null)
																		mBtManagement.bt_disconnect();
																	mBtManagement = new JQ_BT_CTL();
																	mBtManagement.bt_connect(mBtAddress);
																	mHander = new MY_HANDER(
																			AtyMyOrderDetail.this);
																	SUB_THREAD SubThread = new SUB_THREAD();
																	SubThread.start();
																}
															}
														}).setNegativeButton("否",new  DialogInterface.OnClickListener() {
																@Override
																public void onClick(DialogInterface dialog,
																		int which) {
													
																}
															}).create();
											mSimpleAlertDialog.show();
										}
									}).setPositiveButton("是",new DialogInterface.OnClickListener() {
										@Override
										public void onClick(DialogInterface dialog,
												int which) {
											// Confirming success switches the button to the
											// reprint label and records it in printFlag.
											bt_order_bluetooth_print.setText("再次打印");
											printFlag=true;
										}
									}).create();
					mSimpleAlertDialog.show();
				}			
				break;
			}
		}
	};

	/**
	 * 从网络获取到图片
	 */
	private void getImagesFromRemote() {
		// Photo URLs arrive as one comma-separated string of relative paths; each is prefixed with
		// BaseRequest.baseImageURL.
		String orderPhotoUrl = order.getPhotoUrls();
		if (orderPhotoUrl != null && !orderPhotoUrl.isEmpty()
				&& !orderPhotoUrl.equals("null")) {
			urlArray = orderPhotoUrl.split(",");
			for (int i = 0; i < urlArray.length; i++) {
				ImageView imageView = new ImageView(AtyMyOrderDetail.this);
				// Each thumbnail is an 80 dp square with a 10 dp left gap; the same sizing is used
				// for local and new photos.
				LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(Tools.dip2px(this, 80),
						Tools.dip2px(this, 80));
				p.leftMargin = Tools.dip2px(this, 10);
				imageView.setLayoutParams(p);
				imageView.setScaleType(ImageView.ScaleType.FIT_XY);
				ImageLoader.getInstance().displayImage(
						BaseRequest.baseImageURL + urlArray[i], imageView);
				// The tag carries the full URL so the click listener can hand it to the zoom
				// viewer.
				imageView.setTag(BaseRequest.baseImageURL + urlArray[i]);
				imageView.setOnClickListener(new ImageOnClickListener());
				images_layout.addView(imageView);
			}
		}
	}

	/**
	 * 从本地数据库获取图片
	 */
	private void getImagesFromLocal() {
		// Local rows are loaded only when the row is not already full with remote photos.
		if (images_layout.getChildCount() != 3) {

			// Rows are matched by the cached courier id together with the order number.
			List<MyFile> list = MyImagesDBHelper.getInstance(this)
					.selectImagesByOrderNo(Config.getCachedCourierId(this),
							order.getOrderNo());

			System.out.println("加载本地图片数量:" + list.size());

			for (MyFile myfile : list) {
				System.out.println("加载本地图片:" + myfile.getPath());
				ImageView imageView = new ImageView(AtyMyOrderDetail.this);
				LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(Tools.dip2px(this, 80),
						Tools.dip2px(this, 80));
				p.leftMargin = Tools.dip2px(this, 10);
				imageView.setLayoutParams(p);
				// For local files the tag is the file path rather than a URL.
				imageView.setTag(myfile.getPath());
				imageView.setScaleType(ImageView.ScaleType.FIT_XY);
				imageView.setImageBitmap(BitmapUtil.createImageThumbnail(myfile
						.getPath()));
				imageView.setOnClickListener(new ImageOnClickListener());
				images_layout.addView(imageView);
			}

		}
	}

	private void addImage(String path) {
		System.out.println("添加图片到布局:" + path);
		Intent intent = new Intent(AtyMyOrderDetail.this, UploadService.class);
		intent.putExtra("orderid", order.getOrderNo());
		intent.putExtra("filePath", path);
		// Only the first photo of an empty row sends the current time in milliseconds; later
		// photos send an empty "time" string.
		if (images_layout.getChildCount() == 0) {
			intent.putExtra("time", System.currentTimeMillis() + "");
		} else {
			intent.putExtra("time", "");
		}
		// The upload is started before the thumbnail is built, so it proceeds even if building the
		// thumbnail throws.
		startService(intent);
		Bitmap bitmap = null;
		try {
			bitmap = BitmapUtil.createImageThumbnail(path);
			imageView = new ImageView(AtyMyOrderDetail.this);
			imageView.setTag(path);
			LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(Tools.dip2px(this, 80),
					Tools.dip2px(this, 80));
			p.leftMargin = Tools.dip2px(this, 10);
			imageView.setLayoutParams(p);
			imageView.setScaleType(ImageView.ScaleType.FIT_XY);
			imageView.setImageBitmap(bitmap);
			imageView.setOnClickListener(new ImageOnClickListener());
			images_layout.addView(imageView);
			// After a photo is shown, the price prompt may follow.
			inputDollar();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private class ImageOnClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			// Both URLs and file paths go to the viewer under the same "path" key.
			Intent intent = new Intent();
			intent.setClass(AtyMyOrderDetail.this, SimpleSampleActivity.class);
			intent.putExtra("path", (String) v.getTag());
			startActivity(intent);

		}
	}

	private void inputDollar() {
		// Prompts only when the order has no price and none was entered during this visit.
		if (order.getOrderPrice() == 0 && dollar == 0) {
			inputDialog = new InputDollarDialog(this);
			inputDialog.setInputListener(this);
			inputDialog.show();
		}

	}

	private void setOrderPrice(String orderId, String orderFee) {
		setOrderPriceDAO = new SetOrderPriceDAO();
		setOrderPriceDAO.setResultListener(this);
		// Sends the order id taken from order; the reply is matched by DAO identity in
		// onDataLoaded or onDataFailed.
		setOrderPriceDAO.request(order.getId() + "", orderFee);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Page tracking is started and ended under TAG in matching resume and pause calls.
		MobclickAgent.onPageStart(TAG);
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(TAG);
		MobclickAgent.onPause(this);
	}

	private class SUB_THREAD extends Thread {

		@Override
		public void run() {
			Message msg = new Message();
			// Tries at most ten times, one second apart, so failure is reported after about ten
			// seconds. Each loop that finds no connection calls bt_connect again.
			for (int i = 0; i < 10; i++) {
				// 2 = 已连接
				if (mBtManagement.bt_status_get() == 2) {
					// A single Message is created and sent exactly once, either here or after the
					// loop.
					msg.what = BT_CONNECTED;
					mHander.sendMessage(msg);
					return;
				}
				try {
					sleep(1000);
				} catch (InterruptedException e) {
				}
				mBtManagement.bt_connect(mBtAddress);
			}
			msg.what = CONNECT_FAILED;
			mHander.sendMessage(msg);

		}
	}

	@Override
	public void finish() {
		// Every close path, including the back key and the back button, drops the printer link.
		if (mBtManagement != null)
			mBtManagement.bt_disconnect();
		super.finish();
	}

	public void printOrder() {
		// Called on the main thread by MY_HANDER once the link is up.
		printView();

	}

	@SuppressLint("SimpleDateFormat")
	public void printView() {

		// Page geometry in printer dots: 576 wide and 650 high, with a 10-dot left origin.
		int idx = 10;
		int idy = 0;
		int width = 576;
		int height = 650;
		JQ_JPL_CMD JPLCmd;
		int lineSpace = 30;
		
		if (bitmap == null) {
			bitmap = BitmapFactory.decodeResource(this.getResources(),R.drawable.default_logo_company);
		}
		char[] c = GetBmpData(bitmap);
		
		

		// First page: brand, date, slogan and discount, then sender and receiver blocks, remark,
		// carrier and a signature line. The running y value places each row.
		JPLCmd = new JQ_JPL_CMD();
		JPLCmd.jpl_data_clear();
		JPLCmd.jpl_page_start_ex(idx, idy, width, height, false);
		
		int y = 0;
		
		// y starts at 30 and becomes 65 for the slogan; the sender heading then lands at 65 + 30 +
		// 40 = 135.
		y = 0 + lineSpace;
		idx = 15;
		JPLCmd.jpl_page_textout_ex(idx, 30, "速达猫", 16, true, false, false,
				false, 1, 1, JQ_TYPE.ANGLE_ROTATE.ROTATE_0);

		
		Date date = new Date(Long.parseLong(order.getXdDate()));
		SimpleDateFormat myFmt = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		String orderDate = myFmt.format(date);
		
		JPLCmd.jpl_page_textout_ex(265, 40, orderDate, 24, true, false, false,
				false, 0, 0, JQ_TYPE.ANGLE_ROTATE.ROTATE_0);

		y += 35;
		JPLCmd.jpl_page_textout_ex(idx, y, "体验最好的寄件平台", 10, true, false,
				false, false, 0, 0, JQ_TYPE.ANGLE_ROTATE.ROTATE_0);


		
		// 添加优惠 >0 
		if (((int)order.getGiftMoney()) > 0){
			JPLCmd.jpl_page_textout_ex(265, y, "优惠"+((int)order.getGiftMoney())+"元", 10, true, false,
					false, false, 0, 0, JQ_TYPE.ANGLE_ROTATE.ROTATE_0);
		}
		
		y = y + lineSpace+40;

		
		
		JPLCmd.jpl_page_textout_ex(idx, y, "寄件人信息", 24, true, false, false,
				false, 0, 0, JQ_TYPE.ANGLE_ROTATE.ROTATE_0);

		// 寄件人地址处理
		y += 35;
		// Addresses wrap at 19 characters: the first line holds chars 0-18 after the "地址：" label,
		// the second 19-39, and the third the rest. A 45-character address prints three lines and
		// advances y by 99.
		String iPos = order.getFromProvinceName() + order.getFromCityName()
				+ order.getFromDistrictName()
				+ order.getFromAddress().trim();
		if (iPos.length() > 19 ){
			JPLCmd.jpl_page_textout(idx, y, "地址：" + iPos.substring(0, 19));
        	if (iPos.length() > 40 ){
        		JPLCmd.jpl_page_textout(idx, y + 30, iPos.substring(19, 40));
        		JPLCmd.jpl_page_textout(idx, y + 60, iPos.substring(40, iPos.length()));
        		y += 99;
        	}
        	else
        	{
        		JPLCmd.jpl_page_textout(idx, y + 30, iPos.substring(19, iPos.length()));
        		y += 69;
        	}
		}
		else
		{
			JPLCmd.jpl_page_textout(idx, y, "地址：" + iPos);
			y += 39;
		}
		JPLCmd.jpl_page_textout(idx, y, "电话：" + order.getSenderTelephone());
		// Phone and name share one row, with the name at x = 305.
		JPLCmd.jpl_page_textout(305, y, "姓名：" + order.getSenderName());

		y = y + lineSpace+10;
		
		// 收件人地址处理
		JPLCmd.jpl_page_textout_ex(idx, y, "收件人信息", 24, true, false, false,
				false, 0, 0, JQ_TYPE.ANGLE_ROTATE.ROTATE_0);
        y += 30;
		iPos = order.getToProvinceName() + order.getToCityName()
				+ order.getToDistrictName()
				+ order.getToAddress();
		iPos = iPos.trim();
        if (iPos.length() > 19 ){
        	JPLCmd.jpl_page_textout(idx, y, "地址：" + iPos.substring(0, 19));
        	if (iPos.length() > 40 ){
        		JPLCmd.jpl_page_textout(idx, y + 30, iPos.substring(19, 40));
        		JPLCmd.jpl_page_textout(idx, y + 60, iPos.substring(40, iPos.length()));
        		y += 99;
        	}
        	else
        	{
        		JPLCmd.jpl_page_textout(idx, y + 30, iPos.substring(19, iPos.length()));
        		y += 69;
        	}
        }
        else
        {
        	JPLCmd.jpl_page_textout(idx, y, "地址：" + iPos);
        	y += 39;
        }
		JPLCmd.jpl_page_textout(idx, y , "电话：" + order.getReceiverTelephone());
		JPLCmd.jpl_page_textout(305, y, "姓名：" + order.getReceiverName());
		// Same placeholder test as setData, plus the empty string; the carrier line prints in
		// either case.
		if (order.getContent() == null
				|| order.getContent().equals("null")
				|| "null".equals(order.getContent())
				|| order.getContent().equals("备注:null")
				|| "填写备注信息".equals(order.getContent())
				|| "添加备注信息".equals(order.getContent())
				|| "".equals(order.getContent())
				|| "无".equals(order.getContent())) {
			y = y + lineSpace+10;
			JPLCmd.jpl_page_textout(idx, y, "承运："+ order.getInputExpressName());
		} else {
			
			y = y + lineSpace+10;
			
			JPLCmd.jpl_page_textout(idx, y, "备注："+order.getContent());
			y = y + lineSpace+10;
			JPLCmd.jpl_page_textout(idx, y, "承运："+ order.getInputExpressName());
		}
		y = y + lineSpace+10;

		

		// 生成首页的二维码
		String qrCodeUrl = "http://www.courier.example/wx/select.jsp";
		createQRCodeBitmap(qrCodeUrl);

		JPLCmd.jpl_page_textout_ex(idx, y+30, "客户签字：", 16, true
				,false,false,false, 1, 1, JQ_TYPE.ANGLE_ROTATE.ROTATE_0);
		

		
		// The page is closed and its whole buffer is written to the printer in one call.
		JPLCmd.jpl_page_print();
		mBtManagement.bt_write(JPLCmd.jpl_data_get(),
				JPLCmd.jpl_length_get());
		
		
		idy = 0;
		
		y = 0 + lineSpace+10;

		// Second page uses a fresh command buffer with the receiver block, remark, QR code and
		// follow-up text, and no sender block.
		JPLCmd = new JQ_JPL_CMD();
		JPLCmd.jpl_data_clear();
		JPLCmd.jpl_page_start_ex(10, idy, width, height, false);
		JPLCmd.jpl_page_textout_ex(idx, y, "速达猫", 16, true, false, false,
				false, 1, 1, JQ_TYPE.ANGLE_ROTATE.ROTATE_0);

		
		Date date1 = new Date(Long.parseLong(order.getXdDate()));
		SimpleDateFormat myFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		String orderDate1 = myFormat.format(date1);
		
		JPLCmd.jpl_page_textout_ex(265, y+10, orderDate1, 24, true, false, false,
				false, 0, 0, JQ_TYPE.ANGLE_ROTATE.ROTATE_0);


		y += 35;
		JPLCmd.jpl_page_textout_ex(idx, y, "体验最好的寄件平台", 10, true, false,
				false, false, 0, 0, JQ_TYPE.ANGLE_ROTATE.ROTATE_0);

		
		// 添加优惠 >0 
		if (((int)order.getGiftMoney()) > 0){
			JPLCmd.jpl_page_textout_ex(265, y, "优惠"+((int)order.getGiftMoney())+"元", 10, true, false,
					false, false, 0, 0, JQ_TYPE.ANGLE_ROTATE.ROTATE_0);
		}

		y = y + lineSpace+50;

		JPLCmd.jpl_page_textout_ex(idx, y, "收件人信息", 24, true, false, false,
				false, 0, 0, JQ_TYPE.ANGLE_ROTATE.ROTATE_0);
		
		// 收件人地址处理
		y += 40;
		 iPos = order.getToProvinceName() + order.getToCityName()
				+ order.getToDistrictName()
				+ order.getToAddress();
		iPos = iPos.trim();
		// On this page the second line holds exactly 19 characters (chars 19-37), so text from
		// char 38 onward goes to the third line.
		if (iPos.length() > 19 ){
			JPLCmd.jpl_page_textout(idx, y, "地址：" + iPos.substring(0, 19));
        	if (iPos.length() > 38 ){
        		JPLCmd.jpl_page_textout(idx, y + 30, iPos.substring(19, 38));
        		JPLCmd.jpl_page_textout(idx, y + 60, iPos.substring(38, iPos.length()));
        		y += 99;
        	}
        	else
        	{
        		JPLCmd.jpl_page_textout(idx, y + 30, iPos.substring(19, iPos.length()));
        		y += 69;
        	}
		}
		else
		{
			JPLCmd.jpl_page_textout(idx, y, "地址：" + iPos);
			y += 39;
		}
		JPLCmd.jpl_page_textout(idx, y , "电话：" + order.getReceiverTelephone());
		JPLCmd.jpl_page_textout(305, y, "姓名：" + order.getReceiverName());
		if (order.getContent() == null
				|| order.getContent().equals("null")
				|| "null".equals(order.getContent())
				|| order.getContent().equals("备注:null")
				|| "填写备注信息".equals(order.getContent())
				|| "添加备注信息".equals(order.getContent())
				|| "".equals(order.getContent())
				|| "无".equals(order.getContent())) {
			// Placeholder remarks are replaced with "" in the order itself, so later reads see no
			// remark.
			order.setContent("");
		} else {
           
			y = y + lineSpace+10;
			
			JPLCmd.jpl_page_textout(idx, y, "备注："+order.getContent());
		}

		y = y + lineSpace+5;
		// 生成首页的二维码
		Bitmap bmp = createQRCodeBitmap(qrCodeUrl);
		c = GetBmpData(bmp);
		// 打印首页的二维码
		JPLCmd.jpl_page_bitmap(0, y, bmp.getWidth(), bmp.getHeight(), c);

		// The caption sits just right of the code, 5 dots inside its width.
		JPLCmd.jpl_page_textout_ex(bmp.getWidth()-5, y + 30, "扫描查快递", 16, true
				,false,false,false, 1, 1, JQ_TYPE.ANGLE_ROTATE.ROTATE_0);
		
		JPLCmd.jpl_page_textout(bmp.getWidth()-5, y + 30+50, "关注我们的微信”速达猫“即");
		
		JPLCmd.jpl_page_textout(bmp.getWidth()-5, y + 60+50, "可通过微信叫快递、查快递哦");
		
		JPLCmd.jpl_page_print();
		// Feeds the paper after the second page so the slip can be torn off.
		JPLCmd.jpl_page_feed();
		mBtManagement.bt_write(JPLCmd.jpl_data_get(),
				JPLCmd.jpl_length_get());
		// Posts to handler, which asks the user whether the print worked.
		handler.sendEmptyMessage(1002);
	}


	/**
	 * Packs the bitmap into one bit per pixel, with each row padded to whole bytes. Width 250
	 * gives (249 / 8) + 1 = 32 bytes per row.
	 */
	private char[] GetBmpData(Bitmap bmp) {
		char[] data = null;
		int[] pixels = null;
		int BmpWidth = bmp.getWidth();
		int BmpWidthBytes = ((BmpWidth - 1) / 8) + 1;
		int BmpHeight = bmp.getHeight();
		int PixelsIndex = 0;
		int DataIndex = 0;

		pixels = new int[BmpWidth * BmpHeight];
		// A new char array starts at 0, so only black pixels need bits set.
		data = new char[BmpWidthBytes * BmpHeight];
		bmp.getPixels(pixels, 0, BmpWidth, 0, 0, BmpWidth, BmpHeight);
		for (int y = 0; y < BmpHeight; y++) {
			for (int x = 0; x < BmpWidth; x++) {
				PixelsIndex = y * BmpWidth + x;
				DataIndex = y * BmpWidthBytes + (x >> 3);
				if (IsBlack(pixels[PixelsIndex])) {
					// Pixel x goes to bit (x & 7) of byte (x >> 3), so the lowest bit is the
					// leftmost pixel: x = 10 sets 0x04 in byte 1.
					data[DataIndex] |= (0x01 << (x & 0x07));
				}
			}
		}
		return data;
	}

	private boolean IsBlack(int color) {
		int PixelColor = 0;
		int PixelRed = 0;
		int PixelGreen = 0;
		int PixelBlue = 0;
		boolean IsBlack = false;

		PixelColor = color;
		// Alpha is not read, so a transparent pixel counts by its RGB bits alone.
		PixelRed = (PixelColor >> 16) & 0x00FF;
		PixelGreen = (PixelColor >> 8) & 0x00FF;
		PixelBlue = (PixelColor) & 0x00FF;

		// Weights 30/59/11 add up to 100, so dividing by 100 gives a 0-255 brightness. Grey 128
		// gives 128 and counts as black; 129 does not; white gives 255.
		PixelColor = PixelRed * 30 + PixelGreen * 59 + PixelBlue * 11;
		if (PixelColor / 100 <= 128) {
			IsBlack = true;
		}
		return IsBlack;
	}

	/**
	 * 生成二维码
	 * 
	 * @param content
	 *            二维码内容
	 */
	private Bitmap createQRCodeBitmap(String content) {
		/** 生成矩阵 **/
		Hashtable<EncodeHintType, Object> qrParam = new Hashtable<EncodeHintType, Object>();
		// Level H keeps the code readable with up to about 30 percent damage, which leaves room
		// for a centred overlay; UTF-8 lets non-ASCII text be encoded.
		qrParam.put(EncodeHintType.ERROR_CORRECTION, ErrorCorrectionLevel.H);
		qrParam.put(EncodeHintType.CHARACTER_SET, "UTF-8");
		BitMatrix matrix;
		try {
			matrix = new MultiFormatWriter().encode(content,
					BarcodeFormat.QR_CODE, QRCODE_SIZE, QRCODE_SIZE, qrParam);

			int matrixW = matrix.getWidth();
			int matrixH = matrix.getHeight();
			int[] data = new int[matrixW * matrixH];
			for (int y = 0; y < matrixH; y++) {
				for (int x = 0; x < matrixW; x++) {
					if (matrix.get(x, y)) {
						// Set modules become opaque black and the rest opaque white, so IsBlack
						// later classifies them cleanly.
						data[y * matrixW + x] = 0xff000000;
					} else {
						data[y * matrixW + x] = 0xffffffff;
					}
				}
			}
			Bitmap bitmap = Bitmap.createBitmap(matrixW, matrixH,
					Bitmap.Config.ARGB_8888);
			bitmap.setPixels(data, 0, matrixW, 0, 0, matrixW, matrixH);
			return bitmap;
		} catch (WriterException e) {
			e.printStackTrace();
		}
		// Returns null when encoding fails; callers that read its size would then throw.
		return null;
	}

	/**
	 * 合并二维码和头像
	 * 
	 * @param qr
	 *            二维码
	 * @param portrait
	 *            头像
	 */
	private void createQRCodeBitmapWithPortrait(Bitmap qr, Bitmap portrait) {

		int portrait_W = portrait.getWidth();
		int portrait_H = portrait.getHeight();
		// Centres the portrait in the QRCODE_SIZE square: a 60 px portrait gets left = top = 95
		// and right = bottom = 155.
		int l = (QRCODE_SIZE - portrait_W) / 2;
		int t = (QRCODE_SIZE - portrait_H) / 2;
		int r = l + portrait_W;
		int b = t + portrait_H;
		Rect rect1 = new Rect(l, t, r, b);

		// Draws directly onto qr, which must be mutable; Bitmap.createBitmap output, as built
		// above, is mutable.
		Canvas canvas = new Canvas(qr);
		Rect rect2 = new Rect(0, 0, portrait_W, portrait_H);
		canvas.drawBitmap(portrait, rect2, rect1, null);
	}

	public void scanInputOrderNo() {
		Intent intent = new Intent(this, CaptureActivity.class);
		// isChange false tells the scanner this is a first entry; request code 0 has no case in
		// onActivityResult.
		AtyMyOrderComplete.isChange = false;
		intent.putExtra("orderObj", order); // 传值
		startActivityForResult(intent, 0);
	}

	public class OrderDetailReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {

			// Reacts only to ORDER_FILTER; the three extras are written into order before any
			// check.
			if (intent.getAction().equals(OrderFragment.ORDER_FILTER)) {
				String completeCompanyName = intent.getStringExtra("completeCompanyName");
				String completeExpressNo = intent.getStringExtra("completeExpressNo");
				String completeExpressId = intent.getStringExtra("completeExpressId");

				order.setExpressOrderNo(completeExpressNo);
				order.setInputExpressName(completeCompanyName);
				order.setExpressCompanyId(completeExpressId);

				// A literal "null" express number shows "无", and the next check then stops before
				// the cache and label are updated.
				if ("null".equals(completeExpressNo)) {
					tv_order_detail_info_company_name.setText("无");
				}
				if ("null".equals(completeCompanyName) || "null".equals(completeExpressNo)) {
					return;
				}
				// Cached so that setData's submitted-state branch can show the last carrier name.
				Config.cacheOrderExpressName(AtyMyOrderDetail.this, completeCompanyName);
				tv_order_detail_info_company_name.setText(completeCompanyName + ":" + completeExpressNo);
			}

		}
	}

	@Override
	protected void onDestroy() {
		// Matches the registration done in onCreate through regesterReceiver.
		unregisterReceiver(orderDeatailReceiver);
		// Clears the static reference only if it still points at this instance, so a newer detail
		// screen keeps its own.
		if (myOrderDetailActivity == this) {
			myOrderDetailActivity = null;
		}
		super.onDestroy();
	}

	

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean isBack = false;
		// The first back press without repeat finishes the screen whatever the gap since the last
		// press; touchTime changes only when the gap is at least waitTime. Returning true skips
		// default back handling, so no result is set on this path.
		if ((keyCode == KeyEvent.KEYCODE_BACK)
				&& (event.getRepeatCount() == 0)) {
			long currentTime = System.currentTimeMillis();
			if ((currentTime - touchTime) >= waitTime) {
				finish();
				touchTime = currentTime;
			} else {
				finish();
			}
			isBack = true;
		}
		return isBack;
	}

	private void setDistance() {
		// Does nothing without a known device location; a cached location result string, when
		// present, is shown instead of a distance.
		if (MyApplication.myLocation != null) {
			if (MyApplication.mLocationResult != null) {
				tv_order_detail_info_company_name
						.setText(MyApplication.mLocationResult);
				return;
			}
			lat = MyApplication.myLocation.getLatitude();
			lng = MyApplication.myLocation.getLongitude();

			// 已完成的订单显示物流信息，不计算距离
			if (!"物流信息".equals(tv_order_detail_is_complete.getText().toString()
					.trim())) {
				if ("null".equals(order.getAddressLat())
						|| "null".equals(order.getAddressLng())) {
					tv_order_detail_info_company_name.setText("未获取到位置信息");
					return;
				}
				addressLat = Double.parseDouble(order.getAddressLat());
				addressLng = Double.parseDouble(order.getAddressLng());

				// 计算到位置的距离
				LatLng start = new LatLng(lat, lng);
				LatLng end = new LatLng(addressLat, addressLng);
				// DistanceUtil returns metres between the two points.
				double distance = DistanceUtil.getDistance(start, end);

				DecimalFormat df = new DecimalFormat("0.00");

				// Under 1000 m the distance is shown in metres with two decimals. The span colours
				// only the number between "离" and "米", e.g. "距离523.40米".
				if (distance < 1000) {
					String disInfo = "距离" + df.format(distance) + "米";

					SpannableStringBuilder style = new SpannableStringBuilder(
							disInfo);

					ForegroundColorSpan yellowSpan = new ForegroundColorSpan(
							0xffd2691e);
					style.setSpan(yellowSpan, disInfo.indexOf("离") + 1,
							disInfo.indexOf("米"),
							Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

					tv_order_detail_info_company_name.setText(style);
				} else {
					// Rounds to one decimal kilometre and then formats with two decimals: 2345 m
					// gives round(23.45) = 23, then 2.3, shown as "2.30".
					String dis = df.format(Math.round(distance / 100) / 10.0);
					String disInfo = "距离" + dis + "千米";

					SpannableStringBuilder style = new SpannableStringBuilder(
							disInfo);

					ForegroundColorSpan yellowSpan = new ForegroundColorSpan(
							0xffd2691e);
					style.setSpan(yellowSpan, disInfo.indexOf("离") + 1,
							disInfo.indexOf("千"),
							Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

					tv_order_detail_info_company_name.setText(style);
				}
			}
		}
	}

	private void regesterReceiver() {
		orderDeatailReceiver = new OrderDetailReceiver();
		IntentFilter orderDetailfilter = new IntentFilter();
		orderDetailfilter.addAction(OrderFragment.ORDER_FILTER);
		// From Android 13 the flagged overload is used, marking the receiver as not exported so
		// broadcasts from other apps do not reach it.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			registerReceiver(orderDeatailReceiver, orderDetailfilter,
					Context.RECEIVER_NOT_EXPORTED);
		} else {
			registerReceiver(orderDeatailReceiver, orderDetailfilter);
		}

	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	public void inputFinished(int dollar) {
		// Stored before the request so onDataLoaded can show it and inputDollar stops prompting.
		this.dollar = dollar;
		this.setOrderPrice(order.getId() + "", String.valueOf(dollar));

	}

	@Override
	public void onDataLoaded(BaseDAO dao) {
		// DAOs are told apart by identity with the one created in setOrderPrice.
		if (dao.equals(setOrderPriceDAO)) {
			Toast.makeText(this, "金额录入成功", Toast.LENGTH_SHORT).show();
            // Writing the price into order makes the back button return it and keeps the prompt
            // from reappearing.
            order.setOrderPrice(dollar);
            aty_order_detail_order_linear_money.setVisibility(View.VISIBLE);
			aty_order_detail_order_tv_money.setText("金额:"+ dollar+"元");
			
		}
	}

	@Override
	public void onDataFailed(BaseDAO dao) {
		if (dao.equals(setOrderPriceDAO)) {
			// Clearing the entered price lets the next photo prompt again.
			dollar = 0;
			Toast.makeText(this, "金额录入失败," + dao.getErrorMessage(),
					Toast.LENGTH_SHORT).show();
		}
	}
}
