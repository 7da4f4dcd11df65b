/*
 * Loads a courier's past feedback from FeedBack/listFeedBacks and builds a list that pairs each
 * entry with a canned reply. getAllFeedback returns that list, which holds twice as many items as
 * the entries returned.
 */
package com.calrator.net.dao;

import com.calrator.entity.FeedBack;
import com.calrator.net.base.BaseDAO;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONObject;

public class GetFeedbackDAO extends BaseDAO {
	private static final String API_NAME = "FeedBack/listFeedBacks";
	private List<FeedBack> listFeedback;
	private String[] responseFeedBack = {
			"非常感谢您的宝贵意见，如果被采纳会有我们提供的小礼品哦！", "谢谢您的宝贵意见，我们会及时改正的",
			"很感谢您提供的宝贵意见" };
	Random rand = new Random();

	public List<FeedBack> getAllFeedback() {
		return listFeedback;
	}

	public void startRequest(String courierId) {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("courierId", courierId);
		this.loadData(API_NAME, params);
	}

	@Override
	public void dealJsonResult(JSONObject result) throws Exception {
		listFeedback = new ArrayList<FeedBack>();
		JSONArray feedbackJsonArray = result.optJSONArray("result");
		for (int i = 0; i < feedbackJsonArray.length(); i++) {
			JSONObject feedbackObj = feedbackJsonArray.getJSONObject(i);

			listFeedback
					.add(new FeedBack(feedbackObj.optLong("id"), feedbackObj
							.optString("opinion"), feedbackObj
							.optString("createDate")));
			// The paired reply reuses the entry's id, has no date, and gets a random text.
			// nextInt(3) yields 0 to 2, matching the three responseFeedBack strings, so adding a
			// string to that array also needs this bound raised.
			listFeedback.add(new FeedBack(feedbackObj.getLong("id"),
					responseFeedBack[rand.nextInt(3)], null));

		}
	}

}
