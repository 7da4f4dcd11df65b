/*
 * Shows feedback records as a chat thread whose row layout alternates strictly by position. Even
 * positions use the right-hand layout with send time and text, and odd positions use the left-hand
 * layout with text only. Records are appended with addAll and removed with clear, and each call
 * notifies the list.
 */
package com.calrator.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.calrator.app.R;
import com.calrator.entity.FeedBack;

import java.sql.Date;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

public class MyFeedBackAdapter extends BaseAdapter {
	private List<FeedBack> getFeedBack = new ArrayList<FeedBack>();
	private Context context;
    public MyFeedBackAdapter(Context context){
		 this.context = context;
	}
	@Override
	public int getCount() {
		return getFeedBack.size();
	}

	@Override
	public Object getItem(int position) {
		return getFeedBack.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	@SuppressLint("SimpleDateFormat") public View getView(int position, View convertView, ViewGroup parent) {
		View view=null;
		// The side depends only on position parity, never on a field of the record, so each
		// record's side flips if the list shifts by one.
		if (position % 2 == 0) {
			view = LayoutInflater.from(getContext()).inflate(R.layout.aty_feedback_right, null);
			ViewHolder mHolder = new ViewHolder();

			mHolder.tv_feedback_sendtime = (TextView) view.findViewById(R.id.tv_feedback_sendtime);
			mHolder.tv_chatcontent = (TextView) view.findViewById(R.id.tv_chatcontent);
			view.setTag(mHolder);
		
			FeedBack feedback = (FeedBack) getItem(position);
			String time = feedback.getCreateTime();
			// createTime must be epoch milliseconds as a string; any other text makes parseLong
			// throw.
			java.sql.Date data = new Date(Long.parseLong(time));
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			String formatCreateTime = sdf.format(data);
			System.out.println(sdf.format(data));
			mHolder.tv_feedback_sendtime.setText(formatCreateTime);
			mHolder.tv_chatcontent.setText(feedback.getOpinion());
		} else {
			// Every call inflates a new view and ignores convertView, so a row of one layout is
			// never reused for the other.
			view = LayoutInflater.from(getContext()).inflate(R.layout.aty_feedback_left, null);
			ViewHolder2 mHolder2 = new ViewHolder2();

			mHolder2.tv_chatcontent_left = (TextView) view.findViewById(R.id.tv_chatcontent_left);
			view.setTag(mHolder2);
			FeedBack feedback = (FeedBack) getItem(position);
			mHolder2.tv_chatcontent_left.setText(feedback.getOpinion());
		}
		return view;
	}

	public void addAll(List<FeedBack> getFeedBack) {
		this.getFeedBack.addAll(getFeedBack);
		notifyDataSetChanged();
	}

	public void clear() {
		getFeedBack.clear();
		notifyDataSetChanged();
	}

	class ViewHolder {
		private TextView tv_feedback_sendtime;
		private TextView tv_chatcontent;

	}

	class ViewHolder2 {
		private TextView tv_chatcontent_left;
	}

	public Context getContext() {
		return context;
	}
}
