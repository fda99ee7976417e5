/*
 * Drives MainActivity's buttons by view id against a GameServer and reads each outcome from the
 * status text view. Button 30 shows the login state, 1 logs in, 2 and 3 create orders of type 0
 * and 1, 5 uploads the user and 6 exits. Each test gets a fresh server and reset static SDK state
 * from startServer, and it waits for init before clicking.
 */
package com.synodex.nsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import gameserver.GameServer;

import java.security.Permission;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    private GameServer server;
    private MainActivity activity;
    private TextView status;

    @Before
    public void startApp() throws Exception {
        server = AppHarness.startServer("stubs/game_config.json");
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        AppHarness.waitFor(() -> SdkContext.initialized);
        // statusView shares id 30 with the login status button, which comes first.
        ViewGroup column = (ViewGroup) activity.findViewById(1).getParent();
        for (int i = 0; i < column.getChildCount(); i++) {
            View child = column.getChildAt(i);
            if (child.getId() == 30 && !(child instanceof Button)) {
                status = (TextView) child;
            }
        }
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** Clears statusView, clicks the button and returns what statusView then shows. */
    private String click(int id) throws InterruptedException {
        // Cleared first so waitFor sees the new reply and not the previous one; a click that never
        // writes status fails after 10 seconds.
        status.setText("");
        activity.findViewById(id).performClick();
        AppHarness.waitFor(() -> status.getText().length() > 0);
        return status.getText().toString();
    }

    @Test
    public void loginKeepsOneAccountPerDeviceAndStatusShowsIt() throws Exception {
        assertEquals("未登录", click(30));
        String first = click(1);
        assertTrue(first, first.startsWith("登录成功: guest"));
        // The server keys guests by device uuid, so a second login returns the same account and
        // text.
        assertEquals(first, click(1));
        String account = SynodexAppService.currentSession.userAccount;
        assertEquals("已登录: " + account + " (" + SynodexAppService.currentSession.userId + ")",
                click(30));
    }

    @Test
    public void rechargeGivesAnUnpaidOrderOfTheButtonsType() throws Exception {
        // Before login the server rejects pay with "unknown user", which reaches status as the
        // IOException message after "错误: ".
        assertEquals("错误: unknown user", click(2));

        click(1);
        amountInput().setText("6");
        String editable = click(2);
        // Order ids count up from order1, hence \d+; the state reads unpaid because GameServer's
        // Billing.isPaid returns false.
        assertTrue(editable, editable.matches("订单: order\\d+ 类型: 0 金额: 6 状态: 未支付"));
        String fixed = click(3);
        assertTrue(fixed, fixed.matches("订单: order\\d+ 类型: 1 金额: 6 状态: 未支付"));
    }

    @Test
    public void emptyAmountSendsNothing() throws Exception {
        amountInput().setText("");
        activity.findViewById(3).performClick();
        assertEquals("请输入金额", status.getText().toString());
        // Logged out, a request would answer with an error in its place.
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("请输入金额", status.getText().toString());
    }

    @Test
    public void uploadCountsDistinctValidUsers() throws Exception {
        click(1);
        assertEquals("有效用户数: 1", click(5));
        // Uploading twice counts once, because the server keeps valid user ids in a set.
        assertEquals("有效用户数: 1", click(5));

        // A new uuid makes the next login create a second guest, so the count reaches 2.
        SdkContext.appInfo.uuid = "another-device";
        click(1);
        assertEquals("有效用户数: 2", click(5));
    }

    @Test
    public void exitButtonAndSecondBackPressReachExitApp() throws Exception {
        SecurityManager previous = System.getSecurityManager();
        // Turns System.exit into a SecurityException so the test survives exitApp; checkPermission
        // is left empty so every other check, including restoring the manager, passes.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkExit(int code) {
                throw new SecurityException("exit " + code);
            }

            @Override
            public void checkPermission(Permission permission) {
            }
        });
        try {
            assertExits(() -> activity.findViewById(6).performClick());

            KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
            activity.dispatchKeyEvent(back);
            // The first press only warns, with a toast and no home intent.
            assertEquals("请再按一次退出游戏！", ShadowToast.getTextOfLatestToast());
            assertEquals(null, shadowOf(activity).getNextStartedActivity());
            Thread.sleep(600);
            assertExits(() -> activity.dispatchKeyEvent(back));
        } finally {
            System.setSecurityManager(previous);
        }
    }

    private void assertExits(Runnable action) {
        try {
            action.run();
            fail("exitApp was not reached");
        } catch (SecurityException e) {
            assertEquals("exit 0", e.getMessage());
        }
        // The home intent is found after the exception, so exitApp starts it before calling
        // System.exit(0).
        Intent home = shadowOf(activity).getNextStartedActivity();
        assertTrue(home.hasCategory(Intent.CATEGORY_HOME));
    }

    private EditText amountInput() {
        return (EditText) ((ViewGroup) activity.findViewById(1).getParent()).getChildAt(3);
    }
}
