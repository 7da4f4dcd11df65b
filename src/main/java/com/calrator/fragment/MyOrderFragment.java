/*
 * Shows the courier's orders with status value 1 in a pull-to-refresh list. GetAllMyOrderDAO
 * fetches them page by page, and MyOrdersDBHelper keeps a copy. onCreateView reads the courier id
 * and profile, then requests the first page. Replies come back through onDataLoaded or
 * onDataFailed, which read the handle field to tell a refresh from a load-more. The orders list is
 * shared with MyOrderAdapter, so every change is made in place and followed by
 * notifyDataSetChanged. Tapping an item marks it read, caches its ids in Config and opens a detail
 * screen, whose price edit returns through onActivityResult.
 */
package com.calrator.fragment;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.calrator.adapter.MyOrderAdapter;
import com.calrator.app.Config;
import com.calrator.app.R;
import com.calrator.app.UserConst;
import com.calrator.aty.AtyMyOrderDetail;
import com.calrator.aty.AtyOtherCourierOrderDetail;
import com.calrator.aty.MainActivity;
import com.calrator.db.MyOrdersDBHelper;
import com.calrator.entity.CourierInfo;
import com.calrator.entity.Order;
import com.calrator.net.base.BaseDAO;
import com.calrator.net.base.BaseDAOListener;
import com.calrator.net.dao.GetAllMyOrderDAO;
import com.calrator.net.dao.OrderReadFlagDAO;
import com.calrator.util.Tools;
import com.calrator.view.PullToRefreshView;

import java.util.ArrayList;
import java.util.List;

/**
 * 待处理订单
 *
 */
