/*
 * Backs an editable list of recipient phone numbers, where each row is an EditText bound to one
 * PhoneCount in the list passed in by the caller. Typing writes the text back into that
 * PhoneCount. Finishing a valid 11-character number in the last row appends a blank row, up to 30
 * rows. The image button removes a row after a confirmation dialog. selectPosition is recorded
 * from focus changes so that a rebuilt row can request focus again after notifyDataSetChanged.
 */
package com.calrator.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.database.DataSetObserver;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.calrator.app.R;
import com.calrator.entity.PhoneCount;
import com.calrator.util.LogUtils;
import com.calrator.util.Tools;

import java.util.ArrayList;
import java.util.List;

/**
 * 收件人列表
 *
 */
public class AddNumberBaseAdpater2 extends BaseAdapter {
	/**
	 * Held by reference from the constructor, so row edits, appends and removals also change the
	 * caller's list.
	 */
	private List<PhoneCount> list = new ArrayList<PhoneCount>();

	private Context context;
	/**
	 * Index of the row whose EditText requests focus when getView rebuilds it; -1 means no row.
	 */
	public int selectPosition = -1;
	/**
	 * Counts qualifying appends; only the first one copies the rows into templist.
	 */
	int count = 0;
	private List<PhoneCount> templist = new ArrayList<PhoneCount>();
	/**
	 * Every number that triggered an append, in order. Each new row receives this same list
	 * through setMobile, so all of those rows share it.
	 */
	public List<String> lists = new ArrayList<String>();
	public AddNumberBaseAdpater2(Context context,
			List<PhoneCount> list) {
		this.context = context;
		this.list = list;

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
	public View getView(final int position, final View convertView,
			final ViewGroup parent) {
		// A fresh row is inflated on every call and convertView is ignored, so listeners bound for
		// one position are never carried over to another.
		View view = LayoutInflater.from(context).inflate(R.layout.aty_problem_send_sms_list_item, null);
		final ViewHolder viewHodler = new ViewHolder();
		viewHodler.et_problem_send_phone = (EditText) view
				.findViewById(R.id.et_problem_send_phone);
		viewHodler.iv_problem_add_phone_number = (ImageView) view
				.findViewById(R.id.iv_problem_add_phone_number);
		viewHodler.et_problem_send_phone.setFocusable(true);
		viewHodler.et_problem_send_phone.setFocusableInTouchMode(true);
		// With a single row the delete button is hidden, which matches the click handler's refusal
		// to remove the last row.
		if(list.size() == 1){
			viewHodler.iv_problem_add_phone_number.setVisibility(View.GONE);
		}
		final String phoneNumber = list.get(position).getPhoneCountsCount();
		viewHodler.et_problem_send_phone.setText(phoneNumber);
		if (selectPosition == position) {
			viewHodler.et_problem_send_phone.requestFocus();
		}
		viewHodler.et_problem_send_phone
				.setOnFocusChangeListener(new View.OnFocusChangeListener() {

					@Override
					public void onFocusChange(View v, boolean hasFocus) {
						// Whichever row gains or loses focus, the loop leaves selectPosition at
						// the last index whenever the list is non-empty.
						selectPosition = position;
						for (int i = 0; i < list.size(); i++) {
							if(list.size() > 0){
								selectPosition = i;
							}
						}
					}
				});
		viewHodler.et_problem_send_phone
		.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start,
					int before, int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start,
					int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Each edit is written straight into the bound PhoneCount before any validation,
				// so the list always holds the current text.
				list.get(position).setPhoneCountsCount(s.toString());
				boolean isMobile = Tools.isMobileNO(s.toString());
				// Exactly 11 characters that pass Tools.isMobileNO in the last row append a new blank
				// row. Eleven characters that fail show a warning. Any other length only stores the text.
				if(s.toString().length() == 11 && isMobile && position == list.size() - 1){
					
					count++;
					if(count<=1){
						PhoneCount newphonecount;
						for(int i = 0; i<list.size();i++){
							templist.add(list.get(i));
							newphonecount = list.get(position);
							newphonecount.setPhoneCountsCount(s.toString());
						}
					}
					// Rows are capped at 30. Completing the last row when 30 already exist shows a
					// toast instead of appending.
					if(list.size()<30){
						PhoneCount tempgood = new PhoneCount();
						tempgood.setFocus(true);
						tempgood.setPhoneCountsCount("");
						// The blank row records the number that created it in phoneMobile.
						// notifyDataSetChanged rebuilds every row so the new one appears.
						tempgood.setPhoneMobile(s.toString());
						lists.add(s.toString());
						tempgood.setMobile(lists);
						list.add(tempgood);
						notifyDataSetChanged();
					}else{
						Toast.makeText(context, "不能添加更多了", Toast.LENGTH_SHORT).show();
					}
				}else if(s.toString().length() == 11 && !isMobile){
					Toast.makeText(context, "请输入正确的手机号码", Toast.LENGTH_SHORT).show();
				}
			}
		});
		
		// When the row is bound, text longer than one character that fails Tools.isMobileNO gets
		// the error background. Empty or single-character text keeps the default background.
		if (!Tools.isMobileNO(viewHodler.et_problem_send_phone.getText().toString()) && viewHodler.et_problem_send_phone.getText().toString().length() >1) {
		viewHodler.et_problem_send_phone
				.setBackgroundResource(R.drawable.edit_error_bg);
		}
		
		viewHodler.iv_problem_add_phone_number
				.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(final View v) {
						if(list.size() == 1){
							v.setFocusableInTouchMode(true);
							Toast.makeText(context, "不能删除最后一个",
									Toast.LENGTH_SHORT).show();
						}else if(list.size() > 1){
							
							new AlertDialog.Builder(context)
							.setTitle("删除收件人")
							.setMessage("您确定要删除该联系人吗？")
							.setPositiveButton("确定",
									new DialogInterface.OnClickListener() {
										@Override
										public void onClick(
												DialogInterface dialog,
												int which) {
											// The size is checked again here because the list can
											// shrink between showing the dialog and confirming it.
											// position is the index captured when this row was
											// built, and notifyDataSetChanged rebuilds the rows
											// with fresh indices.
											if (list.size()>1) {
												v.setFocusableInTouchMode(true);
												try {
													list.remove(position);
													LogUtils.i("listtostring", list.toString());
													notifyDataSetChanged();
												} catch (Exception e) {
													e.printStackTrace();
												}
											}
										}
									})
							.setNegativeButton("取消", null).show();
							
							
						}	
					}
				});
		return view;
	}
	@Override
    public void unregisterDataSetObserver(DataSetObserver observer) {
        // A null observer is ignored rather than passed on to BaseAdapter.
        if (observer != null) {
            super.unregisterDataSetObserver(observer);
        }
    }
	static class ViewHolder {
		private EditText et_problem_send_phone;
		private ImageView iv_problem_add_phone_number;
	}

}
