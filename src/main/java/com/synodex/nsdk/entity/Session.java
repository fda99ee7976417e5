/*
 * Holds an account's login state and profile and converts it to and from a JSONObject with letter
 * keys. buildJson writes keys "a" to "q", which covers every field except isShowBind. parseJson
 * reads the same keys plus "r" into isShowBind, so that value is dropped when a parsed Session is
 * built again. buildJson returns null on JSONException, and parseJson ignores a null argument.
 */
package com.synodex.nsdk.entity;

import org.json.JSONException;
import org.json.JSONObject;

import com.synodex.nsdk.model.JsonModel;
import com.synodex.nsdk.util.LogUtil;

public class Session extends JsonModel {

	private static String CLASS_NAME = "Session";
	public int userId;// 账号id
	public String userAccount;// 用户账号名
	public String password;// 密码
	public double money;// 用户余额
	public String loginTime;// 最近登录时间
	public String sign;// 标识用户身份的签名
	public String newPassword;// 新密码
	public int accountType;// 账号类型
	public String nickName;// 昵称
	public int sex;// 用户性别
	public String birthday;// 出生年月
	public String bindMobile;// 绑定的手机号
	public String bindEmail;// 绑定邮箱
	public String qq;// qq号
	public int isAgentPubeit;
	public int isfastPay;
	public int noLoginPay;
	public int isShowBind;

	@Override
	public JSONObject buildJson() {

		try {
			json = new JSONObject();
			put("a", userId);
			put("b", userAccount);
			put("c", password);
			// money is written as a double and read back with getDouble, so both sides must keep
			// the same numeric type if it changes.
			put("d", money);
			put("e", loginTime);
			put("f", sign);
			put("g", newPassword);
			put("h", accountType);
			put("i", nickName);
			put("j", sex);
			put("k", birthday);
			put("l", bindMobile);
			put("m", bindEmail);
			put("n", qq);
			put("o", isAgentPubeit);
			put("p", isfastPay);
			put("q", noLoginPay);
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
		// The ints and money are read with 0 as the default, matching the values of a new Session.
		userId = getInt("a", 0);
		userAccount = getString("b");
		password = getString("c");
		money = getDouble("d", 0.0);
		loginTime = getString("e");
		sign = getString("f");
		newPassword = getString("g");
		accountType = getInt("h", 0);
		nickName = getString("i");// 用户昵称
		sex = getInt("j", 0);// 用户性别
		birthday = getString("k");// 用户出生年月
		bindMobile = getString("l");// 用户绑定的手机号码
		bindEmail = getString("m");// 用户绑定的电子邮箱
		qq = getString("n");// 用户qq
		isAgentPubeit = getInt("o", 0);
		isfastPay = getInt("p", 0);
		noLoginPay = getInt("q", 0);
		isShowBind = getInt("r", 0);
	}

	@Override
	public String toString() {
		// Lists every field except isShowBind, including password and newPassword.
		return "Session [userId=" + userId + ", userAccount=" + userAccount
				+ ", password=" + password + ", money=" + money
				+ ", loginTime=" + loginTime + ", sign=" + sign
				+ ", newPassword=" + newPassword + ", accountType="
				+ accountType + ", nickName=" + nickName + ", sex=" + sex
				+ ", birthday=" + birthday + ", bindMobile=" + bindMobile
				+ ", bindEmail=" + bindEmail + ", qq=" + qq + ", isAgentPubeit="
				+ isAgentPubeit + ", isfastPay=" + isfastPay + ", noLoginPay="
				+ noLoginPay + "]"; 
	}

	@Override
	public String getShortName() {
		return "b";
	}

}
