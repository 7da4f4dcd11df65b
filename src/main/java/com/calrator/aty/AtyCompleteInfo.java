/*
 * Collects a courier's name, express company, branch name, branch address and branch phone, checks
 * them, and submits them through CompleteInfoDAO. On success it caches courier flag 2 and the real
 * name, then opens AtyWaitCheck. At creation it also requests the company list through
 * GetAllExpressCompanyDAO. A successful list replaces the rows in ExpressCompanyDBHelper and fills
 * the popup adapter; a failed request falls back to the stored rows. Both requests report to the
 * same onDataLoaded and onDataFailed callbacks, which tell them apart by comparing the dao
 * argument with the two DAO fields.
 */
package com.calrator.aty;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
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

import com.calrator.adapter.PopWindowAdapter;
import com.calrator.app.Config;
import com.calrator.app.MyApplication;
import com.calrator.app.R;
import com.calrator.db.ExpressCompanyDBHelper;
import com.calrator.entity.ExpressCompany;
import com.calrator.net.base.BaseDAO;
import com.calrator.net.base.BaseDAOListener;
import com.calrator.net.dao.CompleteInfoDAO;
import com.calrator.net.dao.GetAllExpressCompanyDAO;
import com.calrator.util.Tools;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

/*
 * 完善信息
 */
public class AtyCompleteInfo extends Activity implements BaseDAOListener {
	private LinearLayout complete_back;
	private FrameLayout frame_select_company;
	private TextView et_select_company;// 选择快递公司
	private EditText et_input_net_name;// 网点名称
	private EditText et_input_net_address;// 网点地址
	private EditText et_input_net_phone;// 网点电话
	private EditText et_input_name;// 输入姓名
	private Button bt_complete_confirm;

	/**
	 * Also serves as an in-flight guard: completeRegInfo submits only while this is null, and both
	 * callbacks reset it to null once the submit request finishes.
	 */
	private ProgressDialog pd;
	private GetAllExpressCompanyDAO expressCompanyDAO;
	private List<ExpressCompany> expressCompanyList;
	private PopupWindow popupWindow;
	private ListView lv_pop_window;
	private PopWindowAdapter adapter;
	private ExpressCompanyDBHelper db;
	private CompleteInfoDAO completeInfoDAO;
	private ImageView iv_arrow_down;
	/**
	 * Holds the runtime simple class name, used both for log lines and as the analytics page name
	 * in onResume and onPause.
	 */
	private String TAG = getClass().getSimpleName();

