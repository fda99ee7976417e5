/*
 * Overlays a white-on-red label showing the current API URL at the bottom center of an activity's
 * content, over whatever is already there. run() creates and adds views, so it has to run on the
 * activity's UI thread.
 */
package com.synodex.nsdk;

import android.app.Activity;
import android.graphics.Color;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.synodex.nsdk.api.ApiUrls;

/**
 * Shows on the activity a label telling that the SDK talks to the test server.
 */
public class DebugUiRunnable implements Runnable {

    private final Activity activity;

    public DebugUiRunnable(FYGameSdk sdk, Activity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        TextView label = new TextView(activity);
        // The URL is read when run() executes, not when the runnable is made.
        label.setText("测试服务器: " + ApiUrls.getApiUrl());
        label.setTextColor(Color.WHITE);
        label.setBackgroundColor(Color.RED);
        activity.addContentView(label, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT,
                Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL));
    }
}
