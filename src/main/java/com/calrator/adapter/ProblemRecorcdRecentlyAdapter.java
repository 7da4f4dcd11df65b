/*
 * Lists recent problem SMS rows by their text and keeps the hosting ListView exactly as tall as
 * its rows. The ListView is looked up in the footer view passed to the constructor. Every addAll
 * or clear goes through the overridden notifyDataSetChanged, which redraws, then measures all rows
 * again and writes their total height into the ListView's layout params.
 */
package com.calrator.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.MeasureSpec;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.calrator.app.R;
import com.calrator.entity.ProblemExpress;

import java.util.ArrayList;
import java.util.List;

/**
 * 最近发送的异常短信. Each row shows the SMS content, the only field the caller reuses. The list it
 * fills sits in the footer of the recipients list, where a ListView would show one row only, so
 * every change of the data sets its height to that of all its rows.
 */
public class ProblemRecorcdRecentlyAdapter extends BaseAdapter {
	private Context context;
	/**
	 * Found in the footer given to the constructor, which therefore must contain
	 * R.id.lv_send_problem_record_send.
	 */
	private ListView lv_send_problem_record_send;
	private List<ProblemExpress> data = new ArrayList<ProblemExpress>();

	public ProblemRecorcdRecentlyAdapter(Context context, View footer) {
		this.context = context;
		lv_send_problem_record_send = (ListView) footer.findViewById(R.id.lv_send_problem_record_send);
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public Object getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder mHolder = null;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.aty_problem_record_recently, null);
			mHolder = new ViewHolder();
			mHolder.tv_send_record_recently = (TextView) convertView.findViewById(R.id.tv_send_record_recently);
			convertView.setTag(mHolder);
		} else {
			mHolder = (ViewHolder) convertView.getTag();
		}
		ProblemExpress problemExpress = (ProblemExpress) getItem(position);
		mHolder.tv_send_record_recently.setText(problemExpress.getSmsContent());
		return convertView;
	}

	/**
	 * Appends to the current rows; to replace the list, call clear first.
	 */
	public void addAll(List<ProblemExpress> data) {
		this.data.addAll(data);
		notifyDataSetChanged();
	}

	public void clear() {
		data.clear();
		notifyDataSetChanged();
	}

	@Override
	public void notifyDataSetChanged() {
		super.notifyDataSetChanged();
		// Runs after every data change, including clear, where the loop adds nothing and the
		// height becomes 0.
		setListViewHeight();
	}

	/**
	 * 按所有行的高度设置列表高度
	 */
	private void setListViewHeight() {
		// Rows are measured up to the screen width with unlimited height, so wrapped text gives
		// each row its full height.
		int widthSpec = MeasureSpec.makeMeasureSpec(
				context.getResources().getDisplayMetrics().widthPixels, MeasureSpec.AT_MOST);
		int heightSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
		int height = 0;
		for (int i = 0; i < getCount(); i++) {
			// Builds a fresh row for each position (null convertView) only to measure it; these
			// views are not kept.
			View item = getView(i, null, lv_send_problem_record_send);
			item.measure(widthSpec, heightSpec);
			// Each row adds one divider; e.g. three rows of 60 px with a 1 px divider give 3 × 61
			// = 183 px.
			height += item.getMeasuredHeight() + lv_send_problem_record_send.getDividerHeight();
		}
		// Relies on the ListView already having layout params; only their height is changed.
		ViewGroup.LayoutParams params = lv_send_problem_record_send.getLayoutParams();
		params.height = height;
		lv_send_problem_record_send.setLayoutParams(params);
	}

	class ViewHolder {
		private TextView tv_send_record_recently;
	}
}
