/*
 * Uploads one picture file with an order number and photo time, and keeps the server's result
 * string as url.
 */
package com.calrator.net.dao;

import com.calrator.net.base.BaseDAO;

import java.io.File;
import java.util.HashMap;

import org.json.JSONObject;

public class UploadImageDAO extends BaseDAO {
	private String url;// 上传的结果

	public String apiName = "upload/uploadPicture";

	public String getUrl() {

		return url;
	}

	/**
	 * The closing loadData call goes to the inherited overload that takes a file map, not back
	 * into this method.
	 */
	public void loadData(String orderno, String photoTime, File file) {

		HashMap<String, Object> params = new HashMap<String, Object>();// 参数
																		// 名
																		// ,值
		HashMap<String, File> fileParam = new HashMap<String, File>();// 文件
																		// 参数
																		// 名
																		// 文件对象

		params.put("orderno", orderno);
		params.put("photoTime", photoTime);
		fileParam.put("imgFile", file);
		loadData(apiName, params, fileParam);
	}

	@Override
	public void dealJsonResult(JSONObject jsonObject) throws Exception {
		System.out.println("upload images result:"+jsonObject.toString());
		// Empty string when result is missing; null until any response is handled.
		url = jsonObject.optString("result");
	}

}
