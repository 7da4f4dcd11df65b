/*
 * Lets a courier enter or scan a waybill number for an order, pick an express company, and submit
 * both to the server to complete the order. onCreate binds the views, then the listeners, then
 * setData, which reads the Order from the intent, shows the cached company name and starts the
 * company-list request. Network results come back through onDataLoaded and onDataFailed, which
 * tell the two DAOs apart by identity. The scan button opens CaptureActivity, and the number it
 * returns fills the input box. A successful submission broadcasts the new number to the order
 * list, may close the detail screens, and closes this screen; pd also acts as the in-flight marker
 * for submission.
 */
package com.calrator.aty;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.calrator.adapter.ScanInputPopWindowAdapter;
import com.calrator.app.Config;
import com.calrator.app.R;
import com.calrator.app.UserConst;
import com.calrator.db.ExpressCompanyDBHelper;
import com.calrator.entity.ExpressCompany;
import com.calrator.entity.Order;
import com.calrator.fragment.OrderFragment;
import com.calrator.net.base.BaseDAO;
import com.calrator.net.base.BaseDAOListener;
import com.calrator.net.dao.GetAllExpressCompanyDAO;
import com.calrator.net.dao.GetInputOrdersNoDao;
import com.calrator.scan.activity.CaptureActivity;
import com.calrator.util.LogUtils;
import com.calrator.util.Tools;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

/**
 * 我的订单详情-完成订单
 * 输入订单号-完成
 */
public class AtyMyOrderComplete extends Activity implements View.OnClickListener,BaseDAOListener {
	/**
	 * 完成订单时的标识
	 */
	public static final String INPUT_ORDER="order_input_complete";
	private static final String TAG="AtyMyOrderComplete";
	//输入单号
	private EditText edit_my_order_complete;
	//开启扫描界面的按钮
	private Button bt_my_order_complete_scaner;
	//返回按钮
	private LinearLayout my_order_complete_back;
	//提交今日订单号
	private Button bt_submit_scan_order_no;
	/**
	 * Non-null only while a submission request is running: orderComplete does nothing while it is
	 * set, and both result callbacks dismiss it and set it back to null.
	 */
	private ProgressDialog pd;
	//选择快递公司框
	private FrameLayout frame_scan_select_company;
	//弹出窗口
	private PopupWindow popupWindow;
	
