/*
 * Packs probability into a JSON array under "a" in buildJson. parseJson keeps the incoming array
 * under "a" only as its JSON text in msg. It has the same structure and serialVersionUID as
 * PackageInfo_BY and differs only in its getShortName value.
 */
package com.synodex.nsdk.entity;

import java.io.Serializable;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.synodex.nsdk.model.JsonModel;
import com.synodex.nsdk.util.LogUtil;

public class PackageProbability extends JsonModel implements Serializable {
	private static final long serialVersionUID = -7699865359552620871L;
	private static String CLASS_NAME = "PackageProbability";
	public String msg;
	public List probability;

	@Override
	public JSONObject buildJson() {
		try {
			json = new JSONObject();
			json.put("a", new JSONArray(probability));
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
		if (json == null)
			return;
		this.json = json;
		// The full incoming object goes to LogUtil.log before the array is read.
		LogUtil.log(this, json.toString());
		try {
			msg = json.getJSONArray("a").toString();
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public String getShortName() {
		return "j2";
	}
}
