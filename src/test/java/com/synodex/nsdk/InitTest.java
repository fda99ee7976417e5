/*
 * Runs MainActivity against a GameServer started from a config file and checks what init leaves
 * behind. Each test begins with startServer, which resets the static SDK state. Building the
 * activity is what starts init, and waitFor then runs the main looper until SdkContext.initialized
 * is true.
 */
package com.synodex.nsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.synodex.nsdk.api.ApiUrls;

import gameserver.GameServer;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class InitTest {

    private GameServer server;

    @After
    public void stopServer() {
        server.stop();
    }

    @Test
    public void initLoadsTheServersConfig() throws Exception {
        server = AppHarness.startServer("stubs/game_config.json");
        Robolectric.buildActivity(MainActivity.class).setup();
        AppHarness.waitFor(() -> SdkContext.initialized);
        // Robolectric only records started services, so the SynodexAppService start queued by
        // InitRunnable is run here before the filter-word checks.
        AppHarness.deliverServiceStarts();

        FYGameSdk sdk = FYGameSdk.getInstance();
        assertNotNull(SynodexAppService.sessionInfo);
        assertEquals("10", sdk.getGameConfig("exchange_rate"));
        // A key absent from the served config gives null, not an empty string.
        assertNull(sdk.getGameConfig("no_such_key"));
        assertTrue(sdk.getAInfo().contains("\"r\":\"1001\""));
        assertTrue(sdk.isAudit());
        assertTrue(SynodexAppService.isHasFilterWord("他开了外挂吧"));
        assertFalse(SynodexAppService.isHasFilterWord("一切正常"));
    }

    @Test
    public void debugLabelShowsTheTestServer() throws Exception {
        server = AppHarness.startServer("stubs/game_config.json");
        Activity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        AppHarness.waitFor(() -> SdkContext.initialized);

        List<String> texts = new ArrayList<>();
        AppHarness.collectTexts(activity.getWindow().getDecorView(), texts);
        assertTrue(texts.contains("测试服务器: " + ApiUrls.getApiUrl()));
    }

    @Test
    public void serverErrorLeavesTheSdkUninitialized() throws Exception {
        // The path does not exist, so GameServer answers init with error code 2, HttpClientFactory
        // throws, and every attempt fails.
        server = AppHarness.startServer("stubs/no_such_config.json");
        Robolectric.buildActivity(MainActivity.class).setup();
        // Runs the same request to the end on this thread, retries included.
        new InitRunnable(FYGameSdk.getInstance()).run();

        assertFalse(SdkContext.initialized);
    }
}
