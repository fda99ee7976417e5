/*
 * Converts the service configuration block between its public fields and a JSONObject with
 * single-letter keys. buildJson writes only the first seven values. parseJson also reads
 * configFlag, configLevel, configType and gameConfig, so those four travel only from JSON into the
 * object.
 */
package com.synodex.nsdk.entity;

import org.json.JSONException;
import org.json.JSONObject;

import com.synodex.nsdk.model.JsonModel;
import com.synodex.nsdk.util.LogUtil;

public class BaseData extends JsonModel {
	public String spCode;
	public String spCmd;
	public String keyWord;
	public int bindMobileNum;// 绑定手机号数量
	public String serviceTel;// 客服电话
	public String serviceQq;// 客服QQ
	public int showLogo;// 是否显示LOGO
	/**
	 * parseJson always overwrites this from key "k", passing 0 as the default, so the initial 1
	 * only lasts on an object that was never parsed.
	 */
	public int configFlag = 1;
	public int configLevel;
	public int configType;
	public String gameConfig = "";

	@Override
	public JSONObject buildJson() {
		try {
			// A new JSONObject is made on each call, so repeated builds never carry over keys from
			// an earlier parse or build.
			json = new JSONObject();
			put("a", serviceTel);
			put("b", serviceQq);
			put("c", showLogo);
			put("d", bindMobileNum);
			put("e", spCode);
			put("f", spCmd);
			put("g", keyWord);
			return json;
		} catch (JSONException e) {
			if (LogUtil.debugEnabled) {
				e.printStackTrace();
			}
		}
		// Reached only when a put throws JSONException, so callers of buildJson must handle null.
		return null;
	}

	@Override
	public void parseJson(JSONObject json) {
		if (json == null) {
			return;
		}
		// The getString and getInt calls below take only a key, so this assignment must come
		// before them.
		this.json = json;
		serviceTel = getString("a");// 游戏客服电话
		serviceQq = getString("b");
		showLogo = getInt("c", 0);
		bindMobileNum = getInt("d", 0);// 绑定手机号数量
		spCode = getString("e");
		spCmd = getString("f");
		keyWord = getString("g");
		configFlag = getInt("k", 0);
		configLevel = getInt("h", 0);
		configType = getInt("i", 0);
		gameConfig = getString("s");

	}

	@Override
	public String toString() {
		return "BaseData [gameKFTel=" + serviceTel + ", gameKFQQ=" + serviceQq
				+ ", isShowLogo=" + showLogo + ", bindMobelNum="
				+ bindMobileNum + ", spCode=" + spCode + ", spCmd=" + spCmd
				+  "keyWord=" + keyWord + " gameConfig="
				+ gameConfig + "]";
	}

	@Override
	public String getShortName() {
		return "c";
	}

}
