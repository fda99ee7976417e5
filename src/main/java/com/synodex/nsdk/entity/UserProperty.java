/*
 * Stores diamonds and voucher as strings under keys "a" and "b". buildJson returns null if
 * building throws any Exception, and parseJson leaves the fields alone when given null.
 */
package com.synodex.nsdk.entity;

import java.io.Serializable;

import org.json.JSONObject;

import com.synodex.nsdk.model.JsonModel;
import com.synodex.nsdk.util.LogUtil;

public class UserProperty extends JsonModel implements Serializable {

	private static final long serialVersionUID = -1213595167961116746L;
	private static String CLASS_NAME = "UserProperty";

	/**
	 * Both totals are kept as String and read with getString, so any arithmetic needs the caller
	 * to parse them first.
	 */
	public String diamonds;// 用户钻石总数
	public String voucher;// 用户道具兑换券总数

	@Override
	public JSONObject buildJson() {
		try {
			json = new JSONObject();
			put("a", diamonds);
			put("b", voucher);
			return json;
		} catch (Exception e) {
			if (LogUtil.debugEnabled) {
				e.printStackTrace();
			}
		}

		return null;
	}

	@Override
	public void parseJson(JSONObject json) {
		if (json == null) {
			return;
		}
		this.json = json;
		diamonds = getString("a");
		voucher = getString("b");
	}

	@Override
	public String getShortName() {
		return "j1";
	}

}
