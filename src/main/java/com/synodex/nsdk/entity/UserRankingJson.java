/*
 * Represents one ranking entry and maps it both ways with a JSONObject. buildJson and parseJson
 * use keys "a" to "h" in the same order, so every field written is also read back. buildJson
 * returns null on JSONException.
 */
package com.synodex.nsdk.entity;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

import com.synodex.nsdk.model.JsonModel;
import com.synodex.nsdk.util.LogUtil;

public class UserRankingJson extends JsonModel implements Serializable {

	private static final long serialVersionUID = -5373388733628103636L;
	private static String CLASS_NAME = "UserRankingJson";

	public String userAccount;// 用户账号
	public String timeframe;// 生成日期
	public int type;// 榜单类型
	public int ranking;// 名次
	public String nickname;// 用户昵称
	/**
	 * level is a String, unlike ranking and num. If its type changes, the put call and the
	 * getString read must change with it.
	 */
	public String level;// 等级
	public int num;// 数量
	public int state;// 状态

	@Override
	public JSONObject buildJson() {
		try {
			json = new JSONObject();
			put("a", userAccount);
			put("b", timeframe);
			put("c", type);
			put("d", ranking);
			put("e", nickname);
			put("f", level);
			put("g", num);
			put("h", state);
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
		
		userAccount = getString("a");
		timeframe = getString("b");
		// Every int here is read with 0 as the default, matching a freshly made object.
		type = getInt("c", 0);
		ranking = getInt("d", 0);
		nickname = getString("e");
		level = getString("f");
		num = getInt("g", 0);
		state = getInt("h", 0);

	}

	@Override
	public String getShortName() {
		return "j7";
	}

}
