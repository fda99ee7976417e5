/*
 * Demo activity that builds a scrolling list of buttons in code, starts the SDK in debug mode, and
 * maps each view id to one SDK action in onClick. Login, pay and valid-user upload go through
 * showResult, which runs them on a new thread and posts the text back to statusView. The
 * login-status button only reads SynodexAppService.currentSession, which login fills and which pay
 * and upload send. The back key is debounced and needs a second press within two seconds to leave.
 */
package com.synodex.nsdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.text.InputType;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.synodex.nsdk.entity.OrderStatus;
import com.synodex.nsdk.entity.Session;
import com.synodex.nsdk.util.LogUtil;

import java.util.concurrent.Callable;

public class MainActivity extends Activity implements View.OnClickListener {

    private static String TAG = "MainActivity";
    /**
     * Read by both recharge buttons and starts as "1". A number beyond int range still makes
     * Integer.parseInt throw inside showResult, which then shows the error.
     */
    private EditText amountInput;
    /**
     * Only written on the UI thread: directly in onClick, and through runOnUiThread in showResult.
     */
    private TextView statusView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the navigation bar hidden.
        getWindow().getDecorView().setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);

        LinearLayout rootLayout = new LinearLayout(this);
        LayoutParams rootLp = new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);

        rootLayout.setBackgroundColor(Color.BLACK);

        ScrollView scv = new ScrollView(this);
        rootLayout.addView(scv, rootLp);

        LinearLayout lv = new LinearLayout(this);
        lv.setOrientation(LinearLayout.VERTICAL);
        scv.addView(lv, LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);

        Button getLoginStatus = new Button(this);
        // Id 30 is the onClick case that shows login state locally, with no network call.
        getLoginStatus.setId(30);
        getLoginStatus.setOnClickListener(this);
        getLoginStatus.setText("获取登录状态");
        lv.addView(getLoginStatus);


        Button loginButton = new Button(this);
        // Ids 1, 2, 3, 5 and 6 are onClick switch cases; 2 and 3 share one branch and differ only
        // in the order type they send.
        loginButton.setId(1);
        loginButton.setOnClickListener(this);
        loginButton.setText("登录");
        lv.addView(loginButton);

        Button rechargeButton = new Button(this);
        rechargeButton.setId(2);
        rechargeButton.setOnClickListener(this);
        rechargeButton.setText("充值(可修改)");
        lv.addView(rechargeButton);

        amountInput = new EditText(this);
        amountInput.setTextSize(15.0f);
        amountInput.setInputType(InputType.TYPE_CLASS_NUMBER);


        amountInput.setHint("输入金额");
        amountInput.setText("1");

        lv.addView(amountInput);


        Button rechargeButtonFixedPrice = new Button(this);
        rechargeButtonFixedPrice.setId(3);
        rechargeButtonFixedPrice.setOnClickListener(this);

        rechargeButtonFixedPrice.setText("充值(不可修改)");
        lv.addView(rechargeButtonFixedPrice);

        statusView = new TextView(this);
        statusView.setId(30);
        lv.addView(statusView);

        Button uploadValidUsersButton = new Button(this);
        uploadValidUsersButton.setId(5);
        uploadValidUsersButton.setOnClickListener(this);
        uploadValidUsersButton.setText("上传有效用户数");
        lv.addView(uploadValidUsersButton);


        Button exitButton = new Button(this);
        exitButton.setId(6);
        exitButton.setOnClickListener(this);
        exitButton.setText("退出");
        lv.addView(exitButton);

        LinearLayout l2 = new LinearLayout(this);
        // Fixed 400 by 400 pixel box centring a white image with id 29; nothing in this class
        // reacts to it.
        l2.setLayoutParams(new LayoutParams(400, 400));
        l2.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);

        ImageView img = new ImageView(this);
        img.setId(29);
        img.setBackgroundColor(Color.WHITE);
        l2.addView(img);
        lv.addView(l2);


        setContentView(rootLayout);

        // Set before init, so later requests go to the test endpoint in ApiUrls.getApiUrl unless
        // the nsdk.apiUrl system property overrides it.
        FYGameSdk.getInstance().setDebug(true);

        // Passes false as the audit flag; init starts SynodexAppService and background
        // initialisation that the onClick actions rely on.
        FYGameSdk.getInstance().init(this, false);

        Log.d("test", "onCreate");
    }

    @Override
    protected void onResume() {
        super.onResume();

        LogUtil.log(this,"excute");
    }

    @Override
    protected void onPause() {
        super.onPause();
        LogUtil.log(this,"excute");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        LogUtil.log(this,"excute");
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        LogUtil.log(this,"excute");
    }


    /**
     * Time in milliseconds of the last back press that showed the exit toast; starting at 0 makes
     * the first press always show it.
     */
    long lastBackPressTime = 0;

    /**
     * A quick press sends down and up events, and the 500 ms gate drops the second. Example: down
     * at 10000 shows the toast and stores 10000, up at 10080 is ignored, a press at 11000 exits,
     * one at 13000 shows the toast again. Returning true without calling super marks every key
     * event as handled.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        Log.i("test","not handle dispatchKeyEvent " + event + " 96");
        long now = System.currentTimeMillis();
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            if(now - lastBackPressTime > 500) {
                Log.d("test","dispatchKeyEvent back");
                if (System.currentTimeMillis() - lastBackPressTime > 2000) {
                    Toast.makeText(this, "请再按一次退出游戏！", Toast.LENGTH_LONG).show();
                    lastBackPressTime = System.currentTimeMillis();
                } else {
                    exitApp(this);
                }
            } else {
                Log.d("test","back time less 200ms no handle");
            }
        }

        return true;
    }


    @Override
    public void onClick(View v) {
        final FYGameSdk sdk = FYGameSdk.getInstance();
        switch (v.getId()) {
            case 1:
                showResult(new Callable<String>() {
                    public String call() throws Exception {
                        Session s = sdk.login();
                        return "登录成功: " + s.userAccount + " (" + s.userId + ")";
                    }
                });
                break;
            case 30:
                // Null until a login succeeds in this process.
                Session s = SynodexAppService.currentSession;
                statusView.setText(s == null ? "未登录" : "已登录: " + s.userAccount + " (" + s.userId + ")");
                break;
            case 2:
            case 3:
                // Trimmed, so spaces alone count as empty; an empty field shows a prompt and sends
                // no order.
                final String amount = amountInput.getText().toString().trim();
                if (amount.length() == 0) {
                    statusView.setText("请输入金额");
                    break;
                }
                final int type = v.getId() == 2 ? 0 : 1;
                showResult(new Callable<String>() {
                    public String call() throws Exception {
                        // Parsed on the worker thread, so bad input surfaces as error text. A
                        // state of 0 is shown as unpaid and any other value as paid.
                        OrderStatus o = sdk.pay(type, Integer.parseInt(amount));
                        return "订单: " + o.orderId + " 类型: " + o.type + " 金额: "
                                + o.deliveryAmount + " 状态: " + (o.state == 0 ? "未支付" : "已支付");
                    }
                });
                break;
            case 5:
                showResult(new Callable<String>() {
                    public String call() throws Exception {
                        return "有效用户数: " + sdk.uploadValidUsers();
                    }
                });
                break;
            case 6:
                exitApp(this);
                break;
        }
    }

    /**
     * Runs the call off the UI thread and shows its text, or its error, in statusView.
     */
    private void showResult(final Callable<String> call) {
        // Each call gets its own thread, so repeated clicks run concurrently and statusView keeps
        // whichever result is posted last.
        new Thread(new Runnable() {
            public void run() {
                String text;
                try {
                    text = call.call();
                } catch (Exception e) {
                    text = "错误: " + e.getMessage();
                }
                // text is assigned twice, so this final copy is what the inner Runnable can
                // capture.
                final String shown = text;
                // Views may only be changed on the UI thread, so the result is posted rather than
                // set here.
                runOnUiThread(new Runnable() {
                    public void run() {
                        statusView.setText(shown);
                    }
                });
            }
        }).start();
    }

    /**
     * Sends the user to the home screen, then ends the process, clearing every static field in it.
     * NEW_TASK is required when the context is not an Activity.
     */
    public static  void exitApp(Context context) {
        Log.i("test","Tool exit pid="+ android.os.Process.myPid() +",tid="+ Thread.currentThread().getId() + ",mytid="+ android.os.Process.myUid()+",tname="+Thread.currentThread().getName());
        Intent homeIntent = new Intent(Intent.ACTION_MAIN);
        homeIntent.addCategory(Intent.CATEGORY_HOME);
        homeIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(homeIntent);


        android.os.Process.killProcess(android.os.Process.myPid());
        System.exit(0);
    }
}
