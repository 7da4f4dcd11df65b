/*
 * Fetches a page of a courier's problem-parcel records and turns the response's result array into
 * ProblemExpress objects. startRequest, refresh and loadMore all post to the same listProblems
 * endpoint with courierId, page and pageNum, and loadMore adds one more id. Each handled response
 * assigns a fresh list, so pages are not accumulated here and a caller showing several pages must
 * merge them itself.
 */
package com.calrator.net.dao;

import com.calrator.entity.ProblemExpress;
import com.calrator.net.base.BaseDAO;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class GetProblemRecordDAO extends BaseDAO {

	private static final String API_NAME = "problemExpress/listProblems";
	private List<ProblemExpress> problemExpressList;

	/**
	 * 获取所有问件记录
	 * 
	 * @return 所有问件记录
	 */
	public List<ProblemExpress> getAllProblemExpress() {
		// Null until the first response has been handled.
		return this.problemExpressList;
	}

	/**
	 * 开始请求数据
	 * 
	 * @param courierId
	 *            快递员ID
	 * @param page
	 *            第几页
	 * @param pageNum
	 *            显示多少条
	 */
	public void startRequest(String courierId, int page, int pageNum) {
		Map<String, Object> parameters = new HashMap<String, Object>();
		parameters.put("courierId", courierId);
		parameters.put("page", page);
		parameters.put("pageNum", pageNum);

		this.loadData(API_NAME, parameters);
	}

	/**
	 * 刷新数据
	 * 
	 * @param courierId
	 *            快递员ID
	 * @param page
	 *            第几页
	 * @param pageNum
	 *            显示多少条
	 */
	public void refresh(String courierId, int page, int pageNum) {

		// Sends exactly the same parameters as startRequest.
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("courierId", courierId);
		params.put("page", page);
		params.put("pageNum", pageNum);
		this.loadData(API_NAME, params);
	}

	/**
	 * 加载更多问件记录
	 * 
	 * @param courierId
	 *            快递员ID
	 * @param page
	 *            第几页
	 * @param pageNum
	 *            显示多少条
	 * @param sendSmsId
	 *            问件短信ID
	 */
	public void loadMore(String courierId, int page, int pageNum,
			long sendSmsId) {

		Map<String, Object> params = new HashMap<String, Object>();
		params.put("courierId", courierId);
		params.put("page", page);
		params.put("pageNum", pageNum);
		// The sendSmsId argument travels under the key problemId.
		params.put("problemId", sendSmsId);
		this.loadData(API_NAME, params);
	}

	@Override
	public void dealJsonResult(JSONObject jsonObject) throws Exception {

		// Assigned before the array is read, so if result is missing and getJSONArray throws, the
		// field is already an empty list; an empty array likewise gives an empty list, not null.
		this.problemExpressList = new ArrayList<ProblemExpress>();
		JSONArray problemJson = jsonObject.getJSONArray("result");
		for (int i = 0; i < problemJson.length(); i++) {
			JSONObject jsonExpress = problemJson.getJSONObject(i);
			// Missing fields fall back to optLong's 0 and optString's empty string rather than
			// failing the whole page.
			this.problemExpressList.add(new ProblemExpress(jsonExpress
					.optLong("id"), jsonExpress
					.optString("expressOrderNo"), jsonExpress
					.optString("problemReason"), jsonExpress
					.optString("sendTelephone"), jsonExpress
					.optString("smsContent"), jsonExpress
					.optString("problemStatus"), jsonExpress
					.optString("createTime")));
		}

	}

}