	/**
	 * Snapshot of the submitted values, filled in completeRegInfo just before the request starts.
	 */
	private String regMobile;// 注册手机号
	private String realName;// 真实姓名
	private String expressCompanyName;// 快递公司名
	private String netSiteName;// 网点名称
	private String netSiteAddress;// 网点地址
	private String netSiteMobile;// 网点电话

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.aty_complete_info);
		MyApplication.getInstance().addActivity(this);
		et_select_company = (TextView) findViewById(R.id.et_select_company);
		et_input_net_name = (EditText) findViewById(R.id.et_input_net_name);
		et_input_net_address = (EditText) findViewById(R.id.et_input_net_address);
		et_input_net_phone = (EditText) findViewById(R.id.et_input_net_phone);
		et_input_name = (EditText) findViewById(R.id.et_input_name);
		bt_complete_confirm = (Button) findViewById(R.id.bt_complete_confirm);
		complete_back = (LinearLayout) findViewById(R.id.complete_back);
		frame_select_company = (FrameLayout) findViewById(R.id.frame_select_company);
		iv_arrow_down = (ImageView) findViewById(R.id.iv_arrow_down);
		// arrows_personal is the closed-state icon; the popup's dismiss listener restores it.
		iv_arrow_down.setImageResource(R.drawable.arrows_personal);
		// The adapter is created before getCompany so that either callback can fill it before the
		// popup is first shown.
		adapter = new PopWindowAdapter(this);
		getCompany();// 获取快递公司信息
		frame_select_company.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				((InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE))
						.hideSoftInputFromWindow(
								v.getWindowToken(),
								InputMethodManager.HIDE_NOT_ALWAYS);
				// The arrow points down only while the popup is open, and its dismissal switches
				// it back.
				iv_arrow_down
						.setImageResource(R.drawable.arrows_personal_dowm);
				showWindow(v);
			}
		});
		bt_complete_confirm.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Checks run in order and stop at the first failing field, which gets its own
				// toast. The phone is checked last, first for empty and then with
				// Tools.isTelephoneNum.
				if (TextUtils.isEmpty(et_input_name.getText().toString())) {
					Toast.makeText(AtyCompleteInfo.this, "请输入您的姓名", Toast.LENGTH_SHORT).show();
				} else if (TextUtils.isEmpty(et_select_company.getText()
						.toString())) {
					Toast.makeText(AtyCompleteInfo.this, "请选择快递公司", Toast.LENGTH_SHORT).show();
				} else if (et_select_company.getText().toString()
						.equals("请选择快递公司")) {
					Toast.makeText(AtyCompleteInfo.this, "请选择快递公司", Toast.LENGTH_SHORT).show();
				} else if (TextUtils.isEmpty(et_input_net_name.getText()
						.toString())) {
					Toast.makeText(AtyCompleteInfo.this, "请输入网点名称", Toast.LENGTH_SHORT).show();
				} else if (TextUtils.isEmpty(et_input_net_address.getText()
						.toString())) {
					Toast.makeText(AtyCompleteInfo.this, "请输入网点地址", Toast.LENGTH_SHORT).show();
				} else {
					String mobile = et_input_net_phone.getText().toString();
					if (TextUtils.isEmpty(mobile)) {
						Toast.makeText(AtyCompleteInfo.this, "请输入网点电话", Toast.LENGTH_SHORT)
								.show();
					} else {
						boolean isCorrect = Tools.isTelephoneNum(mobile);
						if (!isCorrect) {
							Toast.makeText(AtyCompleteInfo.this, "您输入的电话号码不正确", Toast.LENGTH_SHORT)
									.show();
						} else {
							completeRegInfo();
						}
					}
				}
			}
		});
		complete_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Back reopens MainActivity before closing this screen.
				startActivity(new Intent(AtyCompleteInfo.this,
						MainActivity.class));
				finish();
			}
		});

	}

	/**
	 * Reads every form value at submit time. The non-cancelable dialog blocks further input, and a
	 * second tap while pd is still set does nothing.
	 */
	private void completeRegInfo() {
		if (pd == null) {
			pd = new ProgressDialog(AtyCompleteInfo.this);
			pd.setMessage("正在提交,请稍候...");
			pd.setCancelable(false);
			pd.show();
			completeInfoDAO = new CompleteInfoDAO();
			completeInfoDAO.setResultListener(this);

			// The registration mobile comes from the Config cache, not from the form; the form's
			// phone field is the branch phone.
			regMobile = Config.getCachedPhoneNum(this);
			Log.i(TAG, "regMolie:" + regMobile);
			realName = et_input_name.getText().toString();
			expressCompanyName = et_select_company.getText().toString();
			netSiteName = et_input_net_name.getText().toString();
			netSiteAddress = et_input_net_address.getText().toString();
			netSiteMobile = et_input_net_phone.getText().toString();

			completeInfoDAO.startRequest(regMobile, realName,
					expressCompanyName, netSiteName, netSiteAddress,
					netSiteMobile);
		}
	}

	/**
	 * Builds the popup once and reuses it. Its width is the selection frame's width at the first
	 * show. Focusable, outside-touchable and a background drawable let touches outside the popup
	 * dismiss it. The item listener is set again on every show.
	 */
	private void showWindow(View parent) {
		if (popupWindow == null) {
			LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View view = inflater.inflate(R.layout.complete_pop_window, null);
			lv_pop_window = (ListView) view.findViewById(R.id.lv_pop_window);
			lv_pop_window.setAdapter(adapter);
			popupWindow = new PopupWindow(view,
					frame_select_company.getWidth(),
					LinearLayout.LayoutParams.WRAP_CONTENT);
			// Restores the closed arrow however the popup closes, including outside taps.
			popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
				@Override
				public void onDismiss() {
					iv_arrow_down.setImageResource(R.drawable.arrows_personal);
				}
			});
		}
		popupWindow.setFocusable(true);
		popupWindow.setOutsideTouchable(true);
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		popupWindow.showAsDropDown(parent);
		// 设置listView的点击事件
		lv_pop_window.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@SuppressLint("ResourceAsColor")
			@Override
			public void onItemClick(AdapterView<?> adaopter, View view,
					int position, long id) {
				// The chosen name goes into the selection view, and the confirm handler later
				// reads it as expressCompanyName.
				ExpressCompany expressCompany = (ExpressCompany) adapter
						.getItem(position);
				et_select_company.setText(expressCompany.getName());
				iv_arrow_down
						.setImageResource(R.drawable.arrows_personal);
				if (popupWindow != null) {
					popupWindow.dismiss();
					iv_arrow_down
							.setImageResource(R.drawable.arrows_personal);
				}
			}
		});
	}

	/**
	 * The request result arrives later in onDataLoaded or onDataFailed, matched by the
	 * expressCompanyDAO field.
	 */
	private void getCompany() {
		expressCompanyDAO = new GetAllExpressCompanyDAO();
		expressCompanyDAO.startRequest();
		expressCompanyDAO.setResultListener(this);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Handles only the first event of a held back key and consumes it, so default back
		// handling never runs. If at least 1500 ms have passed since the last handled press, it
		// opens MainActivity. Because touchTime starts at 0, the first press always qualifies. A
		// press within 1500 ms of the last handled one only finishes the screen.
		if ((keyCode == KeyEvent.KEYCODE_BACK)
				&& event.getRepeatCount() == 0) {
			long currentTime = System.currentTimeMillis();
			if ((currentTime - touchTime) >= waitTime) {
				touchTime = currentTime;
				startActivity(new Intent(this, MainActivity.class));
				finish();
			}

			finish();
			return true;
		}

		return false;
	}

	/**
	 * Time of the last back press that opened MainActivity, compared against the 1500 ms waitTime.
	 */
	private long touchTime = 0;
	private long waitTime = 1500;

	/**
	 * 统计时长
	 */
	public void onResume() {
		super.onResume();
		// Page start and session resume here are paired with the page end and pause in onPause.
		MobclickAgent.onPageStart(TAG);
		MobclickAgent.onResume(this);
	}

	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(TAG);
		MobclickAgent.onPause(this);
	}

	/*
	 * 数据返回成功
	 */
	@Override
	public void onDataLoaded(BaseDAO dao) {
		// Identity checks against the two DAO fields decide which request this result belongs to.
		if (dao.equals(completeInfoDAO)) {
			if (pd != null) {
				pd.dismiss();
				pd = null;
			}
			Toast.makeText(this, "注册成功,请耐心等待审核", Toast.LENGTH_SHORT).show();
			// Flag value 2 is cached through Config before leaving, together with the real name
			// below.
			Config.cacheCourierFlag(AtyCompleteInfo.this, 2);
			SharedPreferences spReg = getSharedPreferences("regCourier",
					Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = spReg.edit();
			// Clearing first leaves regRealName as the only entry in the regCourier preferences.
			editor.clear();
			editor.putString("regRealName",
					et_input_name.getText().toString());

			editor.commit();
			Intent intent = new Intent(this, AtyWaitCheck.class);
			startActivity(intent);
			finish();
		} else if (dao.equals(expressCompanyDAO)) {
			// 获取快递公司列表成功
			expressCompanyList = expressCompanyDAO.getAllExpressCompany();
			if (db == null) {
				db = new ExpressCompanyDBHelper(AtyCompleteInfo.this);
			}
			// Clearing and then inserting each entry makes the stored table mirror the latest
			// server list. A null list leaves the table empty.
			db.clearData();
			if (expressCompanyList != null) {
				for (int i = 0; i < expressCompanyList.size(); i++) {
					db.insertExpressCompany(expressCompanyList.get(i));
				}
			}
			adapter.addAll(expressCompanyList);

		}
	}

	/*
	 * 数据返回失败
	 */
	@Override
	public void onDataFailed(BaseDAO dao) {
		if (dao.equals(completeInfoDAO)) {
			if (pd != null) {
				pd.dismiss();
				pd = null;
			}
			// The message comes from the failed DAO, and the form stays filled so the user can
			// resubmit.
			Tools.showTextToast(this, dao.getErrorMessage());
		} else if (dao.equals(expressCompanyDAO)) {
			// 获取快递公司列表失败
			if (db == null) {
				db = new ExpressCompanyDBHelper(AtyCompleteInfo.this);
			}
			// Falls back to the rows saved by the last successful list request.
			expressCompanyList = db.selectAllExpressCompany();
			adapter.addAll(expressCompanyList);
			Tools.showTextToast(this, dao.getErrorMessage());
		}
	}

}
