package com.synodex.nsdk.api;

public class ApiUrls {

    public static boolean debug;

    /**
     * debug is read on every call, so changing it affects later requests.
     */
    public static String getApiUrl() {
        if (debug) {
            return "https://ntest.vendor.example/nsdk/sdkInterface";
        }
        return "https://nsdk.vendor.example/sdkInterface";
    }
}
