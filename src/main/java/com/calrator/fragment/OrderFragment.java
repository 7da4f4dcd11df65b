/*
 * Shows the courier's orders as two swipeable pages, pending orders and order history, with an
 * IndicatorBar above the ViewPager that both follows and drives the current page. Two receivers
 * are registered in onCreate and unregistered in onDestroy. One reacts to photo upload results and
 * the other to express numbers being entered, and both patch the matching Order objects in the
 * lists returned by the two child fragments. The view must exist before onStart, because onStart
 * may jump to the history page when MainActivity's pickedFlag is set. The host activity must be a
 * MainActivity, whose new-order count seeds the indicator.
 */
package com.calrator.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.calrator.adapter.OrderViewPageAdapter;
import com.calrator.app.R;
import com.calrator.aty.MainActivity;
import com.calrator.db.MyOrdersDBHelper;
import com.calrator.entity.Order;
import com.calrator.service.UploadService;
import com.calrator.view.IndicatorBar;

import java.util.ArrayList;
import java.util.List;

public class OrderFragment extends BaseFragment implements ViewPager.OnPageChangeListener, IndicatorBar.IndicatorListener{

	private static final String TAG = "AtyIndexFragment";
	/**
	 * Action handled by MyOrderBroadcastReceiver; its senders put the express number, company id,
	 * company name and order id in extras whose keys start with "complete".
	 */
	public static final String ORDER_FILTER = "com.calrator.order.action";
	private IndicatorBar mTopIndicator;
	private MyBroadcastReceiver myReceiver;
	private MyOrderBroadcastReceiver myOrderReceiver;

	private MyOrderFragment orderFragment;
	private MyOrderHistoryFragment historyFragment;

	/**
	 * initViews fixes the page order: index 0 is the pending list and index 1 the history list,
	 * which onStart and the indicator rely on.
	 */
	private List<Fragment> fragments;
	public ViewPager mViewPager;

