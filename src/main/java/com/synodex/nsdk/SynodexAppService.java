/*
 * Started service that, on each start command with sessionInfo present, loads the comma-separated
 * keyWord list into a static character trie. isHasFilterWord then finds whether any loaded word
 * occurs in a string. Process-wide session state sits in static fields here. onCreate sets up the
 * shared context and the location helper.
 */
package com.synodex.nsdk;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.synodex.nsdk.entity.BaseData;
import com.synodex.nsdk.entity.Session;
import com.synodex.nsdk.util.LogUtil;
import com.synodex.sdk.location.TCLocationUtil;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;

public final class SynodexAppService extends Service {


    public static Session currentSession;
    public static BaseData sessionInfo;
    public static Session[] sessions;

    public static boolean started; // set by FYGameSdk.init

    public static boolean enabled;
    public static boolean running;
    public static long lastTime;
    public static ScheduledExecutorService scheduler = Executors.newScheduledThreadPool(5);


    /**
     * Keys are Character and values are child maps; a child holding the key (char) 1 ends a word.
     * Example for "ab": {a={b={1=null}}}.
     */
    private static Map filterTrie = new HashMap(1024);
    /**
     * Requires sessionInfo; words are trimmed and empty ones skipped. The trie is static and never
     * cleared, so repeated starts add words, and re-adding an existing word only re-puts its
     * marker.
     */
    public void init() {

        String[] words = sessionInfo.keyWord.split(",");
        for (String word : words) {
            char[] chars = word.trim().toCharArray();
            int length = chars.length;
            if (length > 0) {

                Map node = filterTrie;
                for (int i = 0; i < length - 1; i++) {
                    Map child = (Map) node.get(chars[i]);
                    if (child == null) {
                        // Capacity halves with depth: 16, 8, 4, then 2 from depth 3 on.
                        int capacity = (int) Math.max(2, 16 / Math.pow(2, i));
                        Map newChild = new HashMap(capacity);
                        node.put(chars[i], newChild);
                        node = newChild;
                    } else
                        node = child;
                }

                // (char) 1 marks the end of a filter word
                Map child = (Map) node.get(chars[length - 1]);
                if (child == null) {
                    int capacity = (int) Math.max(2,
                            16 / Math.pow(2, length - 1));
                    HashMap newChild = new HashMap(capacity);
                    newChild.put((char) 1, null);
                    node.put(chars[length - 1], newChild);
                } else {
                    child.put((char) 1, null);
                }
            }
        }
    }

    public static boolean isHasFilterWord(String str) {
        if (str == null || str.length() == 0) return false;

        char[] chars = str.toCharArray();
        int length = chars.length;
        Map node;
        // Tries every start offset and returns at the first word end reached. With "ab" loaded,
        // "xab" misses at 'x', then from 'a' reaches the node after 'b', which holds the marker,
        // and returns true.
        for (int start = 0; start < length; start++) {
            node = (Map) filterTrie.get(chars[start]);
            if (node != null) {
                int end = start;
                while (node != null) {
                    if (node.containsKey((char) 1)) {
                        return true;
                    }
                    if (++end >= length)
                        break;
                    node = (Map) node.get(chars[end]);
                }
            }
        }
        return false;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        LogUtil.log(this, "execute");

        SdkContext.initContext(this);
        TCLocationUtil.getInstance().init(this.getApplicationContext());
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        LogUtil.log(this, "execute");
        if (sessionInfo != null) {
            init();
        }
        // START_STICKY asks the system to recreate the service after it is killed; the intent is
        // not read here.
        return START_STICKY;
    }

    @Override
    public IBinder onBind(Intent arg0) {
        return null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        try {
            scheduler.shutdownNow();
        } catch (Exception e) {
            e.printStackTrace();
        }
        LogUtil.log(this, "execute");
        stopForeground(false);
    }

}
