/*
 * Lists the courier's orders with status value 2 in a pull-to-refresh list, using the same
 * GetAllMyOrderDAO and MyOrdersDBHelper cache as the status-1 list, but with first pages of 10 and
 * no loading dialog. onCreateView wires the views, reads the courier data and requests the first
 * page. onDataLoaded sorts each reply by the handle field into replace, append or toast, and
 * onDataFailed falls back to cached orders when there is no network. myOrders is shared with
 * MyOrderHistoryAdapter and changed in place. Tapping an item caches its ids in Config and opens a
 * detail screen, whose price change returns through onActivityResult.
 */
package com.calrator.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.calrator.adapter.MyOrderHistoryAdapter;
import com.calrator.app.Config;
import com.calrator.app.R;
import com.calrator.app.UserConst;
import com.calrator.aty.AtyMyOrderDetail;
import com.calrator.aty.AtyOtherCourierOrderDetail;
import com.calrator.db.MyOrdersDBHelper;
import com.calrator.entity.CourierInfo;
import com.calrator.entity.Order;
import com.calrator.net.base.BaseDAO;
import com.calrator.net.base.BaseDAOListener;
import com.calrator.net.dao.GetAllMyOrderDAO;
import com.calrator.view.PullToRefreshView;

import java.util.ArrayList;
import java.util.List;

/**
 * 已处理订单
 */