	/**
	 * Holds the number from the intent extra or from the scanner; submission reads the EditText,
	 * not this field.
	 */
	private String expressOrderNo;
	private Order order;
	private ScanInputPopWindowAdapter adapter;
	//选择快递的内容
	private TextView tv_scan_select_company;
	//下拉图标
	private ImageView iv_scan_arrow_down;
	//弹出菜单的框框
	private ListView lv_pop_window;
	//公司选择
	private  ImageView iv_company_select;
	/**
	 * Latest company list, loaded from the server or, if that fails, from the local database.
	 */
	private List<ExpressCompany> expressCompanyList;
	private ExpressCompanyDBHelper db;
	//扫描界面的请求码
	private static final int REQUEST_CODE_SCAN = 1001;
	//完成后返回到我的订单界面刷新是用
	public static boolean isChange=false;
	//送件、收件中输入单号完成，重点操作
	private String expressCompanyId="";
	/**
	 * Company name shown in the dialog message and in the company text view; it starts from the
	 * cached value and changes on each popup selection.
	 */
	private String selectExpressName="";
	private  GetAllExpressCompanyDAO expressCompanyDAO;
	private  GetInputOrdersNoDao inputOrderNoDAO ;
	public static AtyMyOrderComplete myOrderCompleteActivity=null;
	/**
	 * Last adapter item visited by the matching loop in onDataLoaded.
	 */
	private ExpressCompany express = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.aty_my_order_scan_order_no);
		// Views must be bound before setEvent and setData, because both dereference them.
		initView();
		setEvent();
		setData();
	
	}

	

	public void initView() {
		edit_my_order_complete = (EditText) findViewById(R.id.edit_my_order_complete);
		bt_my_order_complete_scaner = (Button) findViewById(R.id.bt_my_order_complete_scaner);
		bt_submit_scan_order_no = (Button) findViewById(R.id.bt_submit_scan_order_no);
		my_order_complete_back = (LinearLayout) findViewById(R.id.my_order_complete_back);
		tv_scan_select_company = (TextView) findViewById(R.id.tv_scan_select_company);
		frame_scan_select_company = (FrameLayout) findViewById(R.id.frame_scan_select_company);
		tv_scan_select_company = (TextView) findViewById(R.id.tv_scan_select_company);
		iv_scan_arrow_down = (ImageView) findViewById(R.id.iv_scan_arrow_down);
		iv_company_select = (ImageView) findViewById(R.id.iv_company_select);
	}

	private void setEvent() {
		frame_scan_select_company.setOnClickListener(this);
		my_order_complete_back.setOnClickListener(this);
		bt_submit_scan_order_no.setOnClickListener(this);
		// Read while the box is still empty; setData then overwrites the field with the intent
		// extra.
		expressOrderNo = edit_my_order_complete.getText().toString();
		bt_my_order_complete_scaner.setOnClickListener(this);
	}
	private void setData() {
		// The intent must carry "orderObj": setData reads its company id and updateOrder reads its
		// id.
		order = (Order) getIntent().getSerializableExtra("orderObj");
		adapter = new ScanInputPopWindowAdapter(this);
		//将公司选择的框框显示出来
		iv_company_select.setVisibility(View.VISIBLE);
		//从服务器获取快递公司
		getAllExpressCompany();
		//展示缓存中的已选择的物流公司
		selectExpressName = Config.getCachedOrderExpressName(this);
		// The id comes from the order while the displayed name comes from the cache. onDataLoaded
		// may replace both when the cached id is in the server list.
		expressCompanyId = order.getExpressCompanyId();
		tv_scan_select_company.setText(Config.getCachedOrderExpressName(this));
		//获取输入框的焦点
		edit_my_order_complete.setFocusable(true);
		edit_my_order_complete.setFocusableInTouchMode(true);
		iv_scan_arrow_down
				.setImageResource(R.drawable.arrows_personal);
		//获取单号
		expressOrderNo = getIntent().getStringExtra("expressOrderNo");
		// Prefill only when the caller passed a number, so a missing extra leaves the box empty.
		if(expressOrderNo!=null){
			edit_my_order_complete.setText(expressOrderNo);
		}
	}

	public void onClick(View v) {
		switch (v.getId()) {
		//点击左上角的小箭头，返回到我的订单——未完成
		case R.id.my_order_complete_back:
			// Leaving by the back arrow resets the flag that onDataLoaded uses to decide whether
			// to close the detail screens.
			isChange=false;
		   finish();
			break;
		//点击按钮可以扫描二维码
		case R.id.bt_my_order_complete_scaner:
			Intent intent = new Intent(this, CaptureActivity.class);
			//赋值单号，但是获取到的Object要转换成orderObj
			intent.putExtra("orderObj", getIntent()
					.getSerializableExtra("orderObj"));
			// Forwards the same order object and marks the scanner as opened from input; the
			// result returns through onActivityResult.
			intent.putExtra("from", "input");
			//开始获取扫描结果的数据
			startActivityForResult(intent, REQUEST_CODE_SCAN);
			break;
		//点击选择快递公司，弹出弹窗
		case R.id.frame_scan_select_company:
			iv_scan_arrow_down.setImageResource(R.drawable.arrows_personal_dowm);
			//当前快递员所属的快递公司
			int courierCompanyId = Integer.parseInt(this.getSharedPreferences(
					"courierInfo", Context.MODE_PRIVATE).getString(
					"expressCompanyId", null));
			// The "courierInfo" preference must hold a numeric "expressCompanyId", because
			// Integer.parseInt throws on null or non-numeric text.
			dialogForCourier(courierCompanyId, v);
			break;
		//提交今日订单
		case R.id.bt_submit_scan_order_no:
			// Checks run in order: empty number, then length under 8 (for example "1234567" is
			// rejected and "12345678" passes), then no company chosen. Only input that passes all
			// three is submitted.
			if (TextUtils.isEmpty(edit_my_order_complete.getText().toString())) {
				Tools.showTextToast(this, "快递单号不能为空");
			} else if (edit_my_order_complete.getText().toString().length() < 8) {
				Tools.showTextToast(this, "请输入正确的快递单号");
			} else if (TextUtils.isEmpty(tv_scan_select_company.getText()
					.toString())) {
				Tools.showTextToast(this, "请选择快递公司");
			} else {
				//发送到网络
				orderComplete();
			}
			break;
		default:
			break;
		}
	}
	/**
	 * The dialog warns differently when the courier's company is not
	 * UserConst.COURIER_EXPRESS_COMPANY_ID. Confirm hides the keyboard and opens the company
	 * popup; cancel only restores the arrow icon.
	 */
	private void dialogForCourier(int courierCompanyId,View v) { //对话框
		String msg;
		if (courierCompanyId == UserConst.COURIER_EXPRESS_COMPANY_ID) {
			msg = "确定更改快递公司吗？";
		} else {
			msg = "你的账号属于" +selectExpressName + "确定更改单号所属的快递公司吗？";
		}
		AlertDialog.Builder alertBuiler = new AlertDialog.Builder(this);
		alertBuiler.setTitle("选择快递公司").setMessage(msg)
				.setPositiveButton("确定", new DialogInterface.OnClickListener() { //隐藏软键盘
							public void onClick(DialogInterface dialog, int which) {
								InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);  
						        // Hiding the keyboard first keeps it from covering the drop-down
						        // that opens under the same view.
						        imm.hideSoftInputFromWindow(v.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS); 
								showWindow(v); //显示弹出可选编辑窗口
							}
						})
				.setNegativeButton("取消", new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								iv_scan_arrow_down
										.setImageResource(R.drawable.arrows_personal);
							}
						}).show();
	}
	//扫描结果返回的数据要转换成String
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
			// Only a successful scan result is used; its number replaces whatever text is in the
			// input box.
			if (resultCode == Activity.RESULT_OK) {
				switch (requestCode) {
				case REQUEST_CODE_SCAN:
				expressOrderNo=	data.getStringExtra("expressOrderNo");
		            LogUtils.e(TAG,expressOrderNo);
				   edit_my_order_complete.setText(expressOrderNo);
				}
			}
	}
	//提交今日订单，上传公司id，单号
	public void orderComplete() {
		//防止重复提交
		if (pd == null) {
			pd = new ProgressDialog(this,R.style.DialogStyle);
			pd.setCancelable(false);
			pd.setMessage("正在提交，请稍后");
			pd.show();
			// A new DAO is made per submission, so onDataLoaded and onDataFailed can match this
			// exact instance.
			inputOrderNoDAO = new GetInputOrdersNoDao();
			//获取请求成功的状态
			inputOrderNoDAO.setResultListener(this);
			// The order id sent comes from the cached config, while the broadcast in updateOrder
			// uses order.getId().
			String orderId=Config.getCachedCourierOrderId(this);
			//参数：快递公司id，订单id，输入的运单号
			inputOrderNoDAO.startRequest(expressCompanyId, orderId, edit_my_order_complete.getText().toString());
		}
	}
	private void updateOrder(){
		// Tells OrderFragment's receiver the new waybill number, company id, order id and company
		// name, so it can update that order.
		Intent intent = new Intent(OrderFragment.ORDER_FILTER);
		intent.putExtra("completeExpressNo", edit_my_order_complete.getText().toString());
		intent.putExtra("completeExpressId",expressCompanyId); 
		intent.putExtra("completeOrderId",order.getId());
		intent.putExtra("completeCompanyName",tv_scan_select_company.getText().toString()); 
		sendBroadcast(intent);
	}
	//获取快递公司，然后将它加在适配器上
	public void getAllExpressCompany() {
		 // The stored instance is what the callbacks compare against to tell this response from
		 // the submission response.
		 expressCompanyDAO = new GetAllExpressCompanyDAO();
		//获取请求成功的状态
		expressCompanyDAO.setResultListener(this);
		expressCompanyDAO.startRequest();
	}
	private void showWindow(View parent) {
		// The popup is built once. The initial selection is matched to expressCompanyId only here;
		// the loop has no break, so if ids repeat, the last match wins.
		if (popupWindow == null) {
			// 给目标view填充一个布局文件
			LayoutInflater layoutInflater = (LayoutInflater) 
			        getSystemService(LAYOUT_INFLATER_SERVICE);
			View view = layoutInflater.inflate(R.layout.complete_pop_window,null);
			lv_pop_window = (ListView) view.findViewById(R.id.lv_pop_window);
			for (int i = 0; i < adapter.getCount(); i++) {
				if (((ExpressCompany) adapter.getItem(i)).getId().equals(expressCompanyId)) {
					adapter.setSelectedPosition(i);
				}
			}
			lv_pop_window.setAdapter(adapter);
			popupWindow = new PopupWindow(view,
					frame_scan_select_company.getWidth(),
					LinearLayout.LayoutParams.WRAP_CONTENT);
		}
		
		// 使其聚集
		popupWindow.setFocusable(true);
		// 设置允许在外点击消失
		popupWindow.setOutsideTouchable(true);
		// 这个是为了点击“返回Back”也能使其消失，并且并不会影响你的背景
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		popupWindow.showAsDropDown(parent);

		// Set on each showing, so the listener always writes to the current fields.
		lv_pop_window.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@SuppressLint("ResourceAsColor") 
			
			public void onItemClick(AdapterView<?> adaopter, View v, int position,
					long id) {
				// The clicked row's icon is set at once; setSelectedPosition plus
				// notifyDataSetChanged then redraws every row against the new position.
				ScanInputPopWindowAdapter.ViewHolder viewHolder = adapter.new ViewHolder();
				viewHolder.iv_select_company_status = (ImageView) v
						.findViewById(R.id.iv_select_company_status);
				viewHolder.iv_select_company_status
						.setImageResource(R.drawable.button_select);
				
				// 选择了哪一个快递公司
				ExpressCompany express = (ExpressCompany) adapter.getItem(position);
				 
				selectExpressName = express.getName();
				tv_scan_select_company.setText(selectExpressName);
				iv_company_select.setVisibility(View.VISIBLE);
				iv_scan_arrow_down.setImageResource(R.drawable.arrows_personal);
				// This id is what orderComplete sends and what updateOrder broadcasts.
				expressCompanyId=express.getId();
				
				adapter.setSelectedPosition(position); 
                adapter.notifyDataSetChanged(); 
				if (popupWindow != null) {
					popupWindow.dismiss();
					iv_scan_arrow_down
							.setImageResource(R.drawable.arrows_personal);
				}
			}
		});
	}
	 @Override
		public void onResume() {
		    super.onResume();
		    // Page and session tracking, paired with the calls in onPause.
		    MobclickAgent.onPageStart("AtyMyOrderComplete"); //统计页面
		    MobclickAgent.onResume(this);          //统计时长
		}
	    @Override
		public void onPause() {
	    super.onPause();
	    MobclickAgent.onPageEnd("AtyMyOrderComplete"); 
		    MobclickAgent.onPause(this);
		}
	    
		public void onDataLoaded(BaseDAO dao) {
			if(dao.equals(expressCompanyDAO)){
				// The server list replaces the local table: clearData, then one insert per
				// company, so the offline fallback in onDataFailed gets the latest copy.
				expressCompanyList =expressCompanyDAO.getAllExpressCompany();
				if(db==null){
					db=new ExpressCompanyDBHelper(this);
				}
				db.clearData();
				if(expressCompanyList!=null){
					for(int i=0;i<expressCompanyList.size();i++){
						db.insertExpressCompany(expressCompanyList.get(i));
					}
				}
				
				adapter.addAll(expressCompanyList);
				for(int i=0;i<expressCompanyList.size();i++){
					iv_company_select.setVisibility(View.VISIBLE);
					express = (ExpressCompany) adapter.getItem(i);
					// If the cached id is null or the text "null", the method returns at the first
					// item and keeps the selection from setData. Otherwise a match selects that
					// company; for example, a cached id "3" with list ids 1, 3 and 5 sets
					// expressCompanyId to "3" when i is 1.
					String cachedOrderExpressId = Config.getCachedOrderExpressId(this);
					if( "null".equals(cachedOrderExpressId) || cachedOrderExpressId==null){
						return;
					}
					if( cachedOrderExpressId.equals(expressCompanyList.get(i).getId())){
						selectExpressName =  Config.getCachedOrderExpressName(this);
					expressCompanyId = express.getId();
					tv_scan_select_company.setText(selectExpressName);
					}
				}
			}else if(dao.equals(inputOrderNoDAO)){
				 pd.dismiss();
				 // Clearing pd lets orderComplete run again.
				 pd = null;
				//标记主界面已取件
					if(MainActivity.mainActivity!=null){
						MainActivity.mainActivity.pickedFlag=true;
					}
				//非修改单号时关闭订单详情界面
					if(AtyMyOrderDetail.myOrderDetailActivity!=null&&!isChange){
						AtyMyOrderDetail.myOrderDetailActivity.finish();
					}
					if(AtyOtherCourierOrderDetail.atyOtherCourierOrderDetail!=null&&!isChange){
						AtyOtherCourierOrderDetail.atyOtherCourierOrderDetail.finish();
					}
				// The broadcast is sent before finish so the list gets the new number as this
				// screen closes.
				updateOrder();
				 if(isChange){
					 Tools.showTextToast(this, "修改成功"+edit_my_order_complete.getText().toString());
				   }else{
					   Tools.showTextToast(this, "录入成功"+edit_my_order_complete.getText().toString());
				   }
			   finish();
			}
		}
		public void onDataFailed(BaseDAO dao) {
			// The DAO's error message is shown for either request before the failure is routed.
			Toast.makeText(this, dao.getErrorMessage(), Toast.LENGTH_SHORT).show();
			if(dao.equals(expressCompanyDAO)){
				//联网获取快递公司失败则加载数据库中的快递公司数据。
				if(db==null){
					db=new ExpressCompanyDBHelper(this);
				}
				// Falls back to the copy that was saved by the last successful server load.
				expressCompanyList = db.selectAllExpressCompany();
				
				adapter.addAll(expressCompanyList);
			}else if(dao.equals(inputOrderNoDAO)){
				pd.dismiss();
				// Resetting pd lets the user retry the submission.
				pd = null;
			}
		}
}
