/*
 * Read-only model: parseJson fills title, description, status and flag from keys "a" to "d",
 * buildJson always returns null, and toString prints the stored JSON.
 */
package com.synodex.nsdk.entity;

import org.json.JSONObject;

import com.synodex.nsdk.model.JsonModel;

public class GenericJson extends JsonModel {

	/**
	 * 消息
	 */
	public String title;// 标题
	public String description;// 详细描述
	public int status;// 状态
	public int flag;

	@Override
	public JSONObject buildJson() {
		return null;
	}

	private static String tag = "a";

	@Override
	public void parseJson(JSONObject json) {
		if (json == null) {
			return;
		}
		this.json = json;
		title = getString("a");
		description = getString("b");
		// Both ints are read with 1 as the default, unlike the 0 used by most models here.
		status = getInt("c", 1);
		flag = getInt("d", 1);
	}

	@Override
	public String toString() {
		// If json is still null, for example before any parseJson call, the NullPointerException
		// is caught and toString returns null.
		try {
			return json.toString();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	@Override
	public String getShortName() {
		return "b2";
	}

}
