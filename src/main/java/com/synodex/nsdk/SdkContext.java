/*
 * Process-wide static holder of the application context, the device properties and shared SDK
 * settings. initContext must run before getContext; FYGameSdk.init and the service's onCreate both
 * call it.
 */
package com.synodex.nsdk;

import android.content.Context;

import com.synodex.nsdk.entity.DeviceProperties;
import com.synodex.nsdk.entity.Session;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class SdkContext {
    private static Context appContext;
    /**
     * Only the first call fills each field, and later calls keep those values whatever context
     * they pass. Storing the application context avoids holding on to c itself.
     */
    public static void initContext(Context c) {
        if (appContext == null) {
            appContext = c.getApplicationContext();
        }
        if (appInfo == null) {
            appInfo = new DeviceProperties(c);
        }
    }

    public static Context getContext() {
        if (appContext == null) {
            throw new RuntimeException("call init mothed first");
        }
        return appContext;
    }

    private static ExecutorService cachedExecutor = Executors.newCachedThreadPool();
    private static ExecutorService singleExecutor = Executors.newSingleThreadExecutor();
    public static boolean logEnabled = true;

    public static boolean initialized;
    public static boolean ready;
    public static boolean debugging;
    public static DeviceProperties appInfo;

    public static int requestCount;

    public static String apiUrl = "http://sdk.vendor.example/sdkInterface";
    public static String logUrl = "http://log.vendor.example/sdkInterface";
    public static Session currentSession;

    public static int maxRetry = 5;


}
