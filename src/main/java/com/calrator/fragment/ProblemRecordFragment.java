/*
 * Shows a courier's problem-express records in a pull-to-refresh list, filled first from a local
 * database cache and then from paged server requests. onCreateView sends a first-page request and
 * then loads the cached rows into the adapter. Pulling down or up sets the shared handle mode and
 * calls refresh or loadMore on the same DAO. onDataLoaded reads that mode to either replace the
 * list and the cache or append to problemExpressList, then posts a message so mHandler rebuilds
 * the adapter.
 */
package com.calrator.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.calrator.adapter.ProblemRecordAdapter;
import com.calrator.app.Config;
import com.calrator.app.R;
import com.calrator.db.SendSmsHistoryDBHelper;
import com.calrator.entity.ProblemExpress;
import com.calrator.net.base.BaseDAO;
import com.calrator.net.base.BaseDAOListener;
import com.calrator.net.dao.GetProblemRecordDAO;
import com.calrator.util.Tools;
import com.calrator.view.PullToRefreshView;

import java.util.ArrayList;
import java.util.List;

public class ProblemRecordFragment extends BaseFragment implements
		BaseDAOListener, PullToRefreshView.OnFooterRefreshListener,
		PullToRefreshView.OnHeaderRefreshListener {

	public ListView problem_record_lv;
	public Activity activity;
	public int pageIndex ;

	private PullToRefreshView pullToRefreshView;

	private String courierId;
	
	private SendSmsHistoryDBHelper db;

	private ProblemRecordAdapter reccordAdapter;

	private GetProblemRecordDAO sendSmsDAO;

	/**
	 * Latest page returned by the DAO. mHandler's REFRESH branch reads this field when the message
	 * is handled, not msg.obj.
	 */
	List<ProblemExpress> sendsmsList;

	/**
	 * Every row loaded since the last non-empty refresh, in arrival order; its last row's id is
	 * the cursor for loadMore.
	 */
	private List<ProblemExpress> problemExpressList = new ArrayList<ProblemExpress>();
	
	private final int FAIL_SEND_SMS_RECORD = 0;
	private static final int REFRESH = 1;
	private static final int LOADMORE = 2;

	/**
	 * Rows requested by a refresh, which always asks for page 1, and by each loadMore.
	 */
	private int initPageNum = 20;
	private int morePageNum = 10;
	
	/**
	 * Mode of the pending request, set by the pull listeners and read in onDataLoaded. It starts
	 * as REFRESH, so the first load from onCreateView replaces the list.
	 */
	public int handle = REFRESH;
	
	public int loginFlag ;

	/**
	 * Created without an explicit Looper, so messages are handled on the thread that constructs
	 * the fragment.
	 */
	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {

			switch (msg.what) {
			case REFRESH:

				reccordAdapter.clear();
				reccordAdapter.addAll(sendsmsList);
				problem_record_lv.setAdapter(reccordAdapter);
				break;
			case LOADMORE:

				reccordAdapter.clear();
				reccordAdapter.addAll(problemExpressList);
				problem_record_lv.setAdapter(reccordAdapter);
				// Scrolls to the last row shown before the new page: with 20 rows plus 10 more,
				// size 30 gives 30 - 10 - 1 = 19.
				problem_record_lv.setSelection(problemExpressList.size()
						- morePageNum - 1);
				break;
			case FAIL_SEND_SMS_RECORD:
				Tools.showTextToast(getActivity(), "没有更多数据了");
				break;
			}

		};
	};
	
	public ProblemRecordFragment() {
		
	}

	public ProblemRecordFragment(FragmentActivity activity, int pageIndex) {
		this.activity = activity;
		this.pageIndex = pageIndex;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View problemFragment = inflater.inflate(R.layout.aty_problem_record,
				null);
		problem_record_lv = (ListView) problemFragment
				.findViewById(R.id.problem_record_lv);
		pullToRefreshView = (PullToRefreshView) problemFragment
				.findViewById(R.id.history_record_sendsms_pull_to_refreshview);
		courierId = Config.getCachedCourierId(getActivity());
		reccordAdapter = new ProblemRecordAdapter(getActivity());
		getAllSendToProblem();
		
		loginFlag = Config.getCachedCourierFlag(getActivity());
		
		pullToRefreshView.setOnHeaderRefreshListener(this);
		pullToRefreshView.setOnFooterRefreshListener(this);
		
		// Runs after the request is issued; the cached rows stay visible until a REFRESH message
		// replaces the adapter contents.
		getDBAllSendSms();
		
		return problemFragment;
	}

	public void getDBAllSendSms() {
		if (db == null) {
			db = new SendSmsHistoryDBHelper(getActivity());
		}
		reccordAdapter.clear();
		reccordAdapter.addAll(db.selectAllSendSms(courierId));
		problem_record_lv.setAdapter(reccordAdapter);
	}
	
	public void getAllSendToProblem() {

		sendSmsDAO = new GetProblemRecordDAO();
		sendSmsDAO.setResultListener(this);
		sendSmsDAO.refresh(courierId, 1, initPageNum);
	}

	@Override
	public String getFragmentName() {
		return "ProblemRecordFragment";
	}

	@Override
	public void onDataLoaded(BaseDAO dao) {
		loadfinished();
		if (dao.equals(sendSmsDAO)) {
			sendsmsList = sendSmsDAO.getAllProblemExpress();

			// An empty page skips this block, so an empty refresh leaves both the list and the
			// cache unchanged.
			if (sendsmsList.size() != 0 && handle == REFRESH) {

				problemExpressList.clear();

				Message msg = mHandler.obtainMessage();
				msg.what = REFRESH;
				msg.obj = sendsmsList;
				msg.sendToTarget();

				// Replaces this courier's cached rows with the refreshed first page, off the
				// calling thread. The cache therefore holds only the latest refresh, not pages
				// loaded later. The thread writes its own page, one writer at a time.
				final List<ProblemExpress> page = sendsmsList;
				new Thread() {
					public void run() {

						if (db == null) {
							db = new SendSmsHistoryDBHelper(getActivity());
						}
						synchronized (ProblemRecordFragment.class) {
							db.clearData(courierId);
							for (int i = 0; i < page.size(); i++) {
								db.insertSendSms(page.get(i), courierId);
							}
						}
					}
				}.start();
			}

			// After a refresh the list was just cleared, so it now holds only the new first page;
			// in LOADMORE mode this appends the page.
			problemExpressList.addAll(sendsmsList);
			if (sendsmsList.size() != 0 && handle == LOADMORE) {

				Message msg = mHandler.obtainMessage();
				msg.what = LOADMORE;
				msg.obj = problemExpressList;
				msg.sendToTarget();
			} else if (sendsmsList.size() == 0) {
				mHandler.obtainMessage(FAIL_SEND_SMS_RECORD).sendToTarget();
			}
		}
	}

	/**
	 * 恢复正常
	 */
	private void loadfinished() {
		// Ends both indicators, because either pull may have started the request.
		pullToRefreshView.onFooterRefreshComplete();
		pullToRefreshView.onHeaderRefreshComplete();
	}

	@Override
	public void onDataFailed(BaseDAO dao) {
		loadfinished();
		if (dao.equals(sendSmsDAO)) {
			Tools.showTextToast(getActivity(), dao.getErrorMessage());
		}

	}

	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		handle = REFRESH;
		// Before any DAO exists, a header pull only tints the list background and sends no
		// request.
		if (sendSmsDAO == null) {
			if (problem_record_lv != null) {
				problem_record_lv.setBackgroundColor(0xffebebeb);
			}
		} else if (courierId != null) {
			sendSmsDAO.refresh(courierId, 1, initPageNum);
		}

	}

	@Override
	public void onFooterRefresh(PullToRefreshView view) {
		handle = LOADMORE;
		if (sendSmsDAO != null) {
			// Uses the last loaded row's id as the paging cursor, or 0 when nothing has been
			// loaded yet.
			long id = 0;
			if (problemExpressList.size() > 0) {
				id = problemExpressList.get(problemExpressList.size() - 1)
						.getId();
			}
			sendSmsDAO.loadMore(courierId, 1, morePageNum, id);
		}

	}

}
