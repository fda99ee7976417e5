/*
 * Carries one order's state between its fields and a JSONObject. buildJson writes all seven fields
 * under keys "a" to "g", and parseJson reads the same keys back, so every written field is also
 * read. buildJson returns null if a put throws JSONException, and parseJson leaves the fields
 * untouched when given null.
 */
package com.synodex.nsdk.entity;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

import com.synodex.nsdk.model.JsonModel;
import com.synodex.nsdk.util.LogUtil;

public class OrderStatus extends JsonModel implements Serializable {

	private static final long serialVersionUID = 7441323793619438972L;
	private static String CLASS_NAME = "OrderStatus";

	public String orderId;// 游戏方订单号

	public String callbackInfo;// 游戏方自定义数据

	public int state;// 订单状态

	public int type = 0;// 充值类型

	public int delivery; // 游戏方是否已经通知成功

	public int deliveryAmount = 0;// 下发金币总数

	public int deliveryRewards = 0;// 下发赠送的充值物品

	@Override
	public JSONObject buildJson() {
		try {
			json = new JSONObject();

			put("a", orderId);
			put("b", callbackInfo);
			put("c", state);
			put("d", type);
			put("e", delivery);
			put("f", deliveryAmount);
			put("g", deliveryRewards);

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

		orderId = getString("a");
		callbackInfo = getString("b");
		// state is read with 1 as the default while the other ints use 0. A parse that falls back
		// therefore gives state 1, whereas a freshly made object has state 0.
		state = getInt("c", 1);
		type = getInt("d", 0);
		delivery = getInt("e", 0);
		deliveryAmount = getInt("f", 0);
		deliveryRewards = getInt("g", 0);
	}

	@Override
	public String getShortName() {
		return "e5";
	}
}
