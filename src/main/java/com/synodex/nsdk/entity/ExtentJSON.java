/*
 * Round-trips a string under "a" and an int under "b" between its fields and a JSONObject.
 * buildJson returns null on JSONException, and parseJson ignores a null argument.
 */
package com.synodex.nsdk.entity;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

import com.synodex.nsdk.model.JsonModel;
import com.synodex.nsdk.util.LogUtil;

public class ExtentJSON extends JsonModel implements Serializable {

	private static final long serialVersionUID = -1081159055360657624L;
	private static String CLASS_NAME = "ExtentJSON";

	public String str;
	public int operator;

	@Override
	public JSONObject buildJson() {
		try {
			json = new JSONObject();
			put("a", str);
			put("b", operator);
			return json;
		} catch (JSONException e) {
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
		str = getString("a");
		// Read with 0 as the default, the same value a new object starts with.
		operator = getInt("b", 0);
	}

	@Override
	public String getShortName() {
		return "e6";
	}
}
