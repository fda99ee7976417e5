package com.synodex.nsdk;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;

import com.synodex.nsdk.api.ApiUrls;
import com.synodex.nsdk.entity.OrderStatus;
import com.synodex.nsdk.entity.Result;
import com.synodex.nsdk.entity.Session;
import com.synodex.nsdk.util.ConfigStore;
import com.synodex.nsdk.util.HttpClientFactory;
import com.synodex.nsdk.util.LogUtil;

import java.io.File;

import org.json.JSONObject;

/**
 * Debug logging is switched on only if a file named "DEBUG" exists at the root of external
 * storage. This is checked once, when the class loads.
 */
public class FYGameSdk {

    static {
        File f = new File(Environment.getExternalStorageDirectory(), "DEBUG");
        LogUtil.setDebugEnabled(f.exists());
    }

    private static FYGameSdk instance;
    Activity activity;

    public static FYGameSdk getInstance() {
        if (instance == null) {
            instance = new FYGameSdk();
        }
        return instance;
    }

    JSONObject gameConfig = null;

    public void setDebug(boolean debugable) {
        ApiUrls.debug = debugable;
    }

    /**
     * Call setDebug before this, because the debug UI below reads ApiUrls.debug only once, here.
     * The isAudit argument is stored in SynodexAppService.started, not in the SDK.
     */
    public void init(final Activity activity, boolean isAudit) {
        LogUtil.log(this, "execute");
        this.activity = activity;
        // The context is initialised before the service starts. The service's onCreate calls
        // initContext again, but the first call's context is the one kept.
        SdkContext.initContext(this.activity);
        SynodexAppService.started = isAudit;

        Intent sIntent = new Intent(this.activity, SynodexAppService.class);
        activity.startService(sIntent);

        new Thread(new InitRunnable(this)).start();

        if (ApiUrls.debug) {
            activity.runOnUiThread(new DebugUiRunnable(this, activity));
        }
    }

    /**
     * Returns null when the stored config is empty, cannot be parsed, or lacks the key. An empty
     * stored value leaves gameConfig null, so the store is read again on every call.
     */
    public String getGameConfig(String k) {
        try {
            if (gameConfig == null) {
                try {
                    String s = ConfigStore.getString(activity, "gameConfig", "game_config");
                    if (!"".equals(s)) {
                        gameConfig = new JSONObject(s);
                    }
                } catch (Exception ee) {
                    ee.printStackTrace();
                }
            }
            if (gameConfig != null) {
                return gameConfig.getString(k);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    public String getAInfo() {
        try {

            return ConfigStore.getString(activity, "aInfo", "aInfo");


        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Requires SynodexAppService.sessionInfo to be set; any non-zero configFlag counts as audit.
     */
    public boolean isAudit() {
        return SynodexAppService.sessionInfo.configFlag != 0;
    }

    /**
     * Logs in as this device's guest account and keeps it in SynodexAppService.currentSession.
     * The network calls below block: run them off the UI thread.
     */
    public Session login() throws Exception {
        JSONObject answer = HttpClientFactory.request("login", SdkContext.appInfo);
        Session session = new Session();
        session.parseJson(answer.optJSONObject(session.getShortName()));
        SynodexAppService.currentSession = session;
        return session;
    }

    /**
     * Orders a recharge for the current session; type 0 lets the amount be changed, 1 fixes it.
     */
    public OrderStatus pay(int type, int amount) throws Exception {
        OrderStatus order = new OrderStatus();
        order.type = type;
        order.deliveryAmount = amount;
        JSONObject answer = HttpClientFactory.request("pay", SynodexAppService.currentSession, order);
        OrderStatus result = new OrderStatus();
        result.parseJson(answer.optJSONObject(result.getShortName()));
        return result;
    }

    /**
     * Reports the current session as a valid user; returns the server's count of valid users.
     */
    public int uploadValidUsers() throws Exception {
        JSONObject answer = HttpClientFactory.request("users", SdkContext.appInfo,
                SynodexAppService.currentSession);
        Result result = new Result();
        result.parseJson(answer.optJSONObject(result.getShortName()));
        return Integer.parseInt(result.otherStr);
    }
}
