package com.synodex.nsdk;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import gameserver.GameServer;

import java.util.List;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * Plays Android's part around the app under Robolectric, for the tests and Launch.
 */
final class AppHarness {

    /**
     * Starts the stand-in game server with the given config, points the SDK at it and clears the
     * SDK state that a process would start without.
     */
    static GameServer startServer(String configPath) throws Exception {
        GameServer server = new GameServer(configPath);
        System.setProperty("nsdk.apiUrl", server.url());
        SdkContext.initialized = false;
        SynodexAppService.sessionInfo = null;
        SynodexAppService.currentSession = null;
        return server;
    }

    /** Creates SynodexAppService and hands it each start command that the app sent. */
    static void deliverServiceStarts() {
        SynodexAppService service = null;
        Intent intent;
        int startId = 0;
        while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
            if (service == null) {
                service = Robolectric.buildService(SynodexAppService.class, intent).create().get();
            }
            service.onStartCommand(intent, 0, ++startId);
        }
    }

    /** Runs the main looper until the condition holds; fails after 10 seconds. */
    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        long end = System.nanoTime() + 10_000_000_000L;
        while (!condition.getAsBoolean()) {
            if (System.nanoTime() > end) {
                throw new AssertionError("timed out waiting");
            }
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    /** Collects the text of every TextView (buttons too) under root. */
    static void collectTexts(View root, List<String> out) {
        if (root instanceof TextView) {
            out.add(((TextView) root).getText().toString());
        }
        if (root instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) {
                collectTexts(group.getChildAt(i), out);
            }
        }
    }
}
