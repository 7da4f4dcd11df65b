/*
 * Runs the problem-handling screen: a CustomViewPager whose page 0 is ProblemSendSmsFragment and
 * page 1 ProblemRecordFragment, with a header button that opens the history page and a back link
 * that returns to sending. The pages are added in onActivityCreated, and only when the cached
 * courier flag is 1. onCreateView must run first, because it reads that flag, builds both child
 * fragments and finds the views the adapter needs. Three routes put the header into the history
 * state: the button, the value "problemRecord" in the static problemFragmentFlag checked on
 * resume, and the PROGLEM_FRANGMENT_BROADCAST broadcast, which also opens AtyTransparent and
 * refreshes the record list.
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
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calrator.app.Config;
import com.calrator.app.R;
import com.calrator.aty.AtyTransparent;
import com.calrator.view.CustomViewPager;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

public class ProblemFragment extends BaseFragment {
	public static final String TAG = "AtyProblemFragment";
	public CustomViewPager mViewPager;
	/**
	 * One-shot request read in onResume: setting it to "problemRecord" elsewhere opens the history
	 * page on the next resume, after which it is reset.
	 */
	public static String problemFragmentFlag = "problenSendSms";
	private TabPagerAdapter mPagerAdapter;
	private ProblemSendSmsFragment sendSmsFragment;
	private ProblemRecordFragment problemRecord;
	private int loginFlag;
	private SendSmsBroadCast sendSmsBroadCast;
	public static final String PROGLEM_FRANGMENT_BROADCAST = "com.calrator.problemFragment.sendsms";
	private LinearLayout problem_back;
	private TextView problem_reason_send_msg;
	/**
	 * Static, so it refers to the button of the most recently created view, shared by all
	 * instances.
	 */
	public static Button bt_problem_histoty;
	/**
	 * Static and set in onAttach; onCreateView passes it when reading the cached courier flag.
	 */
	static public Activity mActivity;

	public static ProblemFragment newInstance() {
		return new ProblemFragment();
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		mActivity = activity;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		registerBroadCast();
	}

	@SuppressLint("CommitPrefEdits")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.aty_problem, container, false);
		// Flag 0 hides the history button here and in onHiddenChanged; pager pages are added in
		// initDisplay only for flag 1.
		loginFlag = Config.getCachedCourierFlag(mActivity);
		sendSmsFragment = new ProblemSendSmsFragment(getActivity());
		problemRecord = new ProblemRecordFragment(getActivity(), 1);
		initViews(view);
		if (loginFlag == 0) {
			bt_problem_histoty.setVisibility(View.GONE);
		}
		// Header switches to the history state: history title, back link shown, history button
		// hidden, pager on page 1.
		bt_problem_histoty.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				problem_reason_send_msg.setText("历史记录");
				problem_back.setVisibility(View.VISIBLE);
				bt_problem_histoty.setVisibility(View.GONE);
				mViewPager.setCurrentItem(1);
			}
		});
		problem_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Undoes the history state: page 0, send-SMS title, back link hidden, history
				// button shown again.
				mViewPager.setCurrentItem(0);
				problem_reason_send_msg.setText("发送短信");
				problem_back.setVisibility(View.GONE);
				bt_problem_histoty.setVisibility(View.VISIBLE);
			}
		});
		return view;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
	}

	@Override
	public void onDestroy() {
		// Removes the receiver registered in onCreate from the same activity before the superclass
		// teardown.
		getActivity().unregisterReceiver(sendSmsBroadCast);
		super.onDestroy();
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

	@Override
	public String getFragmentName() {
		return TAG;
	}

	@Override
	public void onResume() {
		super.onResume();
		// Checked on every resume; putting the constant first keeps equals from failing when the
		// flag is null.
		if ("problemRecord".equals(problemFragmentFlag)) {
			mViewPager.setCurrentItem(1);
			problem_reason_send_msg.setText("历史记录");
			problem_back.setVisibility(View.VISIBLE);
			bt_problem_histoty.setVisibility(View.GONE);
			problemFragmentFlag = "problenSendSms";
		}

	}

	@Override
	public void onPause() {
		super.onPause();
		// Ends Umeng page tracking for the page name "MainScreen".
		MobclickAgent.onPageEnd("MainScreen"); // 统计页面
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Adapter and tabs are attached here, after onCreateView has set mViewPager, mPagerAdapter
		// and loginFlag.
		initDisplay();
	}

	private void initViews(View view) {
		bt_problem_histoty = (Button) view
				.findViewById(R.id.bt_problem_histoty);
		problem_reason_send_msg = (TextView) view
				.findViewById(R.id.problem_reason_send_msg);
		problem_back = (LinearLayout) view.findViewById(R.id.problem_back);
		mViewPager = (CustomViewPager) view.findViewById(R.id.view_pager);
		// The adapter constructor registers itself as the page listener of mViewPager, so the
		// pager must be found on the line above first.
		mPagerAdapter = new TabPagerAdapter(getFragmentManager());
	}

	private void initDisplay() {
		mViewPager.setAdapter(mPagerAdapter);
		mViewPager.invalidate();
		mPagerAdapter.notifyDataSetChanged();

		// For any other loginFlag the adapter stays empty and the pager shows no page, so
		// setCurrentItem(0) has nothing to select.
		if (loginFlag == 1) {
			mPagerAdapter.addTab(sendSmsFragment);
			mPagerAdapter.addTab(problemRecord);
		}
		mPagerAdapter.notifyDataSetChanged();
		mViewPager.setCurrentItem(0);
	}

	private class TabPagerAdapter extends FragmentStatePagerAdapter implements
			ViewPager.OnPageChangeListener {

		/**
		 * Pages in insertion order; getItem and getCount read this list directly, which is why
		 * addTab notifies the adapter after each add.
		 */
		private ArrayList<Fragment> mFragments = new ArrayList<Fragment>();

		public TabPagerAdapter(FragmentManager fm) {
			super(fm);
			mViewPager.setOnPageChangeListener(this);
		}

		@SuppressLint("NewApi")
		public void addTab(Fragment fragment) {
			mFragments.add(fragment);
			notifyDataSetChanged();
		}

		@Override
		public Fragment getItem(int position) {
			return mFragments.get(position);
		}

		@Override
		public int getCount() {
			return mFragments.size();
		}

		@Override
		public void onPageScrollStateChanged(int state) {

		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

		}

		@Override
		public void onPageSelected(int position) {
		}


	}

	public void refreshSendSmsList() {
		// The refresh runs only once the record fragment exists and its activity field is set.
		if (problemRecord != null && problemRecord.activity != null) {
			problemRecord.onHeaderRefresh(null);
		}
	}

	/**
	 * fragment切换时，设置对应的显示情况
	 */
	@Override
	public void onHiddenChanged(boolean hidden) {
		// Each time the fragment is shown again it returns to the send-SMS state on page 0,
		// whatever page was open when it was hidden.
		if (!hidden) {
			if (loginFlag == 0) {
				bt_problem_histoty.setVisibility(View.GONE);
			} else {
				bt_problem_histoty.setVisibility(View.VISIBLE);
			}
			problem_reason_send_msg.setText("发送短信");
			problem_back.setVisibility(View.GONE);
			mViewPager.setCurrentItem(0);
		}
		super.onHiddenChanged(hidden);
	}

	/**
	 * 注册广播,刷新
	 */
	private void registerBroadCast() {
		sendSmsBroadCast = new SendSmsBroadCast();
		IntentFilter filter = new IntentFilter();
		filter.addAction(PROGLEM_FRANGMENT_BROADCAST);
		getActivity().registerReceiver(sendSmsBroadCast, filter);
	}

	/**
	 * 处理响应后事件
	 */
	private class SendSmsBroadCast extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			// On a matching action the header enters the history state, AtyTransparent is started
			// and the record list reloads through refreshSendSmsList.
			if (PROGLEM_FRANGMENT_BROADCAST.equals(intent.getAction())) {
				mViewPager.setCurrentItem(1);
				problem_reason_send_msg.setText("历史记录");
				problem_back.setVisibility(View.VISIBLE);
				bt_problem_histoty.setVisibility(View.GONE);
				startActivity(new Intent(getActivity(), AtyTransparent.class));
				refreshSendSmsList();
			}
		}
	}

	@Override
	public void onViewStateRestored(Bundle savedInstanceState) {
		super.onViewStateRestored(savedInstanceState);
	}

}
