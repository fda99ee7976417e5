/*
 * Robolectric checks of device identity. DeviceProperties reports the same game id in its fields
 * and its JSON, and DeviceInfo keeps the device id both in the "fy"/"fi" preference in encoded
 * form and in a file on external storage. md5 gives the Base64 of the digest.
 */
package com.synodex.nsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.os.Environment;

import com.synodex.nsdk.entity.DeviceProperties;
import com.synodex.nsdk.util.ConfigStore;
import com.synodex.nsdk.util.DeviceInfo;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DeviceInfoTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void describesTheDeviceWithTheManifestsGameId() {
        DeviceProperties props = new DeviceProperties(context);

        assertEquals("1001", props.currentGameId);
        assertEquals("1001", props.gameId);
        assertEquals("1001", props.buildJson().optString("r"));
    }

    @Test
    public void cachedIdIsWrittenEncodedAndReadBack() {
        // Reports storage as mounted so the DID.DAT copy on external storage can be written and
        // checked.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ConfigStore.put(context, "fy", "fi", DeviceInfo.encode("77"));

        // Reading the id also leaves the file behind, as the next assertion shows.
        assertEquals("77", DeviceInfo.getDid(context));
        File file = new File(Environment.getExternalStorageDirectory(),
                "/synodex/data/code/" + context.getPackageName() + "/DID.DAT");
        assertTrue(file.exists());

        // With the stored copy gone, the file on external storage gives the id back and is stored.
        ConfigStore.put(context, "fy", "fi", "");
        assertEquals("77", DeviceInfo.getDid(context));
        assertEquals("77", DeviceInfo.decode(ConfigStore.get(context, "fy", "fi")));
    }

    @Test
    public void md5IsBase64OfTheDigest() {
        assertEquals("kAFQmDzST7DWlj99KOF/cg==", DeviceInfo.md5("abc"));
        // A null input yields an empty string rather than an exception; the 24 characters above
        // are the 16-byte digest in Base64 with padding.
        assertEquals("", DeviceInfo.md5(null));
    }
}
