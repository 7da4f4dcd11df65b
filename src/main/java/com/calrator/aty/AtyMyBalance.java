/*
 * Shows the courier's balance and a paginated list of income and expense records, and starts the
 * withdraw flow. onCreate sends the balance request and the first-page list request, then fills
 * the list at once from the records cached in the local database. Each network result comes back
 * through onDataLoaded or onDataFailed, which find the request by comparing the dao argument with
 * the stored DAO fields. The handle field records whether the last list request was a refresh or a
 * load-more. The withdraw button asks for the bank card, and that result decides which screen
 * opens next.
 */
package com.calrator.aty;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.calrator.adapter.MyBalanceAdapter;
import com.calrator.app.Config;
import com.calrator.app.MyApplication;
import com.calrator.app.R;
import com.calrator.db.MyBalanceDBHelper;
import com.calrator.entity.BankCard;
import com.calrator.entity.MyBalance;
import com.calrator.fragment.LoginFragment;
import com.calrator.net.base.BaseDAO;
import com.calrator.net.base.BaseDAOListener;
import com.calrator.net.dao.GetAllBalanceDAO;
import com.calrator.net.dao.GetMyBankInfoDAO;
import com.calrator.net.dao.GetMybalanceDAO;
import com.calrator.util.Tools;
import com.calrator.view.PullToRefreshView;
import com.umeng.analytics.MobclickAgent;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 我的余额Activity
 */
