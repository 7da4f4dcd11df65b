/*
 * Lets the user write an invitation SMS, gather phone numbers by typing them into list rows or
 * picking contacts, and submit them through a server request. The list header holds the editable
 * message, and the footer holds the add buttons, the send button and the activity text. The rows
 * come from templist through AddNumberBaseAdpater2. Sending checks templist and copies its numbers
 * into lists, then sendSmsShare passes them to SendShareSmsDAO, which reports back through
 * onDataLoaded or onDataFailed because this activity is its listener. The back button and a
 * successful send both read the shared LoginFragment.loginFlag to choose between opening
 * MainActivity and finishing.
 */
package com.calrator.aty;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.ListView;
import android.widget.TextView;

import com.calrator.adapter.AddNumberBaseAdpater2;
import com.calrator.app.Config;
import com.calrator.app.MyApplication;
import com.calrator.app.R;
import com.calrator.entity.CourierInfo;
import com.calrator.entity.PhoneCount;
import com.calrator.fragment.LoginFragment;
import com.calrator.net.base.BaseDAO;
import com.calrator.net.base.BaseDAOListener;
import com.calrator.net.dao.SendShareSmsDAO;
import com.calrator.util.LogUtils;
import com.calrator.util.Tools;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class AtyShare extends Activity implements BaseDAOListener {

	private ListView lv_share_send_contacts;
	private LinearLayout share_back;
	private LinearLayout lay_share_add_1, lay_share_add_2;
	private Button bt_share_send_msg;
	private SendShareSmsDAO sendShareSmsDAO;
	private ProgressDialog pd;
	private AddNumberBaseAdpater2 addNumberBaseAdpater;
	private EditText edit_problem_reson_send_msg_content;
	private TextView tv_problem_send_alert, tv_activity_description,
			tv_activity_plan_description;
	/**
	 * Numbers gathered for one send attempt. The send button fills it, sendSmsShare removes its
	 * blanks, and it is cleared when validation or the request fails.
	 */
	private List<String> lists = new ArrayList<String>();
	/**
	 * Entries merged into templist on the first tap of the add-row button only.
	 */
	private List<PhoneCount> list = new ArrayList<PhoneCount>();
	/**
	 * Rows behind the adapter. It starts with one empty entry so the user has a row to type into,
	 * and the send button reads index 0.
	 */
	private List<PhoneCount> templist = new ArrayList<PhoneCount>();
	/**
	 * Counts taps of the add-row button, so list is merged into templist just once.
	 */
	int count;
	/**
	 * The most recently created row object, reused as scratch for each new entry.
	 */
	PhoneCount good;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.aty_me_share);
		super.onCreate(savedInstanceState);
		MyApplication.getInstance().addActivity(this);
		lv_share_send_contacts = (ListView) findViewById(R.id.lv_share_send_contacts);
		View lv_head = LayoutInflater.from(this).inflate(
				R.layout.aty_problem_send_sms_head, null);
		tv_problem_send_alert = (TextView) lv_head
				.findViewById(R.id.tv_problem_send_alert);
		tv_problem_send_alert.setVisibility(View.GONE);
		edit_problem_reson_send_msg_content = (EditText) lv_head
				.findViewById(R.id.edit_problem_reson_send_msg_content);
		// The message field starts unfocusable; the click listener below makes it focusable so it
		// can be edited.
		edit_problem_reson_send_msg_content.setFocusable(false);
		share_back = (LinearLayout) findViewById(R.id.share_back);
		View lv_footer = LayoutInflater.from(this).inflate(
				R.layout.aty_share_list_footer, null);
		tv_activity_description = (TextView) lv_footer
				.findViewById(R.id.tv_activity_description);
		lay_share_add_1 = (LinearLayout) lv_footer
				.findViewById(R.id.lay_share_add_1);
		lay_share_add_2 = (LinearLayout) lv_footer
				.findViewById(R.id.lay_share_add_2);
		bt_share_send_msg = (Button) lv_footer
				.findViewById(R.id.bt_share_send_msg);

		tv_activity_plan_description = (TextView) lv_footer
				.findViewById(R.id.tv_activity_plan_description);

		// 点击后才允许编辑短信内容
		edit_problem_reson_send_msg_content
				.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						edit_problem_reson_send_msg_content.setFocusable(true);
						edit_problem_reson_send_msg_content
								.setFocusableInTouchMode(true);
					}
				});

		// edittext监听
		edit_problem_reson_send_msg_content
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
						// Once the text passes 40 characters, the field switches to wrap-content
						// height so it can grow to show the longer message.
						if (edit_problem_reson_send_msg_content.getText()
								.toString().length() > 40) {
							edit_problem_reson_send_msg_content
									.setLayoutParams(new LayoutParams(
											LayoutParams.MATCH_PARENT,
											LayoutParams.WRAP_CONTENT));
						}
					}
				});

		SharedPreferences sp = getSharedPreferences("courierInfo",
				MODE_PRIVATE);
		CourierInfo courierInfo = new CourierInfo();
		courierInfo.setRealname(sp.getString("realName", null));

		// Flag 0 sets the message without a name and flag 1 inserts the cached real name. Any
		// other value leaves the field's text unchanged.
		if (Config.getCachedCourierFlag(getApplicationContext()) == 0) {
			edit_problem_reson_send_msg_content
					.setText("您的朋友邀请你和他一起使用快递员神器，并给你发了5元红包，下载安装就可轻松获得");
		} else if (Config.getCachedCourierFlag(getApplicationContext()) == 1) {
			edit_problem_reson_send_msg_content
					.setText("您的朋友" + courierInfo.getRealname()
							+ "邀请你和他一起使用快递员神器，并给你发了5元红包，下载安装就可轻松获得");
		}

		tv_activity_description.setText("邀请快递员安装快递兔Android版，送他5元红包，你得2元红包");
		tv_activity_plan_description
				.setText("本活动被邀请者需为快递员才有效。\n"
						+ "通过邀请链接进行注册并绑定手机后，被邀请的快递员将立即获得 5 元红包，邀请者将在被邀请者快递员身份认定后获得 2 元红包，多邀多得。\n"
						+ "新绑定的手机号需是未在快递兔注册过的快递员。\n"
						+ "被邀请的快递员通过认证或者成功接收用户订单即认定为快递员身份\n"
						+ "同一手机号只在第一次被绑定时赠送红包。\n"
						+ "通过邀请获得的红包可提现，上限为100元。\n"
						+ "本活动最终解释权归示例企业所有。");

		share_back.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Hides the soft keyboard before leaving the screen.
				InputMethodManager imm = (InputMethodManager) AtyShare.this
						.getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(v
						.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
				// If this screen was reached on the no-balance path, the flag is switched and
				// MainActivity is started instead of simply finishing.
				if ("atyNoBalance".equals(LoginFragment.loginFlag)) {
					LoginFragment.loginFlag = "atyMyBalance";
					startActivity(new Intent(AtyShare.this, MainActivity.class));
				} else {
					AtyShare.this.finish();
				}
			}
		});
		tv_activity_description = (TextView) lv_footer
				.findViewById(R.id.tv_activity_description);

		lv_share_send_contacts.addHeaderView(lv_head);
		lv_share_send_contacts.addFooterView(lv_footer);
		// Seeds templist with one empty row, so templist.get(0) in the send handler always has an
		// entry to read.
		good = new PhoneCount();
		good.setPhoneCountsCount("");
		templist.add(good);
		addNumberBaseAdpater = new AddNumberBaseAdpater2(this, templist);
		lv_share_send_contacts.setAdapter(addNumberBaseAdpater);
		addNumberBaseAdpater.notifyDataSetChanged();

		// 从通讯录选取联系人
		lay_share_add_1.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(Intent.ACTION_PICK,
						ContactsContract.Contacts.CONTENT_URI);
				// Request code 1 is the only one onActivityResult handles.
				startActivityForResult(intent, 1);

			}
		});

		lay_share_add_2.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				count++;
				// Only the first tap merges list into templist; later taps skip the merge.
				if (count <= 1) {
					for (int i = 0; i < list.size(); i++) {
						templist.add(list.get(i));
					}
				}
				// 只检查第一个号码
				for (int i = 0; i < templist.size(); i++) {

					boolean m = Tools.isMobileNO(templist.get(i)
							.getPhoneCountsCount());
					// A new empty row is added only when the first entry is 11 characters long and
					// passes Tools.isMobileNO. A 10-character entry fails the length test and
					// shows the error toast instead.
					if (templist.get(i).getPhoneCountsCount().length() == 11
							&& m) {
						good = new PhoneCount();
						good.setPhoneCountsCount("");
						templist.add(good);
						addNumberBaseAdpater = new AddNumberBaseAdpater2(
								AtyShare.this, templist);
						lv_share_send_contacts
								.setAdapter(addNumberBaseAdpater);
						addNumberBaseAdpater.notifyDataSetChanged();
						lv_share_send_contacts.setSelection(list.size());
					} else {
						Tools.showTextToast(AtyShare.this, "请您输入正确的电话号码");
					}
					break;
				}

			}

		});
		bt_share_send_msg.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				String edit = edit_problem_reson_send_msg_content.getText()
						.toString();
				if (TextUtils.isEmpty(edit)) {
					Tools.showTextToast(AtyShare.this, "短信内容不能为空");
				} else {
					// Takes focus away from any row being edited before the numbers are read from
					// templist.
					View vie = lv_share_send_contacts.getFocusedChild();
					if (vie != null) {
						vie.setFocusable(false);
						vie.clearFocus();
					}
					// An empty first row counts as no number entered, even if later rows hold
					// numbers.
					if (!TextUtils.isEmpty(templist.get(0).getPhoneCountsCount())) {
						for (int i = 0; i < templist.size(); i++) {
							PhoneCount phoneCount = templist.get(i);
							String mobile = phoneCount.getPhoneCountsCount();
							boolean m = Tools.isMobileNO(templist.get(i)
									.getPhoneCountsCount());
							lists.add(mobile);
							// Empty entries skip the mobile check and still go into
							// lists; sendSmsShare later drops the blank ones.
							if (templist.get(i).getPhoneCountsCount().length() > 0
									&& !m) {
								// Stops at the first bad number, reports its 1-based position,
								// scrolls to it and empties lists, so the next attempt starts
								// fresh.
								Tools.showTextToast(AtyShare.this, "您输入的第"
										+ (i + 1) + "个号码不正确");
								lv_share_send_contacts.setSelection(i);
								lists.clear();
								bt_share_send_msg.setEnabled(true);
								break;
							}

							// Reaching the last index means every row passed. The button is then
							// disabled to block a second send until a result arrives.
							if (i == (templist.size() - 1)) {
								bt_share_send_msg.setEnabled(false);
								sendSmsShare();
							}

						}
					} else {
						Tools.showTextToast(AtyShare.this, "请输入您需要发送的电话号码");
					}

				}
			}

		});

	}

	/*************************************************** other methods ***************************************************************************/

	private void sendSmsShare() {
		// The progress dialog cannot be cancelled and stays up until onDataLoaded or onDataFailed
		// dismisses it.
		pd = new ProgressDialog(this, R.style.DialogStyle);
		pd.setMessage("正在发送...");
		pd.setCancelable(false);
		pd.show();

		// Removes blank entries in place. i steps back after each removal so the element shifted
		// into that index is also checked: for example, [x, "", "", y] becomes [x, y].
		for (int i = 0; i < lists.size(); i++) {
			if ("".equals(lists.get(i).trim()) || lists.get(i) == null) {
				lists.remove(i);
				i--;
			}
		}

		sendShareSmsDAO = new SendShareSmsDAO();
		sendShareSmsDAO.setResultListener(this);
		// The numbers are sent as lists.toString(), which is bracketed and comma separated like
		// [n1, n2], along with the cached phone number and the current message text.
		sendShareSmsDAO.startRequest(Config.getCachedPhoneNum(this),
				lists.toString(), edit_problem_reson_send_msg_content.getText()
						.toString());
	}

	/**
	 * 从通讯录读取所选联系人的号码
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case 1:
			if (resultCode == RESULT_OK) {
				// managedQuery ties the cursor to this activity's lifecycle, so it is not closed
				// here.
				Uri contactData = data.getData();

				Cursor cursor = managedQuery(contactData, null, null, null,
						null);
				cursor.moveToFirst();
				String num = getContactPhone(cursor).trim();

				String mobile = num.trim().replaceAll(" ", "");

				// Removes every empty row, including the initial placeholder, before appending the
				// picked number, so picking a contact replaces blank rows.
				for (int i = 0; i < templist.size(); i++) {
					if ("".equals(templist.get(i).getPhoneCountsCount())) {
						LogUtils.e("atyShare", templist.get(i)
								.getPhoneCountsCount());
						templist.remove(i);
						addNumberBaseAdpater.notifyDataSetChanged();
						i--;
					}

				}

				good = new PhoneCount();
				good.setPhoneCountsCount(mobile);

				templist.add(good);
				addNumberBaseAdpater = new AddNumberBaseAdpater2(this, templist);
				lv_share_send_contacts.setAdapter(addNumberBaseAdpater);
				addNumberBaseAdpater.notifyDataSetChanged();
				lv_share_send_contacts.setSelection(list.size());
			}
			break;
		}
	}

	/**
	 * 读取联系人的电话号码
	 * 
	 * @param cursor
	 * @return 最后一个号码，没有时为空串
	 */
	private String getContactPhone(Cursor cursor) {
		// The cursor is the contact row returned by the picker. If its has-phone-number value is
		// 0, the phone table is not queried and an empty string is returned.
		int phoneColumn = cursor
				.getColumnIndex(ContactsContract.CommonDataKinds.Phone.HAS_PHONE_NUMBER);
		int phoneNum = cursor.getInt(phoneColumn);
		String result = "";
		if (phoneNum > 0) {
			// 获得联系人的ID号
			int idColumn = cursor
					.getColumnIndex(ContactsContract.CommonDataKinds.Phone._ID);
			// Phone._ID names the same _id column, so this reads the picked contact's id.
			String contactId = cursor.getString(idColumn);
			// 获得联系人的电话号码的cursor;
			Cursor phones = getContentResolver()
					.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
							null,
							ContactsContract.CommonDataKinds.Phone.CONTACT_ID
									+ "=" + contactId, null, null);
			if (phones.moveToFirst()) {
				// Walks every number of the contact and overwrites result each time, so the last
				// one wins. With two stored numbers, the second is returned.
				for (; !phones.isAfterLast(); phones.moveToNext()) {
					int index = phones
							.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DATA1);
					result = phones.getString(index);
				}
				if (!phones.isClosed()) {
					phones.close();
				}
			} else {
				phones.close();
			}
		}
		return result;
	}

	@Override
	public void onResume() {
		super.onResume();
		// Reports page start and session resume to the Umeng analytics agent; onPause ends both.
		MobclickAgent.onPageStart("AtyShare");
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("AtyShare");
		MobclickAgent.onPause(this);
	}

	@Override
	public void onDataLoaded(BaseDAO dao) {
		// Only the request this screen started is handled.
		if (dao.equals(sendShareSmsDAO)) {
			pd.dismiss();
			// Both branches set the flag to atyMyBalance. Only the second branch finishes,
			// re-enables the button and shows the success toast.
			if ("atyNoBalance".equals(LoginFragment.loginFlag)) {
				LoginFragment.loginFlag = "atyMyBalance";
				startActivity(new Intent(this, MainActivity.class));
			} else {
				LoginFragment.loginFlag = "atyMyBalance";
				finish();
				bt_share_send_msg.setEnabled(true);
				Tools.showTextToast(this, "分享成功");
			}
		}
	}

	@Override
	public void onDataFailed(BaseDAO dao) {
		// On failure the button and lists are reset so the user can correct the numbers and
		// resend, and the DAO's error message is shown.
		if (dao.equals(sendShareSmsDAO)) {
			pd.dismiss();
			bt_share_send_msg.setEnabled(true);
			lists.clear();
			Tools.showTextToast(this, dao.getErrorMessage());

		}
	}
}