public class MyOrderFragment extends BaseFragment implements
		PullToRefreshView.OnFooterRefreshListener, PullToRefreshView.OnHeaderRefreshListener,// 当下拉刷新，或者向上拉加载更多时监听
		BaseDAOListener// 当联网传输订单数据后监听
{
	private static String TAG = "MyOrderFragment";
	public Activity mActivity;// 父级活动
	/**
	 * 显示订单
	 */
	private ListView my_order_lv;
	/**
	 * 加入下拉刷新，和上拉加载更多
	 */
	private PullToRefreshView pullToRefreshView;

	/**
	 * 获取全部订单接口
	 */
	private GetAllMyOrderDAO getAllMyOrderDAO;

	/**
	 * 标记OrderItem已读
	 */
	private OrderReadFlagDAO orderReadFlagDAO;
	/**
	 * 默认每页获取的订单数量
	 */
	private int initPageSize = 20;
	/**
	 * 加载更多的订单数量
	 */
	private int morePageSize = 5;

	/**
	 * 全部订单内容
	 */
	public List<Order> getOrders() {
		// Returns the live list the adapter draws from, not a copy, so a caller that changes it
		// must also notify the adapter.
		return orders;
	}
	/**
	 * 显示全部订单
	 */
	private List<Order> orders = new ArrayList<Order>();

	/**
	 * Created by the first reply, in either onDataLoaded or the offline branch of onDataFailed,
	 * and null until then, so onCreateView may set a null adapter on its first pass.
	 */
	public MyOrderAdapter orderAdapter;
	/**
	 * 请求码
	 */
	private static final int REQUEST_CODE_DETAIL = 257;
	/**
	 * 请求到第一页时的状态
	 */
	private static final int REFRESH = 1;
	/**
	 * 请求到第一页以后时的状态
	 */
	private static final int LOADMORE = 2;
	/**
	 * REFRESH or LOADMORE: what the reply of the request on its way is for.
	 */
	private int handle;
	/**
	 * 快递员简单信息
	 */
	private CourierInfo courierInfo;
	/**
	 * 圆圈加载对话框
	 */
	private ProgressDialog loadDialog;
	/**
	 * 当前快递员id
	 */
	private String courierId;
	private View contentView;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		mActivity = activity;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		contentView = inflater.inflate(R.layout.aty_my_order, container, false);

		my_order_lv = (ListView) contentView.findViewById(R.id.my_order_lv);
		// A view made again for this fragment shows the orders it already holds.
		my_order_lv.setAdapter(orderAdapter);
		
		pullToRefreshView = (PullToRefreshView) contentView
				.findViewById(R.id.pull_to_refreshview);
		noOrderLayout = contentView.findViewById(R.id.no_order_tip_layout);

		// 当前快递员id
		courierId = Config.getCachedCourierId(getActivity());
		// Must run before any item click, because the click listener parses courierInfo's
		// expressCompanyId to choose the detail screen.
		getCourierInfo();

		orderReadFlagDAO = new OrderReadFlagDAO();
		// The read-flag DAO reports to this fragment too, and onDataLoaded tells the two DAOs
		// apart with equals.
		orderReadFlagDAO.setResultListener(this);

		// Issued after courierId is read, because both the request and the later cache write use
		// it.
		getMyWaitOrder();

		// Pull listeners are attached only after getAllMyOrderDAO exists, though the handlers
		// still null-check it.
		pullToRefreshView.setOnHeaderRefreshListener(this);
		pullToRefreshView.setOnFooterRefreshListener(this);

		my_order_lv.setOnItemClickListener(new MyItemClickListener());

		return contentView;
	}
	
	/**
	 * 快递员简单信息
	 */
	private void getCourierInfo() {
		// Each field is null when its key is absent from the courierInfo preferences file.
		SharedPreferences sp = getActivity().getSharedPreferences("courierInfo",Context.MODE_PRIVATE);
		courierInfo = new CourierInfo();
		courierInfo.setCourierId(sp.getString("courierId", null));
		courierInfo.setLogUrl(sp.getString("logUrl", null));
		courierInfo.setNetSite(sp.getString("netSite", null));
		courierInfo.setRealname(sp.getString("realName", null));
		courierInfo.setExpressCompanyId(sp.getString("expressCompanyId", null));
	}

	private void getMyWaitOrder() {
		// The dialog is shown only while the host activity is not finishing; otherwise loadDialog
		// keeps its old value, possibly null, which loadfinished and onDataFailed check.
		if (!getActivity().isFinishing()) {
			loadDialog = new ProgressDialog(getActivity(), R.style.DialogStyle);
			// Not cancelable, so it closes only through loadfinished or onDataFailed.
			loadDialog.setCancelable(false);
			loadDialog.setMessage("正在加载...");
			loadDialog.show();
		}

		// The pull handlers reuse this instance, so replies from them match it by equals in
		// onDataLoaded.
		getAllMyOrderDAO = new GetAllMyOrderDAO();
		getAllMyOrderDAO.setResultListener(this);
		// handle must be set before the request, because the reply is interpreted by whatever
		// value it holds when it arrives.
		handle = REFRESH;
		// Requests page 1 with initPageSize (20) orders and status value 1, the same status string
		// "1" that the database cache uses.
		getAllMyOrderDAO.refresh(courierId, 1, initPageSize, 1);
	}

	@Override
	public String getFragmentName() {
		return TAG;
	}

	@Override
	public void onResume() {
		super.onResume();
		// 为了可以从点击之前的位置有所反馈，所以动态页面要在onResume 多更新
		if (orderAdapter != null) {
			// Redraws rows whose Order objects changed while a detail screen was open, such as a
			// readFlag set on click or a price set in onActivityResult, which runs before
			// onResume.
			orderAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * 从my_order_detail返回的数据。先判断是否在my_order_detail对缓存订单内容做过修改。
	 * 如果有则取出订单id和订单价格，并对orders中的内容修改，同时更新数据库缓存
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only AtyMyOrderDetail is started for a result; AtyOtherCourierOrderDetail returns
		// nothing here. Missing extras default to 0.
		if (requestCode == REQUEST_CODE_DETAIL && resultCode == Activity.RESULT_OK) {
			/*
			 * click得到的新的订单信息，返回时要更新orders的修改后的内容（快递费）
			 */
			long orderId = data.getLongExtra("orderId", 0);
			double orderPrice = data.getDoubleExtra("orderPrice", 0);

			// Stops at the first order with that id; with no match, the list and the cache stay
			// unchanged. The adapter is not notified here, because onResume does that.
			for (Order order : orders) {
				if (order.getId() == orderId) {
					order.setOrderPrice(orderPrice);
					/* 修改缓存 */
					MyOrdersDBHelper.getInstance(getActivity()).updateOrderPrice(String.valueOf(orderId),String.valueOf(orderPrice));
					break;
				}
			}
		}
	}

	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		// Set first, so the reply clears the list instead of appending to it.
		handle = REFRESH;
		/**
		 * 下拉刷新时，隐藏无订单提示
		 */
		noOrderLayout.setVisibility(View.GONE);
		/**
		 * 当下拉刷新时，执行获取第一页的方法
		 */
		if (getAllMyOrderDAO != null) {
			// Same first-page request as getMyWaitOrder, but without the loading dialog.
			getAllMyOrderDAO.refresh(courierId, 1, initPageSize, 1);
		}
	}

	@Override
	public void onFooterRefresh(PullToRefreshView view) {
		handle = LOADMORE;
		/**
		 * 当加载更多时，执行获取下页的方法 如果当前没有数据，就从第一页加载
		 */
		if (getAllMyOrderDAO != null) {
			// The next page is keyed on the id of the last shown order: a list ending with id 5031
			// asks for the 5 orders after 5031. An empty list sends 0, which loads from the start.
			long prevOrderId = 0;
			if (orders.size() > 0) {// 根据上一页的最后一个元素订单id，去获取 下一页的内容。
				prevOrderId = orders.get(orders.size() - 1).getId();
			}
			getAllMyOrderDAO.loadMore(courierId, 1, morePageSize, 1, prevOrderId);
		}
	}

	private void loadfinished() {
		// Reads a static view on MainActivity, so that view must already exist when a reply
		// arrives.
		if (MainActivity.tv_alert_number.getVisibility() == View.VISIBLE) {// 提示数字可见时，清除通知栏通知
			JPushInterface.clearAllNotifications(getActivity());
		}
		if (!getActivity().isFinishing() && loadDialog != null){
			loadDialog.dismiss();
			// If the fragment was detached meanwhile, the dialog reference is dropped and the pull
			// views are left alone.
			if(isDetached()){
				loadDialog = null;
				return;
			}
		}
		// Closes both indicators, because this path does not track which pull started the request.
		pullToRefreshView.onFooterRefreshComplete();// 底部已经刷新/加载完毕
		pullToRefreshView.onHeaderRefreshComplete();// header刷新完毕
	}

	@Override
	public void onDataLoaded(BaseDAO dao) {
		// A reply can arrive after the fragment has left its activity, and every branch below
		// needs that activity.
		if(isDetached() || getActivity() == null){
			return;
		}
		/* 获取全部订单 */
		if (dao.equals(getAllMyOrderDAO)) {
			loadfinished();
			// myOrders holds only the page just fetched, while orders is the accumulated list the
			// adapter shows.
			final List<Order> myOrders = getAllMyOrderDAO.getAllOrders();
			// The adapter wraps orders itself, so the later clear and addAll calls change what it
			// shows.
			if (orderAdapter == null) {
				orderAdapter = new MyOrderAdapter(getActivity(), orders);
				my_order_lv.setAdapter(orderAdapter);
			}
			/**
			 *  下拉刷新
			 */
			if (handle == REFRESH) {
				if (orders != null) {// 下拉刷新时，先清掉本地缓存的订单列表中的内容
					orders.clear();
				}
				// 内嵌线程，把订单缓存到数据库

				((MainActivity)getActivity()).setNewOrderCount(getAllMyOrderDAO.getNewOrderCount());//刷新成功后，替换最新的未处理订单条数
				// Writes the fetched page to the database off the main thread, keyed by courierId
				// and status "1"; this is skipped when no courier id was cached.
				new Thread() {
					public void run() {
						if (courierId != null) {
							MyOrdersDBHelper.getInstance(getActivity()).insertOrders(myOrders, courierId, "1");
						}
						super.run();
					}
				}.start();
			}

			/**
			 * 上拉加载更多,更多！=0
			 */
			if (handle == LOADMORE && myOrders.size() != 0) {
				// Scrolls the list down 30 pixels over 1000 ms, so the appended rows come into
				// view.
				my_order_lv.smoothScrollBy(30, 1000);
			}
			/**
			 *  上拉加载更多,更多==0	
			 */
			else if (handle == LOADMORE && myOrders.size() == 0) {// 没有更多
				Toast.makeText(getActivity(), "没有更多订单", Toast.LENGTH_SHORT).show();
			}
			// Runs for both kinds of reply. After a refresh the list was just cleared, so this
			// replaces it; after a load-more it appends. An empty page adds nothing.
			orders.addAll(myOrders);
			orderAdapter.notifyDataSetChanged();// 更新适配器。
			
			/**
			 * 当没有订单时，显示布局
			 */
			if (orders.size() == 0) {
				// 显示没有待处理订单提示布局
				noOrderLayout.setVisibility(View.VISIBLE);
			} else {
				noOrderLayout.setVisibility(View.GONE);
			}
			
		} else if (dao.equals(orderReadFlagDAO)) {
			/* 已读标记 */
			MainActivity activity = (MainActivity) getActivity();
			// Each tapped unread order sends one read-flag request, so each success lowers
			// MainActivity's new-order count by one.
			activity.setNewOrderCount(activity.getNewOrderCount() - 1);
		}
	}
	
	@Override
	public void onDataFailed(BaseDAO dao) {
		/**
		 * 获取全部订单错误信息代码如下：
		 */
		if(isDetached() || getActivity() == null){
			return;
		}
		if (dao.equals(getAllMyOrderDAO)) {
			Tools.showTextToast(getActivity(), dao.getErrorMessage());

			if (!getActivity().isFinishing() && loadDialog != null) {
				loadDialog.dismiss();
			}
			pullToRefreshView.onFooterRefreshComplete();
			pullToRefreshView.onHeaderRefreshComplete();

			/**
			 * 当错误为无网络
			 */
			if (dao.getErrorCode() == BaseDAO.ERR_NO_NET) {
				// Offline fallback: the cached status "1" orders for this courier replace whatever
				// was listed, for a refresh and a load-more alike.
				dbOrders = MyOrdersDBHelper.getInstance(getActivity()).selectOrders(courierId, "1");// Status
				orders.clear();// 首先要clear掉adapter中数据源
				orders.addAll(dbOrders);// 重新设置数据源
				if (orders.size() != 0) {
					noOrderLayout.setVisibility(View.GONE);
				} else {
					noOrderLayout.setVisibility(View.VISIBLE);
				}

				if (orderAdapter == null) {
					orderAdapter = new MyOrderAdapter(getActivity(),orders);
					my_order_lv.setAdapter(orderAdapter);
				} else {
					orderAdapter.notifyDataSetChanged();
				}

			}
		}
	}

	private List<Order> dbOrders;
	/**
	 * 当没有待处理订单时，显示布局
	 */
	private View noOrderLayout;
	
	private class MyItemClickListener implements AdapterView.OnItemClickListener{

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			Order order = (Order) parent.getItemAtPosition(position);
			
			Config.cacheCourierOrderId(getActivity(), order.getId() + "");
			Config.cacheOrderExpressId(getActivity(), order.getExpressCompanyId() + "");
			Config.cacheOrderExpressName(getActivity(), order.getInputExpressName());
			
			/* 已读标记 */
			if (order.getReadFlag() == 0) {
				// Marked locally first, so a second tap sends no further request; the reply then
				// lowers the badge count in onDataLoaded.
				order.setReadFlag(1);
				orderReadFlagDAO.load(order.getId());
			}
			
			// Expects the stored company id to be a decimal string. Only the matching branch opens
			// AtyMyOrderDetail for a result that can change the price.
			if (Integer.parseInt(courierInfo.getExpressCompanyId()) == UserConst.COURIER_EXPRESS_COMPANY_ID) {// 是自己的快递员
				Intent intent = new Intent(getActivity(), AtyMyOrderDetail.class);
				intent.putExtra("orderObj", order);
				intent.putExtra("fragment", "MyOrderFragment");
				startActivityForResult(intent, REQUEST_CODE_DETAIL);
			} else {// 不是自己的快递员
				Intent intent = new Intent(getActivity(),AtyOtherCourierOrderDetail.class);
				intent.putExtra("fragment", "MyOrderFragment");
				intent.putExtra("orderObj", order);
				startActivity(intent);
			}
			
		}
		
	}
	
}
