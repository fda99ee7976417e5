/*
 * Gathers device, app, network and identifier values from an Android Context in the constructor,
 * then writes them into a JSONObject with single-letter keys in buildJson; parseJson reads
 * nothing. The constructor's order matters because later steps fall back on earlier results. uuid
 * and currentUuid take the Wi-Fi MAC when they are still empty, and uuid then falls back to the
 * eth0 MAC read from sysfs. deviceParams is imei joined with the raw Wi-Fi MAC and passed through
 * DeviceInfo.md5.
 */
package com.synodex.nsdk.entity;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import com.synodex.nsdk.model.JsonModel;
import com.synodex.nsdk.util.DeviceInfo;
import com.synodex.nsdk.util.HttpClientFactory;
import com.synodex.nsdk.util.LogUtil;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

public class DeviceProperties extends JsonModel {

	public int densityDpi;
	public double latitude;
	public double longitude;
	public String sysVersion;// 用户操作系统版本

	public int screenWidth;
	public int screenHeight;
	public String phoneModel;// 手机型号
	public int platformId = 0;
	private static String tag = "c";

	public String deviceId = "";

	public String macAddress = "";// 用户mac

	public String ipAddress = "";// 用户ip地址

	public String deviceParams;

	public String imei;

	public String uuid;

	public String gameId;

	public String packageName;

	public String networkInfo;

	public String area;

	public String gameVersionName;

	public String gameVersionNo;

	public String currentUuid;

	public String currentGameId;

	public DeviceProperties(Context context) {
		imei = DeviceInfo.getDeviceId(context);
		uuid = DeviceInfo.getCachedImsi(context);
		// A cached value shorter than 10 characters is cleared to "" so that the MAC fallbacks
		// below replace it; a null value stays null and is caught by the same checks.
		if (null != uuid && uuid.length() < 10) {
			uuid = "";
		}
		gameId = DeviceInfo.getDid(context);

		try {
			TelephonyManager tm = (TelephonyManager) context
					.getSystemService(Context.TELEPHONY_SERVICE);
			// getSubscriberId can throw, for example a SecurityException without phone-state
			// permission. Any exception is swallowed, currentUuid stays null, and the Wi-Fi MAC
			// fallback below may fill it.
			currentUuid = tm.getSubscriberId();
		} catch (Exception e) {
		}

		// Appending "" turns the result of getGameId into a String, whatever its type.
		currentGameId = DeviceInfo.getGameId(context) + "";
		LogUtil.log(this, "sdk version: 1.0.1_1.0.7");
		LogUtil.log(this, "cache gameId: " + gameId);
		LogUtil.log(this, "cache curgameId: " + currentGameId);

		sysVersion = String.valueOf(android.os.Build.VERSION.SDK_INT);
		phoneModel = android.os.Build.BRAND + " (" + android.os.Build.MODEL
				+ ")"; // 设置手机型号：品牌 (型号)

		WindowManager wm = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);
		DisplayMetrics dm = new DisplayMetrics();
		wm.getDefaultDisplay().getMetrics(dm);
		densityDpi = dm.densityDpi;
		screenWidth = dm.widthPixels;
		screenHeight = dm.heightPixels;
		packageName = context.getPackageName();
		LogUtil.log(this, "packageName: " + packageName);

		PackageManager pm = context.getPackageManager();
		// If this lookup throws NameNotFoundException, gameVersionName and gameVersionNo stay
		// null.
		try {
			PackageInfo pi = pm.getPackageInfo(context.getPackageName(), 0);
			gameVersionName = pi.versionName;
			gameVersionNo = String.valueOf(pi.versionCode);
		} catch (PackageManager.NameNotFoundException e) {
			if (LogUtil.debugEnabled) {
				e.printStackTrace();
			}
		}

		networkInfo = HttpClientFactory.getNetworkInfo(context);
		// After this check, networkInfo is never null once construction ends.
		if (null == networkInfo) {
			networkInfo = "unknown";
		}

		// Must run after imei is assigned at the top, because buildDeviceParams starts its string
		// with imei.
		deviceParams = buildDeviceParams(context);

		deviceId = DeviceInfo.getSubscriberId(context);

		WifiManager wifiManager = (WifiManager) context
				.getSystemService(Context.WIFI_SERVICE);

		// getSystemService may return null, so it is checked first. Without a WifiInfo, the MAC,
		// IP and Wi-Fi fallback steps in this block are all skipped.
		WifiInfo wifiInfo = wifiManager == null ? null : wifiManager
				.getConnectionInfo();
		if (wifiInfo != null) {
			macAddress = wifiInfo.getMacAddress();
			if (null != macAddress) {
				// Upper-cased so it takes the same form readEthernetMac produces.
				macAddress = macAddress.toUpperCase();
			}
			if (null == uuid || ("").equals(uuid)) {
				uuid = macAddress;
			}
			if (null == currentUuid || ("").equals(currentUuid)) {
				currentUuid = macAddress;
			}
			int i = wifiInfo.getIpAddress();
			// getIpAddress packs IPv4 with the first octet in the low byte, so the octets are
			// taken from least to most significant; for example 0x0101A8C0 yields 192.168.1.1.
			ipAddress = (i & 0xFF) + "." + ((i >> 8) & 0xFF) + "."
					+ ((i >> 16) & 0xFF) + "." + (i >> 24 & 0xFF);
		}

