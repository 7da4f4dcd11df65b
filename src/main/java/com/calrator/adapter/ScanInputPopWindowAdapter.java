/*
 * Lists express companies by name and marks one selected row with an image. addAll appends and
 * redraws. setSelectedPosition only stores the index, so the mark moves at the next redraw, when
 * getView compares each position against it.
 */
package com.calrator.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.calrator.app.R;
import com.calrator.entity.ExpressCompany;

import java.util.ArrayList;
import java.util.List;

/**
 * 录入单号时选择快递公司的弹出列表. The row at the selected position shows the select mark.
 */
public class ScanInputPopWindowAdapter extends BaseAdapter {
	private Context context;
	private List<ExpressCompany> list = new ArrayList<ExpressCompany>();
	/**
	 * 选中的行, -1 when nothing is selected
	 */
	private long selectedPosition = -1;

	public ScanInputPopWindowAdapter(Context context) {
		this.context = context;
	}

	/**
	 * Appends the companies and redraws the list.
	 */
	public void addAll(List<ExpressCompany> companies) {
		list.addAll(companies);
		notifyDataSetChanged();
	}

	/**
	 * Does not call notifyDataSetChanged; the caller must redraw for the new mark to show.
	 */
	public void setSelectedPosition(long selectedPosition) {
		this.selectedPosition = selectedPosition;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.scan_input_pop_window_item, null);
			holder = new ViewHolder();
			holder.tv_select_company_name = (TextView) convertView.findViewById(R.id.tv_select_company_name);
			holder.iv_select_company_status = (ImageView) convertView.findViewById(R.id.iv_select_company_status);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.tv_select_company_name.setText(list.get(position).getName());
		// E.g. with selectedPosition 2, only the third row gets button_select.
		if (position == selectedPosition) {
			holder.iv_select_company_status.setImageResource(R.drawable.button_select);
		} else {
			// Clearing the image is needed because a recycled row may still show the mark from the
			// position it held before.
			holder.iv_select_company_status.setImageDrawable(null);
		}
		return convertView;
	}

	public class ViewHolder {
		public TextView tv_select_company_name;
		public ImageView iv_select_company_status;
	}
}
