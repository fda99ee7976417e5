/*
 * Holds the outcome of a request. parseJson reads resultCode, resultDescr, chargeDescr and
 * otherStr from keys "a", "b", "d" and "f". buildJson writes only the first three, so otherStr is
 * lost when a parsed Result is built again.
 */
package com.synodex.nsdk.entity;

import org.json.JSONException;
import org.json.JSONObject;

import com.synodex.nsdk.model.JsonModel;
import com.synodex.nsdk.util.LogUtil;

public class Result extends JsonModel {

	public int resultCode;// 结果码
	public String resultDescr;// 结果码描述
	public String chargeDescr;// 计费描述
	public String otherStr;

	private static String tag = "d";

	public Result() {

	}

	@Override
	public JSONObject buildJson() {
		try {
			json = new JSONObject();

			put("a", resultCode);
			put("b", resultDescr);
			put("d", chargeDescr);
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
		// Read with 1 as its default, whereas a new Result starts at 0.
		resultCode = getInt("a", 1);
		resultDescr = getString("b");
		chargeDescr = getString("d");
		otherStr = getString("f");

	}

	@Override
	public String toString() {
		return "Result [resultCode=" + resultCode + ", resultDescr="
				+ resultDescr + ", chargeDescr=" + chargeDescr + " otherStr="
				+ otherStr + "]";
	}

	@Override
	public String getShortName() {
		return "r";
	}

}
