package com.synodex.nsdk;

import android.app.Activity;

import gameserver.GameServer;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The start: runs the demo screen under Robolectric against the stand-in game server and prints
 * what it shows and what init loaded. Run with mvn -q test -Dtest=Launch; CI's test run skips it.
 */
@RunWith(RobolectricTestRunner.class)
public class Launch {

    @Test
    public void start() throws Exception {
        GameServer server = AppHarness.startServer("stubs/game_config.json");
        try {
            Activity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
            AppHarness.waitFor(() -> SdkContext.initialized);
            AppHarness.deliverServiceStarts();

            List<String> texts = new ArrayList<>();
            AppHarness.collectTexts(activity.getWindow().getDecorView(), texts);
            System.out.println("Screen:");
            for (String text : texts) {
                System.out.println("  [" + text + "]");
            }
            FYGameSdk sdk = FYGameSdk.getInstance();
            System.out.println("isAudit: " + sdk.isAudit());
            System.out.println("game config server_name: " + sdk.getGameConfig("server_name"));
            System.out.println("filter on \"外挂\": " + SynodexAppService.isHasFilterWord("外挂"));
        } finally {
            server.stop();
        }
    }
}