public class MyOrderHistoryFragment extends Fragment implements
		BaseDAOListener, 
		PullToRefreshView.OnFooterRefreshListener,//上拉到底部时触发
		PullToRefreshView.OnHeaderRefreshListener// 下拉时触发
		{
	private GetAllMyOrderDAO getHistoryOrdersDAO;// 历史订单业务接口
	/**
	 * 当前快递员id
	 */
	private String courierId;
	private MyOrderHistoryAdapter historyAdapter;
	/**
	 * 已处理订单显示的listView
	 */
	private ListView lv_my_order_history;
	/**
	 * 全部订单
	 */
	private List<Order> myOrders = new ArrayList<Order>();
	/**
	 * Set in onAttach; onDataFailed shows its toast with this reference rather than getActivity().
	 */
	public Activity mActivity;
	public static final String TAG = "MyOrderHistoryFragment";
	/**
	 * 下拉刷新和上拉加载
	 */
	private PullToRefreshView pullToRefreshViewHistory;
	/**
	 * 快递员简单资料
	 */
	private CourierInfo courierInfo;
	/**
	 * 更多数量
	 */
	private int morePageSize = 5;
	/**
	 * 初始化加载的数量
	 */
	private int initPageSize = 10;
	/**
	 * nothing 标记为3
	 */
	private static final int NOTHING = 3;
	/**
	 * 请求到第一页时的状态
	 */
	private static final int REFRESH = 1;
	/**
	 * 请求到第一页以后时的状态
	 */
	private static final int LOADMORE = 2;
	/**
	 * 当前请求状态
	 */
	private int handle = NOTHING;
	public int mIndex = 1;
	
	/**
	 * 全部订单内容
	 */
	public List<Order> getOrders() {
		// Returns the live list the adapter shows, not a copy.
		return myOrders;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		Log.d(TAG, "onAttach");
		mActivity = activity;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		Log.d(TAG, "onCreateView");
		View contentView = inflater.inflate(R.layout.aty_my_order_history,
				container, false);// 加载资源布局

		lv_my_order_history = (ListView) contentView
				.findViewById(R.id.lv_my_order_history);
		lv_my_order_history.setOnItemClickListener(new MyItemClickListener());
		// A view made again for this fragment shows the orders it already holds.
		lv_my_order_history.setAdapter(historyAdapter);
		 pullToRefreshViewHistory = (PullToRefreshView) contentView
				.findViewById(R.id.pull_to_refresh_view_history);
		pullToRefreshViewHistory.setOnHeaderRefreshListener(this);
		pullToRefreshViewHistory.setOnFooterRefreshListener(this);
		// 当前快递员id
		courierId = Config.getCachedCourierId(getActivity());

		// Read before any click, because the click listener parses the stored company id.
		getCourierInfo();

		// This first request leaves handle at NOTHING, which onDataLoaded handles as a refresh
		// without the empty toast.
		getHistoryOrders();

		return contentView;
	}

	/**
	 * 历史订单页面中用到的快递员的基本信息在此提出
	 */
	private void getCourierInfo() {
		SharedPreferences sp = getActivity().getSharedPreferences("courierInfo",
				Context.MODE_PRIVATE);
		courierInfo = new CourierInfo();
		courierInfo.setCourierId(sp.getString("courierId", null));
		courierInfo.setLogUrl(sp.getString("logUrl", null));
		courierInfo.setNetSite(sp.getString("netSite", null));
		courierInfo.setRealname(sp.getString("realName", null));
		courierInfo.setExpressCompanyId(sp.getString("expressCompanyId", null));
	}

	/**
	 * 历史订单业务
	 */
	private void getHistoryOrders() {
		getHistoryOrdersDAO = new GetAllMyOrderDAO();
		getHistoryOrdersDAO.setResultListener(this);
		// Requests page 1 with initPageSize (10) orders and status value 2, the same status string
		// "2" that the cache uses.
		getHistoryOrdersDAO.refresh(courierId, 1, initPageSize, 2);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 0x64 is the request code the item listener passes to startActivityForResult. Missing
		// extras default to 0.
		if(requestCode == 0x64 && resultCode == Activity.RESULT_OK){
			/* 点击后更新价格，返回时要更新orders的修改后的内容（快递费） */
			long orderId = data.getLongExtra("orderId", 0);
			double orderPrice = data.getDoubleExtra("orderPrice", 0);
			
			// Updates only the first matching order; the new price appears when onResume redraws
			// the list.
			for(Order order: myOrders){
				if(order.getId() == orderId){
					order.setOrderPrice(orderPrice);
					/* 修改缓存 */
					MyOrdersDBHelper.getInstance(getActivity()).updateOrderPrice(String.valueOf(orderId), String.valueOf(orderPrice));
					break;
				}
			}
		}
	}

	/**
	 * 从已处理-订单详情返回时，刷新适配器
	 */
	@Override
	public void onResume() {
		super.onResume();
		if (historyAdapter != null) {
			historyAdapter.notifyDataSetChanged();
		}
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		// Set before the request, so a non-empty reply replaces myOrders with the fresh page.
		handle = REFRESH;
		
		if (getHistoryOrdersDAO != null) {
			getHistoryOrdersDAO.refresh(courierId, 1, initPageSize, 2);
		}
	}

	@Override
	public void onFooterRefresh(PullToRefreshView view) {
		handle = LOADMORE;
		
		if (getHistoryOrdersDAO != null) {
			long prevOrderId = 0;
			if (myOrders.size() > 0) {
				// Asks for the 5 orders after the last shown order's id, with a cursor of 0 when
				// the list is empty.
				prevOrderId = myOrders.get(myOrders.size() - 1).getId();
			}
			getHistoryOrdersDAO.loadMore(courierId, 1, morePageSize, 2, prevOrderId);
		}
	}
	
	private void loadfinished(){

		pullToRefreshViewHistory.onFooterRefreshComplete();// 底部已经刷新/加载完毕
		pullToRefreshViewHistory.onHeaderRefreshComplete();// header刷新完毕
	}

	@Override
	public void onDataLoaded(BaseDAO dao) {
		// A reply can come after the activity is gone; its toasts would have no context.
		if (getActivity() == null) {
			return;
		}
		if (dao.equals(getHistoryOrdersDAO)) {
			loadfinished();	
			final List<Order> netOrders = getHistoryOrdersDAO.getAllOrders();
			// The adapter is created over myOrders on the first reply, even when that reply is
			// empty.
			if (historyAdapter == null) {
				historyAdapter = new MyOrderHistoryAdapter(getActivity(), myOrders);
				lv_my_order_history.setAdapter(historyAdapter);
			}
			
			// An empty reply with REFRESH shows a toast and keeps the list. A non-empty reply with
			// REFRESH or NOTHING replaces the list and caches it. An empty reply with NOTHING
			// changes nothing. For example, a first reply of 10 orders replaces the list, and a
			// later load-more of 3 makes it 13.
			if (netOrders.size() == 0 && handle == REFRESH) {
				Toast.makeText(getActivity(), "沒有已完成订单", Toast.LENGTH_SHORT).show();
			} else if(netOrders.size() > 0 && handle != LOADMORE){
				myOrders.clear();
				myOrders.addAll(netOrders);
				historyAdapter.notifyDataSetChanged();//更新适配器	
				// 内嵌线程，把订单缓存到数据库
				new Thread() {
					public void run() {
						super.run();
						// Checks the activity again, because it may be gone by the time the thread
						// runs.
						if (getActivity() == null) {
							return;
						}
						if(netOrders != null){
							MyOrdersDBHelper.getInstance(getActivity()).insertOrders(netOrders, courierId, "2");
						}
					}
				}.start();
			}
			
			// This pair of checks covers only LOADMORE: an empty page shows a toast, and a
			// non-empty one is appended, redrawn and scrolled 30 pixels over 1000 ms.
			if (netOrders.size() == 0 && handle == LOADMORE) {
				Toast.makeText(getActivity(), "沒有更多已完成订单", Toast.LENGTH_SHORT).show();
			} else if (netOrders.size() > 0 && handle == LOADMORE) {
				myOrders.addAll(netOrders);// 增加数据源
				historyAdapter.notifyDataSetChanged();// 更新适配器
				lv_my_order_history.smoothScrollBy(30, 1000);
			}
		}
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}

	@Override
	public void onDataFailed(BaseDAO dao) {
		// Shown for any failing DAO before the DAO is checked, using the activity saved in
		// onAttach.
		Toast.makeText(mActivity, dao.getErrorMessage(), Toast.LENGTH_SHORT)
				.show();//显示失败信息
		if (dao.equals(getHistoryOrdersDAO)) {
			// Pull indicators are closed on any failure of the history DAO.
			loadfinished();	
			/**
			 * 当失败原因为无网络时
			 */
			if (dao.getErrorCode() == BaseDAO.ERR_NO_NET) {
				// With no network, myOrders is replaced by the cached status "2" orders for this
				// courier, whichever pull was in progress.
				List<Order> dbOrders = MyOrdersDBHelper.getInstance(getActivity()).selectOrders(courierId, "2");// Status
				
				myOrders.clear();
				myOrders.addAll(dbOrders);
				//  填充适配器
				if (historyAdapter == null) {
					historyAdapter = new MyOrderHistoryAdapter(getActivity(),myOrders);
					lv_my_order_history.setAdapter(historyAdapter);
				} else {
					historyAdapter.notifyDataSetChanged();//更新适配器
				}
			}

		}
	}
	/**
	 * item的点击事件
	 *
	 */
	private class MyItemClickListener implements AdapterView.OnItemClickListener{

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			Order order = (Order) parent.getItemAtPosition(position);
			//选取了一个item，这个订单的id号和快递公司的id号用config缓存起来；
			Config.cacheCourierOrderId(getActivity(), order.getId() + "");
			Config.cacheOrderExpressId(getActivity(), order.getExpressCompanyId() + "");
			Config.cacheOrderExpressName(getActivity(), order.getInputExpressName());

			if ("null".equals(courierInfo.getExpressCompanyId())
					|| courierInfo.getExpressCompanyId() == null) {
				return;//当前人信息为空，拒绝点击
			}
			//判断当前人匹配的快递公司id是否为16
			if (Integer.parseInt(courierInfo.getExpressCompanyId()) == UserConst.COURIER_EXPRESS_COMPANY_ID) {
				//显示自己为配送人时的详情
				Intent intent = new Intent(getActivity(),
						AtyMyOrderDetail.class);
				intent.putExtra("orderObj", order);//快递详情
				// This extra names MyOrderFragment here too, so the detail screen gets the same
				// value from both lists.
				intent.putExtra("fragment", "MyOrderFragment");//fragment类型
				// The price change comes back to onActivityResult under the same request code,
				// 0x64.
				startActivityForResult(intent, 0x64);//跳转
				/**
				 * 跳转后，在myOrderDetail中的返回键做onActivityResult监听，取出在my_order_detail中修改后的数据缓存
				 */
			} else {
				//显示跟自己无关的快递信息
				Intent intent = new Intent(getActivity(), AtyOtherCourierOrderDetail.class);
				// This branch sends no fragment extra and expects no result.
				intent.putExtra("orderObj", order);
				startActivity(intent);
			}
			
		}
		
	}
	
}