public class AtyMyBalance extends Activity implements View.OnClickListener,
		PullToRefreshView.OnFooterRefreshListener, PullToRefreshView.OnHeaderRefreshListener, BaseDAOListener {
	/**
	 * Page name sent to analytics in onResume and onPause.
	 */
	private static String TAG = AtyMyBalance.class.getSimpleName();
	private LinearLayout lay_my_balance_me_back;
	private ListView lv_my_balance;

	private PullToRefreshView pullToRefreshView;// 上拉和下拉刷新

	private Button bt_me_withdraw_deposit;

	/**
	 * The DAO fields are kept so the callbacks can tell which request finished by comparing the
	 * dao argument with them.
	 */
	private GetMybalanceDAO myBalanceDao;
	private GetAllBalanceDAO allBalanceDAO;// 所有收支明细

	private MyBalanceAdapter balanceAdapter;

	private MyBalanceDBHelper db;

	private String courierId;

	private TextView tv_my_balance;
	/**
	 * Balance from the last successful balance request. It stays 0 until then, and 0 makes the
	 * withdraw button refuse.
	 */
	private int myBalance = 0;

	/**
	 * Every record fetched from the server in this session. It is cleared on a first-page result
	 * and appended to after each page, so its last element gives the cursor for the next
	 * load-more.
	 */
	private List<MyBalance> balanceList = new ArrayList<MyBalance>();

	private int initPageSize = 20;// 配置初始加载数据条数
	private int morePageSize = 10;// 配置加载更多数据条数

	/**
	 * Static reference to the current instance, set in onCreate and used as the Context for
	 * adapters, the database helper, toasts and intents.
	 */
	public static AtyMyBalance mybalanceActivity;

	private int handle = 1;// 为了判断刷新或加载更多，以便进行不同的加载效果 1代表初始加载或者下拉刷新，2代表上拉加载

	/**
	 * Latest page returned by allBalanceDAO.
	 */
	List<MyBalance> balances = null;// 全部收支明细

	private BankCard bankCard;
	// 银行卡信息
	private GetMyBankInfoDAO bankInfoDAO;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.aty_my_balance);
		mybalanceActivity = this;

		MyApplication.getInstance().addActivity(mybalanceActivity);

		lay_my_balance_me_back = (LinearLayout) this
				.findViewById(R.id.lay_my_balance_me_back);

		lv_my_balance = (ListView) this.findViewById(R.id.lv_my_balance);
		pullToRefreshView = (PullToRefreshView) this
				.findViewById(R.id.aty_my_balance_pull_to_refreshview);

		bt_me_withdraw_deposit = (Button) findViewById(R.id.bt_me_withdraw_deposit);

		tv_my_balance = (TextView) this.findViewById(R.id.tv_my_balance);

		// courierId must be read before the requests below, because every request and local query
		// is keyed by it.
		courierId = Config.getCachedCourierId(mybalanceActivity);
		getBalance();

		balanceAdapter = new MyBalanceAdapter(mybalanceActivity);

		lay_my_balance_me_back.setOnClickListener(this);
		bt_me_withdraw_deposit.setOnClickListener(this);

		getMyAllBalance();

		pullToRefreshView.setOnHeaderRefreshListener(this);
		pullToRefreshView.setOnFooterRefreshListener(this);

		// Cached records are shown straight away, so the list has content before the network page
		// arrives, or without it.
		getDBAllBalance();

		lv_my_balance.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> adapter, View view,
					int position, long arg3) {
				MyBalance myBalance = (MyBalance) balanceAdapter
						.getItem(position);
				// A false view flag with no items means the empty-state view is showing, so a tap
				// on it must not open a detail screen.
				if (!balanceAdapter.isViewFlag()
						&& balanceAdapter.getCount() == 0) {

					lv_my_balance.setFocusable(false);
				} else {

					if (myBalance != null) {
						Intent intent = new Intent(mybalanceActivity,
								AtyMyBlanceDetail.class);
						// A missing order number, or one stored as the literal string "null", is
						// replaced with fixed placeholder text before the record goes to the
						// detail screen under the "myBalance" key.
						if (myBalance.getBaseOrderNo() == null
								|| "null".equals(myBalance.getBaseOrderNo())
								|| myBalance == null) {
							myBalance.setBaseOrderNo("\u65e0");
						}
						intent.putExtra("myBalance", myBalance);
						startActivity(intent);
					}
				}
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.lay_my_balance_me_back:
			mybalanceActivity.finish();
			// The flag is set before MainActivity starts, so that screen can tell it was reached
			// from here.
			LoginFragment.loginFlag = "atyMyBalance";
			Intent i = new Intent(mybalanceActivity, MainActivity.class);
			startActivity(i);
			break;
		case R.id.bt_me_withdraw_deposit:

			// With a zero balance no request is sent and the button is disabled. It is enabled
			// again when a balance result arrives.
			if (myBalance == 0) {
				Tools.showTextToast(mybalanceActivity, "\u60a8\u7684\u4f59\u989d\u4e3a0");
				bt_me_withdraw_deposit.setEnabled(false);
				break;
			}

			bt_me_withdraw_deposit.setEnabled(true);
			// The bank card result picks the next screen; see onDataLoaded and onDataFailed.
			getBnakCard();

			break;
		}
	}

	// 请求余额
	public void getBalance() {
		myBalanceDao = new GetMybalanceDAO();
		myBalanceDao.setResultListener(AtyMyBalance.this);
		myBalanceDao.startRequest(courierId);
	}

	// 请求所有收支明细
	public void getMyAllBalance() {
		allBalanceDAO = new GetAllBalanceDAO();
		allBalanceDAO.setResultListener(AtyMyBalance.this);
		// Always asks for page 1 with initPageSize (20) records. The result arrives in
		// onDataLoaded.
		allBalanceDAO.refresh(courierId, 1, initPageSize);

	}

	// 从本地加载所有收支明细
	public void getDBAllBalance() {
		// The helper is created on first use. The background caching thread also creates it if it
		// is still null.
		if (db == null) {
			db = new MyBalanceDBHelper(mybalanceActivity);
		}
		// Clearing first stops rows from being duplicated when this runs again after a failed list
		// request.
		balanceAdapter.clear();
		balanceAdapter.addAll(db.selectAllBalance(courierId));
		lv_my_balance.setAdapter(balanceAdapter);
	}

	// 请求银行卡
	public void getBnakCard() {
		bankInfoDAO = new GetMyBankInfoDAO();
		bankInfoDAO.setResultListener(AtyMyBalance.this);
		bankInfoDAO.startRequest(courierId);
	}

	@Override
	public void onResume() {
		super.onResume();

		// 统计页面
		MobclickAgent.onPageStart(TAG);
		// 统计时长
		MobclickAgent.onResume(this);

	}

	@Override
	public void onPause() {
		super.onPause();
		// 统计页面
		MobclickAgent.onPageEnd(TAG);
		MobclickAgent.onPause(this);
	}

	@Override
	public void onDataLoaded(BaseDAO dao) {
		if (dao.equals(allBalanceDAO)) {

			// Runs before the page is handled, so the refresh indicators stop on every successful
			// list result, including empty pages.
			loadfinished();

			balances = new ArrayList<MyBalance>();
			balances = allBalanceDAO.getAllBalance();
			// 开始时如果没有收支明细，显示“您当前没有收支明细”
			balanceAdapter = new MyBalanceAdapter(mybalanceActivity);
			if (balances.size() == 0 && handle != 2) {
				balanceAdapter.setViewFlag(false);
				lv_my_balance.setBackgroundColor(0xffebebeb);
				lv_my_balance.setAdapter(balanceAdapter);
			}

			if (1 == handle && balances.size() != 0) {
				balanceList.clear();
				balanceAdapter.clear();
				balanceAdapter.addAll(balances);
				lv_my_balance.setAdapter(balanceAdapter);

				// 单开一个线程，将收支明细往本地里插入
				final List<MyBalance> page = balances;
				// The cache is rewritten off the UI thread. The courier's rows are deleted and the
				// page is then inserted row by row, so the local copy holds only the newest first
				// page.
				new Thread() {
					public void run() {
						if (db == null) {
							db = new MyBalanceDBHelper(mybalanceActivity);
						}
						db.clearData(courierId);

						for (int i = 0; i < page.size(); i++) {
							db.insertBalace(page.get(i), courierId);
						}
					};
				}.start();

			}

			// After a first-page result the list was just cleared, so it now equals that page.
			// After a load-more it grows by the new page.
			balanceList.addAll(balances);

			// 上拉加载更多时，如果返回有数据追加数据
			if (2 == handle && balances.size() != 0 && balances != null) {
				balanceAdapter.addAll(balanceList);// 一开始已经加载了第一页数据，所以这里需要加上balanceList
				lv_my_balance.setAdapter(balanceAdapter);
				// Scroll example: 20 records are held and 10 more arrive, so balanceList holds 30
				// and the selection is 30 - 10 - 4 = 16, a few rows above where the new page
				// starts.
				lv_my_balance.setSelection(balanceList.size() - balances.size()
						- 4);

			} else if (2 == handle && balances.size() == 0) {

				// On an empty load-more page the records already held are shown again. If none are
				// held, the empty state stays. The toast is shown in both cases.
				if (balanceList.size() != 0) {
					balanceAdapter.addAll(balanceList);
					lv_my_balance.setAdapter(balanceAdapter);
					lv_my_balance.setSelection(balanceList.size()
							- balances.size() - 4);

				} else {
					balanceAdapter.setViewFlag(false);
					lv_my_balance.setFocusable(false);
				}

				Tools.showTextToast(mybalanceActivity, "\u6ca1\u6709\u66f4\u591a\u6570\u636e\u4e86\uff01");
			}

		} else if (dao.equals(myBalanceDao)) {
			myBalance = myBalanceDao.getMyBalance();
			tv_my_balance.setText("\u53ef\u7528\u4f59\u989d" + myBalance + "\u5143");
			// Enables the button again, since the zero-balance check may have disabled it.
			bt_me_withdraw_deposit.setEnabled(true);
		}

		// 请求银行卡
		else if (dao.equals(bankInfoDAO)) {
			// A bank card on file leads to the withdraw screen, with the card passed under
			// "bankCardInfo".
			Intent intent = new Intent(mybalanceActivity,
					AtyWithdrawDeposit.class);
			bankCard = bankInfoDAO.getBankCard();
			intent.putExtra("bankCardInfo", bankCard);
			startActivity(intent);
		}
	}

	@Override
	public void onDataFailed(BaseDAO dao) {
		if (dao.equals(allBalanceDAO)) {

			if (balanceList != null) {
				// When the list request fails, the records cached locally are shown instead and
				// both refresh indicators are stopped.
				getDBAllBalance();

				pullToRefreshView.onFooterRefreshComplete();
				pullToRefreshView.onHeaderRefreshComplete();

			}
			Tools.showTextToast(mybalanceActivity, dao.getErrorMessage());

		} else if (dao.equals(myBalanceDao)) {
			Tools.showTextToast(mybalanceActivity, dao.getErrorMessage());

		}

		// 请求银行卡
		else if (dao.equals(bankInfoDAO)) {
			// A failed bank card request is treated as no card on file, so the card submission
			// screen opens instead of the withdraw screen.
			Intent intent = new Intent(mybalanceActivity,
					AtySumbitBankCard.class);

			startActivity(intent);
			bt_me_withdraw_deposit.setEnabled(true);
		}
	}

	/**
	 * Shows the empty state only when nothing has been loaded and the request was not a load-more.
	 * It then stores the current time as the balance refresh time and stops both refresh
	 * indicators.
	 */
	private void loadfinished() {

		if (balanceList.size() == 0 && 2 != handle) {// 这里需要balanceList，因为每次点击收支明细都会从本地读取出来，不去做判断，就和从后台请求下来的数据一样
			balanceAdapter.setViewFlag(false);
			lv_my_balance.setBackgroundColor(0xffebebeb);
		}

		// The courier has seen the records now: new ones are counted from this time on.
		Config.cacheRefreshBalanceTime(mybalanceActivity,
				new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
		// The alert icon is a static field of MainActivity and may be null. Only when it is
		// visible is it hidden and are all push notifications cleared.
		if (null != MainActivity.iv_balance_news_alert
				&& MainActivity.iv_balance_news_alert.getVisibility() == View.VISIBLE) {
			MainActivity.iv_balance_news_alert.setVisibility(View.GONE);

			JPushInterface
					.clearAllNotifications(AtyMyBalance.this
							.getApplicationContext());
		}
		pullToRefreshView.onFooterRefreshComplete();
		pullToRefreshView.onHeaderRefreshComplete();
	}

	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		// handle is set before the request, so onDataLoaded treats the result as a first page.
		handle = 1;

		if (allBalanceDAO == null) {
			balanceAdapter.setViewFlag(false);
			lv_my_balance.setBackgroundColor(0xffebebeb);
			return;
		}

		allBalanceDAO.refresh(courierId, 1, initPageSize);

	}

	@Override
	public void onFooterRefresh(PullToRefreshView view) {
		handle = 2;

		if (allBalanceDAO == null)
			return;

		// Cursor for load-more: the id of the last record held, or 0 when none are held. For
		// example, if the last id is 57, this calls loadMore(courierId, 1, 10, 57).
		long id = 0;
		if (balanceList.size() > 0) {
			id = balanceList.get(balanceList.size() - 1).getId();
		}

		allBalanceDAO.loadMore(courierId, 1, morePageSize, id);

	}

}
