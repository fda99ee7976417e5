/*
 * Carries a single text value, content, to and from a JSONObject under key "a". buildJson returns
 * null if building fails.
 */
package com.synodex.nsdk.entity;

import java.io.Serializable;

import org.json.JSONObject;

import com.synodex.nsdk.model.JsonModel;
import com.synodex.nsdk.util.LogUtil;

public class CustomServiceInfo extends JsonModel implements Serializable {

	private static final long serialVersionUID = -8485239705144874681L;

	public String content;

	@Override
	public JSONObject buildJson() {

		try {
			json = new JSONObject();
			put("a", content);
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

		content = getString("a");

	}

	@Override
	public String getShortName() {
		return "j6";
	}

}
