/*
 * Builds a screen where a courier writes a short message about problem parcels, enters recipient
 * numbers row by row and sends it through a network request, with recent messages offered for
 * reuse. The recipient ListView carries a header (message box, remaining-message and character
 * counters) and a footer (add-row control, send button, recent-record list). Each request reports
 * back through onDataLoaded or onDataFailed, which tell the requests apart by comparing the
 * reporting DAO with the stored DAO fields, and they update views through mHandler message codes.
 * The shared state is templist (the rows shown), lists (numbers collected for one send),
 * smsCountForDay (messages already used today) and pd, which stays set while a send is pending.
 */
package com.calrator.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.text.Editable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.calrator.adapter.AddNumberBaseAdpater2;
import com.calrator.adapter.ProblemRecorcdRecentlyAdapter;
import com.calrator.app.Config;
import com.calrator.app.R;
import com.calrator.db.SendSmsHistoryDBHelper;
import com.calrator.entity.PhoneCount;
import com.calrator.entity.ProblemExpress;
import com.calrator.net.base.BaseDAO;
import com.calrator.net.base.BaseDAOListener;
import com.calrator.net.dao.GetDefaultSmsContentDAO;
import com.calrator.net.dao.GetProblemRecordDAO;
import com.calrator.net.dao.GetSmsCountDAO;
import com.calrator.net.dao.ProblenResaonSendSmsDAO;
import com.calrator.util.LogUtils;
import com.calrator.util.Tools;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 发送异常短信
 */
