package com.synodex.nsdk.api;

public class ApiUrls {

    public static boolean debug;

    /**
     * debug is read on every call, so changing it affects later requests. The system property
     * nsdk.apiUrl, when set, points every request there instead.
     */
    public static String getApiUrl() {
        String url = System.getProperty("nsdk.apiUrl");
        if (url != null) {
            return url;
        }
        if (debug) {
            return "https://ntest.vendor.example/nsdk/sdkInterface";
        }
        return "https://nsdk.vendor.example/sdkInterface";
    }
}
