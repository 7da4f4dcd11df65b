/*
 * Home tab fragment: it inflates the index layout and wires three tap targets. The share icon
 * opens AtyShare directly, while the order-pickup and send-SMS panels ask the host activity,
 * through OnSetTabSelectionListener, to switch to tab 1 or 2. The listener is captured in
 * onAttach, so the host must implement that interface before either panel is tapped; otherwise
 * mListener stays null. onResume and onPause bracket the page's analytics session.
 */
package com.calrator.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.calrator.app.R;
import com.calrator.aty.AtyShare;
import com.calrator.aty.MainActivity;
import com.umeng.analytics.MobclickAgent;

/**
 * 首页Fragment
 */
public class IndexFragment extends BaseFragment {
	// 由宿主Activity实现，用于切换到指定tab
	public interface OnSetTabSelectionListener {
		/**
		 * idx is the tab to show; this fragment passes 1 from the pickup panel and 2 from the SMS
		 * panel.
		 */
		public void onTabSelectionSelected(int idx);
	}

	private LinearLayout lay_index_order;
	private LinearLayout lay_index_send_sms;
	private ImageView iv_index_share;
	private static final String TAG = "AtyIndexFragment";
	private OnSetTabSelectionListener mListener;

	int index = 1;

	public IndexFragment() {
		super();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// attachToRoot is false because the fragment manager adds the returned view to the
		// container itself.
		View indexLayout = inflater.inflate(R.layout.aty_index_1, container,
				false);
		iv_index_share = (ImageView) indexLayout
				.findViewById(R.id.iv_index_share);
		lay_index_order = (LinearLayout) indexLayout
				.findViewById(R.id.lay_index_order);
		lay_index_send_sms = (LinearLayout) indexLayout
				.findViewById(R.id.lay_index_send_sms);
		// 分享
		iv_index_share.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent i = new Intent(getActivity(), AtyShare.class);
				startActivity(i);
			}
		});
		// 快递取件
		lay_index_order.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The fragment does not navigate here; it only asks the host to select tab 1.
				mListener.onTabSelectionSelected(1);

			}
		});
		// 短信发送
		lay_index_send_sms.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mListener.onTabSelectionSelected(2);
			}
		});
		return indexLayout;
	}

	@Override
	public String getFragmentName() {
		return "AtyIndexFragment";
	}

	/**
	 * Not an override, so it runs only if the host activity forwards key events to it. A first
	 * Back press (repeat count 0) launches MainActivity and consumes the event; held-key repeats
	 * and other keys return false so the caller handles them.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if ((keyCode == KeyEvent.KEYCODE_BACK)
				&& (event.getRepeatCount() == 0)) {
			Intent newIntent = new Intent(getActivity(), MainActivity.class);
			startActivity(newIntent);
			return true;
		} else {
			return false;
		}
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		try {
			// If the host does not implement the interface, the ClassCastException is swallowed
			// and mListener stays null.
			mListener = (OnSetTabSelectionListener) activity;
		} catch (ClassCastException e) {
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// The page name must match the one passed to onPageEnd so the analytics library pairs
		// start and end.
		MobclickAgent.onPageStart("IndexFragment");
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("IndexFragment");
	}
}