		// Also reached when wifiInfo was null. readEthernetMac can itself return null, so
		// macAddress may still be null afterwards.
		if (null == macAddress || ("").equals(macAddress)) {
			macAddress = readEthernetMac();
		}

		// currentUuid is overwritten here even if the subscriber id had already set it, so in this
		// branch it always equals uuid.
		if (null == uuid || ("").equals(uuid)) {
			uuid = readEthernetMac();
			currentUuid = uuid;
			LogUtil.log(this, "set uuid " + uuid);
		}
	}

	/**
	 * Appends imei, then the Wi-Fi MAC exactly as reported, with no upper-casing, and hashes the
	 * result with DeviceInfo.md5. With no WifiInfo or a null MAC, only imei is hashed. A null imei
	 * appends the text "null".
	 */
	private String buildDeviceParams(Context context) {
		StringBuilder sb = new StringBuilder();
		sb.append(imei);
		WifiManager wifiManager = (WifiManager) context
				.getSystemService(Context.WIFI_SERVICE);

		WifiInfo wifiInfo = wifiManager == null ? null : wifiManager
				.getConnectionInfo();
		if (wifiInfo != null) {
			String macAddress = wifiInfo.getMacAddress();

			if (macAddress != null) {
				sb.append(macAddress);
			}
		}

		return DeviceInfo.md5(sb.toString());
	}

	@Override
	public JSONObject buildJson() {
		try {
			json = new JSONObject();
			// This literal matches the version string logged in the constructor, so the two must
			// change together.
			put("a", "1.0.1_1.0.7");
			put("b", phoneModel);
			put("c", uuid);
			put("d", imei);
			put("e", gameVersionName);
			put("f", gameVersionNo);
			put("g", densityDpi);
			put("h", screenWidth);
			put("i", screenHeight);
			put("j", latitude);
			put("k", longitude);
			put("l", area);
			put("m", networkInfo);
			put("n", gameId);
			put("o", packageName);
			put("p", deviceParams);
			put("q", currentUuid);
			put("r", currentGameId);
			put("s", "0");// 默认值
			put("t", sysVersion);// 手机系统版本
			put("u", deviceId);
			put("v", macAddress);// 用户的mac
			put("w", platformId);
			put("z", ipAddress);// 用户ip地址

			return json;
		} catch (JSONException e) {
			if (LogUtil.debugEnabled) {
				e.printStackTrace();
			}
		}

		return null;
	}

	/**
	 * Does nothing, so a DeviceProperties can only be filled by its constructor.
	 */
	@Override
	public void parseJson(JSONObject json) {

	}

	@Override
	public String toString() {
		return "DeviceProperties [phoneModel=" + phoneModel + ", uuid=" + uuid
				+ ", imei=" + imei + ", gameVersionName=" + gameVersionName
				+ ", gameVersionNo=" + gameVersionNo + ", densityDpi="
				+ densityDpi + ", displayScreenWidth=" + screenWidth
				+ ", displayScreenHeight=" + screenHeight + ", latitude="
				+ latitude + ", longitude=" + longitude + ", area=" + area
				+ ", networkInfo=" + networkInfo + ", gameId=" + gameId
				+ ", packageName=" + packageName + ", deviceParams="
				+ deviceParams + ", currentUUID=" + currentUuid
				+ ", currentGameId=" + currentGameId + ", sysVersion="
				+ sysVersion + ", platformId=" + platformId + "]";
	}

	@Override
	public String getShortName() {
		return "a";
	}

	// 读取文件内容
	public static String readFile(String filename) throws IOException {
		// Reads the whole file in 1024-char chunks and concatenates them. It throws IOException if
		// the file cannot be opened or read.
		StringBuffer sb = new StringBuffer(1000); // 缓冲区
		BufferedReader reader = new BufferedReader(new FileReader(filename));
		char[] chars = new char[1024];
		int numRead = 0;
		while ((numRead = reader.read(chars)) != -1) {
			String readData = String.valueOf(chars, 0, numRead);
			sb.append(readData);
		}
		reader.close();
		return sb.toString();
	}

	// 读取eth0的mac地址
	public String readEthernetMac() {
		String mac = null;
		try {
			// The sysfs address file holds the MAC followed by a newline. substring(0, 17) keeps
			// the six colon-separated hex pairs, exactly 17 characters, and drops the newline. On
			// IOException, for example when there is no eth0, null is returned.
			mac = readFile("/sys/class/net/eth0/address").toUpperCase()
					.substring(0, 17);
		} catch (IOException e) {
			e.printStackTrace();
		}
		return mac;
	}

}
