/*
 * Shows express companies as single-line rows of their names in a dropdown list. addAll appends
 * companies and triggers a redraw. getView reuses recycled rows through a ViewHolder tag, so each
 * row's TextView is looked up only once.
 */
package com.calrator.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.calrator.app.R;
import com.calrator.entity.ExpressCompany;

import java.util.ArrayList;
import java.util.List;

/**
 * 完善信息页选择快递公司的下拉列表，每行显示公司名称
 */
public class PopWindowAdapter extends BaseAdapter {
	private Context context;
	/**
	 * Starts empty and only grows: addAll appends without removing duplicates, so a company added
	 * twice shows twice.
	 */
	private List<ExpressCompany> data = new ArrayList<ExpressCompany>();

	public PopWindowAdapter(Context context) {
		this.context = context;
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
			convertView = LayoutInflater.from(context).inflate(R.layout.complete_pop_window_list_item, null);
			mHolder = new ViewHolder();
			mHolder.tv_pop_window = (TextView) convertView.findViewById(R.id.tv_pop_window);
			convertView.setTag(mHolder);
		} else {
			// A recycled row carries the holder set when it was inflated, so its TextView is
			// reused without another findViewById.
			mHolder = (ViewHolder) convertView.getTag();
		}
		ExpressCompany expressCompany = data.get(position);
		mHolder.tv_pop_window.setText(expressCompany.getName());
		return convertView;
	}

	// 添加快递公司
	public void addAll(List<ExpressCompany> list) {
		data.addAll(list);
		notifyDataSetChanged();
	}

	class ViewHolder {
		private TextView tv_pop_window;
	}
}
