/*
 * Shows a growing list of problem-parcel message records, each with a send-status icon and text,
 * the send time, the message content and the recipient. Records come in through addAll, which
 * appends and notifies, and through clear, which empties the list and invalidates it. getView
 * reuses row views through a ViewHolder stored as the tag and rebinds every field from the record
 * at that position.
 */
package com.calrator.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.calrator.app.R;
import com.calrator.entity.ProblemExpress;

import java.sql.Date;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

public class ProblemRecordAdapter extends BaseAdapter {
	private Context context;
	private List<ProblemExpress> data = new ArrayList<ProblemExpress>();

	public ProblemRecordAdapter(Context context) {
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

	@SuppressLint("SimpleDateFormat")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder mHolder = null;
		if (convertView == null) {
			convertView = LayoutInflater.from(getContext()).inflate(R.layout.problem_recored_history_list_item, null);
			mHolder = new ViewHolder();
			mHolder.iv_problem_status=(ImageView)convertView.findViewById(R.id.iv_problem_status);
			mHolder.tv_problem_send_status=(TextView)convertView.findViewById(R.id.tv_problem_send_status);
			mHolder.tv_problem_send_time=(TextView)convertView.findViewById(R.id.tv_problem_send_time);
			mHolder.problem_send_address=(TextView)convertView.findViewById(R.id.problem_send_address);
			mHolder.tv_problem_send_phone=(TextView)convertView.findViewById(R.id.tv_problem_send_phone);
			convertView.setTag(mHolder);
		} else {
			mHolder = (ViewHolder) convertView.getTag();
		}
		// Status values other than "1" and "0" leave the status text and icon as the recycled row
		// last had them.
		mHolder.iv_problem_status.setVisibility(View.VISIBLE);
		ProblemExpress problermExpress=(ProblemExpress) getItem(position);	
		if("1".equals(problermExpress.getProblemStatus())){
			mHolder.tv_problem_send_status.setText("发送失败");
			mHolder.iv_problem_status.setBackgroundResource(R.drawable.send_sms_fail);
		}
		if("0".equals(problermExpress.getProblemStatus()))
		{
			mHolder.tv_problem_send_status.setText("发送成功");	
			mHolder.iv_problem_status.setBackgroundResource(R.drawable.send_sms_success);
		}
		// getTime must be a decimal epoch-millisecond string; null or any other text makes
		// parseLong throw NumberFormatException.
		Date date=new Date(Long.parseLong(problermExpress.getTime()));
		SimpleDateFormat format=new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		String time=format.format(date);
		// Drops the year and the seconds, so "yyyy-MM-dd HH:mm:ss" becomes "MM-dd HH:mm".
		time=time.substring(time.indexOf("-") + 1, time.lastIndexOf(":"));
		mHolder.tv_problem_send_time.setText("发送时间:"+time);
		mHolder.problem_send_address.setText(problermExpress.getSmsContent());
		// 号码可能带有括号，取括号内的部分
		String send = problermExpress.getSendTelephone().trim();
		// Square brackets are checked before parentheses; for "abc[ 123 ]", send becomes " 123 "
		// and is shown as "123". An opening bracket with no later closing one makes indexOf return
		// -1, and substring then throws.
		if (send.contains("[")) {
			send = send.substring(send.indexOf("[") + 1, send.indexOf("]"));
			mHolder.tv_problem_send_phone.setText("接收人:" + send.trim());
		} else if (send.contains("(")) {
			send = send.substring(send.indexOf("(") + 1, send.indexOf(")"));
			mHolder.tv_problem_send_phone.setText("接收人:" + send.trim());
		}
		// Sets the final recipient text in every case, with send holding either the bracketed part
		// or the whole trimmed number.
		mHolder.tv_problem_send_phone.setText("接收人:" + send.trim());
		return convertView;
	}
	
	 public void addAll(List<ProblemExpress> data) {
	        // The passed list's elements are appended to this adapter's own list, so later changes
	        // to the passed list do not show here.
	        this.data.addAll(data);
	        notifyDataSetChanged();
	    }

	    public void clear() {
	        data.clear();
	        // The list is invalidated rather than changed, which tells the list view that the old
	        // data is no longer valid.
	        notifyDataSetInvalidated();
	    }

	public Context getContext() {
		return context;
	}
  
     /**holder**/
    class ViewHolder{
        private  ImageView iv_problem_status;
    	private  TextView tv_problem_send_status;
    	private  TextView tv_problem_send_time;
    	private  TextView problem_send_address;
    	private  TextView tv_problem_send_phone;
    }


	
}