	private FragmentPagerAdapter mPagerAdapter;
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		regesterReceiver();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.aty_my_order_page, container, false);

		initViews(view);
		return view;
	}
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		
	}
	
	/**
	 * The null check covers calls made before onCreateView has found the indicator; such a count
	 * is dropped, not kept for later.
	 */
	public void setNewOrderCount(int count){
		if(mTopIndicator!=null){
			mTopIndicator.setCount(count);
		}
	}
	
	@SuppressLint("NewApi")
	private void initViews(View view){
		// New child fragments are created on every view creation and given to the child fragment
		// manager, so the pager pages belong to this fragment rather than to the activity.
		orderFragment = new MyOrderFragment();
		historyFragment = new MyOrderHistoryFragment();
		fragments = new ArrayList<Fragment>();
		fragments.add(orderFragment);
		fragments.add(historyFragment);
		
		mViewPager = (ViewPager)view.findViewById(R.id.my_order_view_pager);
		mPagerAdapter = new OrderViewPageAdapter(getChildFragmentManager(), fragments);
		mViewPager.setAdapter(mPagerAdapter);
		// Pager and indicator listen to each other: a swipe reaches onPageSelected and a tap on
		// the indicator reaches onSelected.
		mViewPager.setOnPageChangeListener(this);
		
		mTopIndicator = (IndicatorBar)view.findViewById(R.id.my_order_top_indicator);
		mTopIndicator.setSelectedListener(this);
		// Casts the host to MainActivity; any other host activity throws ClassCastException here.
		setNewOrderCount(((MainActivity)getActivity()).getNewOrderCount());
	}
	

	@Override
	public void onDestroy() {
		super.onDestroy();
		unRegesterReceiver();
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

	@Override
	public String getFragmentName() {
		return TAG;
	}

	/**
	 * Skips the refresh while the pending fragment is missing or its mActivity is still null.
	 */
	public void refreshOrderList() {
		if (orderFragment != null && orderFragment.mActivity != null) {
			orderFragment.onHeaderRefresh(null);
		}
	}
	
	@Override
	public void onStart() {
		//从新订单提示进来
		if(MainActivity.mainActivity.pickedFlag){
			// Index 1 is the history page; the flag is cleared at once, so later restarts leave
			// the pager on whatever page it already shows.
			mViewPager.setCurrentItem(1);
			MainActivity.mainActivity.pickedFlag = false;
		}
		super.onStart();
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}

	/**
	 * Both receivers are registered on the activity; onCreate runs after onAttach, so
	 * getActivity() is already set here.
	 */
	private void regesterReceiver() {
		myReceiver = new MyBroadcastReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction(UploadService.ACTION_FILTER);
		getActivity().registerReceiver(myReceiver, filter);
	
		myOrderReceiver = new MyOrderBroadcastReceiver();
		IntentFilter orderfilter = new IntentFilter();
		orderfilter.addAction(ORDER_FILTER);
		getActivity().registerReceiver(myOrderReceiver, orderfilter);
	}

	// 注销广播
	private void unRegesterReceiver() {
		if (myReceiver != null) {
			getActivity().unregisterReceiver(myReceiver);
		}
		if (myOrderReceiver != null) {
			getActivity().unregisterReceiver(myOrderReceiver);
		}
	}
	//图片上传广播回来后，更新对应订单的拍照状态和图片地址
		private class MyBroadcastReceiver extends BroadcastReceiver {
			@Override
			public void onReceive(Context context, Intent intent) {
				
				// The pending list is searched first; only the first order whose number equals the
				// "orderNo" extra is updated before returning, so the history list is not searched
				// once a pending order matches.
				List<Order> pendingOrders = orderFragment.getOrders();
				List<Order> historyOrders = historyFragment.getOrders() ;
				
				for (Order order : pendingOrders) {
					if (order.getOrderNo().equals(intent.getStringExtra("orderNo"))) {
						order.setHasPhoto(intent.getBooleanExtra("hasPhoto", false));
						System.out.println("匹配到订单号:" + order.getOrderNo());
						// A non-null "url" is appended after a comma: existing "a.jpg" plus url
						// "b.jpg" gives "a.jpg,b.jpg", while a null or empty existing value is
						// replaced by the url alone. hasPhoto is set even when no url arrives, and
						// defaults to false.
						if(intent.getStringExtra("url")!=null){
							if (order.getPhotoUrls() != null
									&& order.getPhotoUrls().length() != 0) {
								order.setPhotoUrls(order.getPhotoUrls()
										+ "," + intent.getStringExtra("url"));
							} else {
								order.setPhotoUrls(intent.getStringExtra("url"));
							}
						}
						// The database row is addressed by the order id turned into a string and
						// receives the merged photo list.
						MyOrdersDBHelper.getInstance(getActivity()).updateOrderPhoto(
								String.valueOf(order.getId()), order.isHasPhoto(),
								order.getPhotoUrls());
						return;
					}
				}
				
				// Same update for history orders, reached only when no pending order matched.
				for (Order order : historyOrders) {
					if (order.getOrderNo().equals(intent.getStringExtra("orderNo"))) {
						order.setHasPhoto(intent.getBooleanExtra("hasPhoto", false));
						System.out.println("匹配到订单号:" + order.getOrderNo());
						if(intent.getStringExtra("url")!=null){
							if (order.getPhotoUrls() != null
									&& order.getPhotoUrls().length() != 0) {
								order.setPhotoUrls(order.getPhotoUrls()
										+ "," + intent.getStringExtra("url"));
							} else {
								order.setPhotoUrls(intent.getStringExtra("url"));
							}
						}
						
						MyOrdersDBHelper.getInstance(getActivity()).updateOrderPhoto(
								String.valueOf(order.getId()), order.isHasPhoto(),
								order.getPhotoUrls());
						return;
					}
				}
				
			}
		}

		//成功填写物流单号后，更新列表中对应订单的物流信息
		private class MyOrderBroadcastReceiver extends BroadcastReceiver {
			@Override
			public void onReceive(Context context, Intent intent) {
				String expressNO = intent.getStringExtra("completeExpressNo");
				String expressID = intent.getStringExtra("completeExpressId");
				// A missing "completeOrderId" yields 0, so only an order whose id is 0 would
				// match.
				long orderID = intent.getLongExtra("completeOrderId", 0);
				String expressNAME = intent.getStringExtra("completeCompanyName");
				System.out.println("成功录入单号");
				System.out.println("物流单号:"+expressNO);
				System.out.println("物流公司ID:"+expressID);
				System.out.println("订单ID:"+orderID);
				System.out.println("快递公司名称:"+expressNAME);
				
				List<Order> pendingOrders = orderFragment.getOrders();
				List<Order> historyOrders = historyFragment.getOrders() ;
				for (Order order : pendingOrders) {
					if(order.getId()==orderID){
						//订单列表中的该条数据填充物流相关数据，并移到历史列表最前面
						pendingOrders.remove(order);
						order.setOrderStatus("PICKED_INPUT");
						order.setInputExpressName(expressNAME);
						order.setExpressOrderNo(expressNO);
						order.setExpressCompanyId(expressID);
						
						// Inserting at index 0 puts the newly filled order at the top of the
						// history list.
						historyOrders.add(0,order);
						// Returning straight after the remove is required: continuing the for-each
						// over the list that was just changed would throw
						// ConcurrentModificationException.
						return;
					}
				}
				
				//则有可能在历史记录中有该订单，重新填充物流信息
				for (Order order : historyOrders) {
					// An order already in history keeps its position; only its status and express
					// details are overwritten.
					if(order.getId()==orderID){
						order.setOrderStatus("PICKED_INPUT");
						order.setInputExpressName(expressNAME);
						order.setExpressOrderNo(expressNO);
						order.setExpressCompanyId(expressID);
						return;
					}
				}
			
			}		
		}


	@Override
	public void onPageScrollStateChanged(int state) {
		
	}
	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		
	}
	@Override
	public void onPageSelected(int position) {
		mTopIndicator.setSelectedItem(position);
	}
	
	@Override
	public void onSelected(int index) {
		// When the page changes, setting the pager item fires onPageSelected, which sets the same
		// index back on the indicator.
		mViewPager.setCurrentItem(index);
	}
}