@SuppressLint("ResourceAsColor")
public class ProblemSendSmsFragment extends BaseFragment implements
		android.view.View.OnClickListener, BaseDAOListener 
{
	/**
	 * Takes no arguments, so the activity field stays null when the fragment is built this way.
	 */
	public ProblemSendSmsFragment()
	{
	}
	
	/**
	 * Keeps the given activity in the public activity field.
	 */
	public ProblemSendSmsFragment(FragmentActivity activity)
	{
		super();
		this.activity = activity;
	}
	public Activity activity;
	
	private ListView lv_send_problem_phone;//发送短信列表视图
	private LinearLayout layout_add_contants;//添加联系人布局
	private ListView lv_send_problem_record_send;//最近发送短信记录列表
	private TextView tv_recently;//最近记录标题
	public static final String TAG = "SendSmsFragment";
	private Button bt_problem_send_msg;//发送异常短信
	private String courierId;//员工id
	private EditText edit_problem_reson_send_msg_content;//编辑要发送的信息
	/**
	 * Numbers collected from templist at send time; its size is the recipient count used for the
	 * daily quota, and it is emptied after every send result or validation failure.
	 */
	private List<String> lists = new ArrayList<String>();
	/**
	 * Appended to templist only on the first tap of the add-contact control.
	 */
	private List<PhoneCount> list = new ArrayList<PhoneCount>();
	LinearLayout.LayoutParams edit_params;//布局params
	private AddNumberBaseAdpater2 addNumberBaseAdpater;//添加收件人adapter
	private ProblemRecorcdRecentlyAdapter reccordAdapter;//异常件记录adapter
	private PhoneCount phoneCount;
	/**
	 * Rows backing the recipient adapter; it is seeded with one empty row, and onClick reads
	 * templist.get(0), so it must not become empty.
	 */
	private List<PhoneCount> templist=new ArrayList<PhoneCount>();
	/**
	 * Number of add taps since the view was created; clearList does not reset it, so the copy from
	 * list happens once.
	 */
	private int count=0;
	private TextView tv_problem_send_alert;//短信提示
	private TextView tv_count_problemSms;//短信剩余字数提示
	/**
	 * Messages already used today as reported by the server; the free count shown is
	 * SEND_SMS_FOR_EVERYDAY minus this value.
	 */
	private int smsCountForDay;
	/**
	 * Non-null while a send request is pending; sendProblemSms starts nothing while it is set, and
	 * both send callbacks reset it to null.
	 */
	private ProgressDialog pd;//正在发送短信进度条
	private GetSmsCountDAO smsCountDao;//短信剩余条数
	/**
	 * Character limit of a message; the counter shows this minus the current text length.
	 */
	private int tvCount=45;
	private ProblenResaonSendSmsDAO sendsSmsDAO;//发送异常短信
	private SendSmsHistoryDBHelper db;//异常件记录本地数据库
	private List<ProblemExpress> arrayList=new ArrayList<ProblemExpress>();
	private GetProblemRecordDAO problemExpressDao;//异常件历史记录
	private GetDefaultSmsContentDAO defaultSmsContentDao;//默认短信内容
										  
	private static final int SEND_SMS_FOR_EVERYDAY = 30;//每天发送短信的最多条数
	/**
	 * Message codes for mHandler; each selects one branch of handleMessage.
	 */
	private static final int TYPE_MESSAGE_COUNT = 0;
	private static final int TYPE_RECENTLY_RECORD = 1;
	private static final int TYPE_SMS_COUNT_DAY =2;
	private static final int TYPE_NO_SMS_COUNT_DAY =3;
	private static final int TYPE_DEFAULT_SMS_CONTENT=4;
	/**
	 * Set after a successful send so that the next time the page becomes visible, the recent
	 * records are reloaded.
	 */
	private boolean sendSmsFlag=false;
	private String defaultSmsContent;
	private List<ProblemExpress> problemExpressList;
	
	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() 
	{
		@Override
		public void handleMessage(Message msg) 
		{
			switch (msg.what) 
			{
			case TYPE_MESSAGE_COUNT:
				// Remaining characters; a negative value means the text is over the limit.
				int countTv=(Integer) msg.obj;
				contentWordsCount(countTv);
				break;
			case TYPE_RECENTLY_RECORD:
				setListRecordAdapter((List<ProblemExpress>) msg.obj);
				break;
			case TYPE_SMS_COUNT_DAY:
				int count =(Integer) msg.obj;
				contentCount(count);
				break;
			// The quota is used up, so the counter shows 0 and the send button is greyed and
			// disabled.
			case TYPE_NO_SMS_COUNT_DAY:
				contentCount(0);
				bt_problem_send_msg.setBackgroundColor(Color.LTGRAY);
				bt_problem_send_msg.setEnabled(false);
				break;
			case TYPE_DEFAULT_SMS_CONTENT:
				String smsContent=(String) msg.obj;
				// The default text only sets the hint; an empty box still fails the empty-content
				// check in onClick.
				edit_problem_reson_send_msg_content.setHint(smsContent);
				break;
			}
		}

		
	};
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState)
	{
		// Header and footer are inflated separately and added to the recipient list before
		// setAdapter, so the whole screen scrolls as one list and position 0 is the header.
		View view = inflater.inflate(R.layout.aty_problem_send_sms,
						container, false);
		lv_send_problem_phone=(ListView) view.findViewById(R.id.lv_send_problem_phone);
		
		View lv_head = inflater.inflate(R.layout.aty_problem_send_sms_head,null); 
		View lv_footer = inflater.inflate(R.layout.aty_problem_send_sms_footer, null);
		edit_problem_reson_send_msg_content = (EditText) lv_head.findViewById(R.id.edit_problem_reson_send_msg_content);
		tv_count_problemSms=(TextView) lv_head.findViewById(R.id.tv_count_problemSms);
		bt_problem_send_msg = (Button) lv_footer.findViewById(R.id.bt_problem_send_msg);
		layout_add_contants = (LinearLayout) lv_footer.findViewById(R.id.layout_add_contants);
		lv_send_problem_record_send=(ListView) lv_footer.findViewById(R.id.lv_send_problem_record_send);
		tv_recently=(TextView) lv_footer.findViewById(R.id.tv_recently);
		tv_problem_send_alert = (TextView) lv_head.findViewById(R.id.tv_problem_send_alert);
		// Shows the full quota of 30 and the full 45 characters until the server and the text
		// watcher report real values.
		contentCount(SEND_SMS_FOR_EVERYDAY);
		contentWordsCount(tvCount);
		lv_send_problem_phone.addHeaderView(lv_head);
		lv_send_problem_phone.addFooterView(lv_footer);
			// Seeds the single empty row the user types the first number into.
			phoneCount = new PhoneCount();
			phoneCount.setPhoneCountsCount("");
			templist.add(phoneCount);
		addNumberBaseAdpater = new AddNumberBaseAdpater2(getActivity(), templist); 
		lv_send_problem_phone.setAdapter(addNumberBaseAdpater);
		addNumberBaseAdpater.notifyDataSetChanged();
		
		
		edit_problem_reson_send_msg_content
		.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}
			@SuppressLint("ShowToast")
			@Override
			public void afterTextChanged(Editable s) {
				Message msg = mHandler.obtainMessage();
				msg.what = TYPE_MESSAGE_COUNT;
				// For example, 50 characters gives 45 - 50 = -5, which the counter shows as over
				// by 5.
				msg.obj = tvCount-s.length();
				msg.sendToTarget();
			}
		});

		// Read before the requests below because every one of them sends the courier id.
		courierId=Config.getCachedCourierId(getActivity());
		reccordAdapter = new ProblemRecorcdRecentlyAdapter(getActivity(),lv_footer);
		getAllSendToProblem();//获取本地记录
		getSmsCount();//获取剩余短信条数
		layout_add_contants.setOnClickListener(this);
		bt_problem_send_msg.setOnClickListener(this);
		lv_send_problem_record_send.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> adapter, View view,
					int position, long id) {
				// Copies the tapped record's message into the editor and scrolls back to position
				// 0, the header holding the editor.
				ProblemExpress problem=(ProblemExpress) reccordAdapter.getItem(position);
				edit_problem_reson_send_msg_content.setText(problem.getSmsContent());
				lv_send_problem_phone.setSelection(0);
			}
		});
		return view;
	}
	/**
	 * 显示今天剩余免费短信条数
	 */
	private void contentCount(int count){
		// The colour span runs from just after 有 up to 条, covering the number and the space after
		// it.
		String countAlert = "您今天还有"+count+" 条免费短信";
		SpannableStringBuilder style = new SpannableStringBuilder(countAlert);
		ForegroundColorSpan yellowSpan = new ForegroundColorSpan(0xffd2691e);
		style.setSpan(yellowSpan, countAlert.indexOf("有")+1, countAlert.indexOf("条"),Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		tv_problem_send_alert.setText(style);
	}
	/**
	 * 联系人短信字数判断
	 */
	private void contentWordsCount(int countWords)
	{
		ForegroundColorSpan yellowSpan = new ForegroundColorSpan(0xffd2691e);
		SpannableStringBuilder style = new SpannableStringBuilder();
		// Zero stays in the first branch, so exactly 45 characters shows "还能输入0 字".
		if (countWords>=0) {
			String alertMessageCount = "还能输入"+countWords+" 字";
			style.append(alertMessageCount);
			style.setSpan(yellowSpan, alertMessageCount.indexOf("入")+1, alertMessageCount.indexOf("字"),Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		}else {
			String alertMessageCount = "超过 "+Math.abs(countWords)+" 字";
			style.append(alertMessageCount);
			style.setSpan(yellowSpan, alertMessageCount.indexOf("过")+1, alertMessageCount.indexOf("字"),Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
		tv_count_problemSms.setText(style);
	}
	/**
	 * 设置listview去展示
	 */
	private void setListRecordAdapter(List<ProblemExpress> problemExpressList)
	{
		// The hint comes from the first record, so callers pass only non-empty lists, as both call
		// sites check.
		reccordAdapter.clear();
		reccordAdapter.addAll(problemExpressList);
		lv_send_problem_record_send.setAdapter(reccordAdapter);
		tv_recently.setVisibility(View.VISIBLE);
		lv_send_problem_record_send.setVisibility(View.VISIBLE);
		edit_problem_reson_send_msg_content.setHint(problemExpressList.get(0).getSmsContent());
		
	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId()) 
		{
		case R.id.layout_add_contants://添加号码
			// Rows are added only below 29; from 29 on the tap shows the limit warning.
			if(templist.size()<29){
				count++;
				// On the first tap only, rows from list are appended after the seeded row.
				if (count<=1) {
					for (int i = 0; i < list.size(); i++) 
					{
						templist.add(list.get(i));
					}
				}
				LogUtils.e("problemTemplistSize", templist.size()+"");
				// The break ends the loop after its first pass, so only row 0 is checked: an
				// 11-digit number accepted by isMobileNO adds an empty row and rebuilds the
				// adapter, anything else shows a toast.
				for(int i=0;i<templist.size();i++){
					boolean checkPhone=Tools.isMobileNO(templist.get(i).getPhoneCountsCount());
					if ((templist.get(i).getPhoneCountsCount()).length()==11&&checkPhone) {
						phoneCount = new PhoneCount();
						phoneCount.setPhoneCountsCount("");
						templist.add(phoneCount);
						addNumberBaseAdpater = new AddNumberBaseAdpater2(getActivity(), templist);
						lv_send_problem_phone.setAdapter(addNumberBaseAdpater);
						addNumberBaseAdpater.notifyDataSetChanged();
						// Scrolls to the end; the header makes the list one position longer than
						// templist.
						lv_send_problem_phone.setSelection(templist.size());
					}else {
						Toast.makeText(getActivity(), "请您输入您的电话号码", Toast.LENGTH_SHORT).show();
					}
					break;
				}
				
			}else if (templist.size()>=29) {
				Toast.makeText(getActivity(), "不能添加更多了", Toast.LENGTH_SHORT).show();
			}
			break;
		case R.id.bt_problem_send_msg://发送异常短信
			// The focused row is taken before validation, and its focus is cleared only if the
			// send goes ahead.
			View vie = lv_send_problem_phone.getFocusedChild();
			if(TextUtils.isEmpty(edit_problem_reson_send_msg_content.getText()
					.toString()))
			{
				Tools.showTextToast(getActivity(), "短信内容不能为空");
			}
			else if (edit_problem_reson_send_msg_content.getText().toString().length()>tvCount)
			{
				Tools.showTextToast(getActivity(), "超出字数限制，请删除部分文字后再试");
			}
			else if (TextUtils.isEmpty(templist.get(0).getPhoneCountsCount())) 
			{
				Tools.showTextToast(getActivity(), "请输入您的电话号码");
			}
			else {
				if (vie!=null) 
				{
					vie.setFocusable(false);
					vie.clearFocus();
				}
					// Every row's number, empty ones included, goes into lists; the first
					// non-empty invalid one aborts the send.
					for (int i = 0; i <templist.size(); i++) 
					{
						PhoneCount phoneCount = templist.get(i);
						
						String mobile = phoneCount.getPhoneCountsCount();
						boolean checkPhone=Tools.isMobileNO(templist.get(i).getPhoneCountsCount());
						lists.add(mobile);
						
						// Empty entries skip validation; they are removed in
						// sendProblemSms before the request.
						if ((templist.get(i).getPhoneCountsCount()).length()>0&&!checkPhone) 
						{
							Tools.showTextToast(getActivity(), "您输入的第"+(i+1)+"个号码不正确");
							// Uses i+1 because the header occupies position 0.
							lv_send_problem_phone.setSelection(i+1);
							lists.clear();
							return;
						}
					}
					sendProblemSms();//发送异常短信
			}
			break;
		default:
			break;
		}
		
	}
	
	/**
	 * 清空list
	 */
	private void clearList(){
		// Empties the same templist instance the adapter holds and adds back one empty row, so
		// notifyDataSetChanged shows a single blank row.
		templist.clear();
		PhoneCount good = new PhoneCount();
		lists.clear();
		good.setPhoneCountsCount("");
		templist.add(good);
		addNumberBaseAdpater.notifyDataSetChanged();
	}
	/**
	 * 发送异常短信
	 */
	private void sendProblemSms()
	{
		// A second tap while a send is pending does nothing because pd is still set.
		if (pd == null)
		{
			pd = new ProgressDialog(getActivity(), R.style.DialogStyle);
			pd.setMessage("正在发送...");
			pd.setCancelable(false);
			pd.show();
			sendsSmsDAO = new ProblenResaonSendSmsDAO();
			sendsSmsDAO.setResultListener(this);
			// Drops empty numbers so lists.size() counts real recipients; for example, two filled
			// rows and one blank row leave 2.
			Iterator<String> it = lists.iterator();
			while(it.hasNext()){ 
				   String x = it.next();
				   if ("".equals(x)) {
					   it.remove();
				}
				}
			// Numbers go out as the list's toString form, such as [n1, n2], with brackets and
			// comma-space separators.
			sendsSmsDAO.startRequest(courierId, lists.toString(), edit_problem_reson_send_msg_content.getText()
					.toString());
		}
	}
	/**
	 * 获取免费短信剩余条数
	 */
	private void getSmsCount(){
		smsCountDao = new GetSmsCountDAO();
		smsCountDao.setResultListener(this);
		smsCountDao.startRequest(courierId);
	}
	
	/**
	 * 获取所有本地的联系人短信异常件原因
	 */
	private void getAllSendToProblem()
	{
		// Created once and reused here and by the fallback in onDataFailed.
		if (db==null) 
		{
			db = new SendSmsHistoryDBHelper(getActivity());
		}
		// Local history is used when it has rows; the server is asked only when the local query
		// returns nothing.
		arrayList = db.selectRecordSendSms(courierId, 3);
		if (arrayList.size()==0) 
		{
			problemExpressDao = new GetProblemRecordDAO();
			problemExpressDao.setResultListener(this);
			problemExpressDao.startRequest(courierId, 1, 3);
		}else {
			setListRecordAdapter(arrayList);
		}
		
	}
	
	/**
	 * 获取默认短信内容
	 */
	private void getSmsContent()
	{
		// Called only from onDataFailed when neither server nor local history produced records;
		// the result becomes the editor hint.
		defaultSmsContentDao=new GetDefaultSmsContentDAO();
		defaultSmsContentDao.setResultListener(this);
		defaultSmsContentDao.startRequest(courierId);
	}
	
	@Override
	public void onResume() 
	{
		// Each resume resets the recipients to one blank row and empties lists.
		clearList();
		super.onResume();
	}
	
	@Override
	public String getFragmentName() {
		return "ProblemSendSmsFragment";
	}

	@Override
	public void onDataLoaded(BaseDAO dao) 
	{
		// Matches the reporting DAO against the stored fields; a field not yet created is null and
		// matches nothing.
		if (dao.equals(problemExpressDao)) 
		{
			problemExpressList = problemExpressDao.getAllProblemExpress();
			if (problemExpressList.size()==0) 
			{
				tv_recently.setVisibility(View.GONE);
				lv_send_problem_record_send.setVisibility(View.GONE);
				// Also hides ProblemFragment's static history button when there are no records.
				ProblemFragment.bt_problem_histoty.setVisibility(View.GONE);
			}else {
				// The thread only posts the list; setListRecordAdapter runs on mHandler's thread.
				new Thread() 
				{
					@Override
					public void run() 
					{
						Message msg = mHandler.obtainMessage();
						msg.what = TYPE_RECENTLY_RECORD;
						msg.obj = problemExpressList;
						msg.sendToTarget();
					}
				}.start();
			}
		}
		else if (dao.equals(smsCountDao))
		{
			smsCountForDay = smsCountDao.getProblemExpressCountForDay();
			// For example, 12 used posts 18 remaining; 30 or more disables the send button.
			if (smsCountForDay<SEND_SMS_FOR_EVERYDAY) 
			{
				Message msg = mHandler.obtainMessage();
				int count = SEND_SMS_FOR_EVERYDAY-smsCountForDay;
				msg.what = TYPE_SMS_COUNT_DAY;
				msg.obj = count;
				msg.sendToTarget();
			}else {
				mHandler.obtainMessage(TYPE_NO_SMS_COUNT_DAY).sendToTarget();
					
			}
		}else if (dao.equals(defaultSmsContentDao)) 
		{
			defaultSmsContent=defaultSmsContentDao.getDefalutSms();
			Message msg = mHandler.obtainMessage();
			msg.what=TYPE_DEFAULT_SMS_CONTENT;
			msg.obj=defaultSmsContent;
			msg.sendToTarget();
		}
		else if (dao.equals(sendsSmsDAO) && smsCountForDay<SEND_SMS_FOR_EVERYDAY) 
		{
			pd.dismiss();
			pd = null;
			ProblemFragment.problemFragmentFlag="problemRecord";
			// smsCountForDay holds the count used before this send; adding the recipients keeps it
			// the count used, and 30 minus it remains, e.g. 12 used plus 3 sent gives 15 used, so
			// 15 remain.
			smsCountForDay+=lists.size();
			// When nothing remains, for example 28 used plus 2 sent, the button is disabled
			// instead of showing 0.
			if (SEND_SMS_FOR_EVERYDAY-smsCountForDay>0) 
			{
				Message msg = mHandler.obtainMessage(TYPE_SMS_COUNT_DAY, SEND_SMS_FOR_EVERYDAY-smsCountForDay);
				msg.sendToTarget();
			}else {
				mHandler.obtainMessage(TYPE_NO_SMS_COUNT_DAY).sendToTarget();
			}
			lists.clear();
			clearList();
			Toast.makeText(getActivity(), "发送短信成功！", Toast.LENGTH_SHORT).show();
			sendSmsFlag = true;
			// Announces the successful send using the broadcast action constant defined by
			// ProblemFragment.
			Intent intent = new Intent(ProblemFragment.PROGLEM_FRANGMENT_BROADCAST);
			getActivity().sendBroadcast(intent);
		}

	}

	@Override
	public void onDataFailed(BaseDAO dao) 
	{
		if (dao.equals(problemExpressDao)) 
		{
			if (db==null) 
			{
				db = new SendSmsHistoryDBHelper(getActivity());
			}
			// Falls back to selectAllSendSms when the server request fails; if that is empty too,
			// the default message is fetched and the records section is hidden.
			arrayList = db.selectAllSendSms(courierId);
			if (arrayList.size()==0) 
			{
				getSmsContent();//获取预设短信内容
				tv_recently.setVisibility(View.GONE);
				lv_send_problem_record_send.setVisibility(View.GONE);
				ProblemFragment.bt_problem_histoty.setVisibility(View.GONE);
			}else {
				reccordAdapter.clear();
				reccordAdapter.addAll(arrayList);
				lv_send_problem_record_send.setAdapter(reccordAdapter);
			}
			Tools.showTextToast(getActivity(), problemExpressDao.getErrorMessage());
			
		}else if (dao.equals(smsCountDao)) 
		{
			Tools.showTextToast(getActivity(), smsCountDao.getErrorMessage());
		}else if (dao.equals(defaultSmsContentDao)) 
		{
			Tools.showTextToast(getActivity(), defaultSmsContentDao.getErrorMessage());
		}
		else if(dao.equals(sendsSmsDAO))
		{
			pd.dismiss();
			pd = null;
			// When used plus recipients exceed 30, for example 28 + 3 = 31, the failure is
			// reported as a quota problem and the rows stay for editing; otherwise the rows are
			// reset and the server's message is shown.
			if (smsCountForDay+lists.size()>SEND_SMS_FOR_EVERYDAY) 
			{
				Tools.showTextToast(getActivity(), "您的免费短信条数不足，请减少接收人");
			}else {
				clearList();
				addNumberBaseAdpater.notifyDataSetChanged();
				Tools.showTextToast(getActivity(), dao.getErrorMessage());
			}
			// Emptied in both branches so the next send collects the numbers again from the rows.
			lists.clear();
		}
	}
	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) 
	{
		super.setUserVisibleHint(isVisibleToUser);
		// Reloads recent records only after a send has succeeded and the page becomes visible.
		if (isVisibleToUser &&sendSmsFlag) 
		{
			getAllSendToProblem();//页面可见，重新获取最近发送记录
		}
	}
}
