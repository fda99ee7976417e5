/*
 * Fetches the game's config with the "init" call and records the result in a fixed order: session
 * data in SynodexAppService.sessionInfo, game config and app info in preferences, then
 * SdkContext.initialized, then a service start. Attempts run back to back with no delay, and a
 * failed one is only logged.
 */
package com.synodex.nsdk;

import android.content.Intent;

import com.synodex.nsdk.entity.BaseData;
import com.synodex.nsdk.util.ConfigStore;
import com.synodex.nsdk.util.HttpClientFactory;
import com.synodex.nsdk.util.LogUtil;

import org.json.JSONObject;

/**
 * Sends "init" up to SdkContext.maxRetry times. On success it keeps the config, marks the SDK
 * initialized and starts SynodexAppService again, which then builds the filter words.
 */
public class InitRunnable implements Runnable {

    private final FYGameSdk sdk;

    public InitRunnable(FYGameSdk sdk) {
        this.sdk = sdk;
    }

    @Override
    public void run() {
        // Ends after maxRetry attempts or once an attempt sets initialized; if initialized is
        // already true, nothing is sent.
        for (int i = 0; i < SdkContext.maxRetry && !SdkContext.initialized; i++) {
            try {
                JSONObject answer = HttpClientFactory.request("init", SdkContext.appInfo);
                BaseData data = new BaseData();
                data.parseJson(answer.optJSONObject(data.getShortName()));
                SynodexAppService.sessionInfo = data;
                ConfigStore.put(sdk.activity, "gameConfig", "game_config", data.gameConfig);
                ConfigStore.put(sdk.activity, "aInfo", "aInfo",
                        SdkContext.appInfo.buildJson().toString());
                // Set only after both preference writes succeed, so a throw in them repeats the
                // whole attempt; a throw from startService after this line still ends the loop.
                SdkContext.initialized = true;
                sdk.activity.startService(new Intent(sdk.activity, SynodexAppService.class));
            } catch (Exception e) {
                LogUtil.log(this, "init failed: " + e);
            }
        }
    }
}
