/*
 * Network helpers for the SDK: a connectivity probe and a synchronous JSON POST to
 * ApiUrls.getApiUrl(). request builds one JSON body from the method name and the models, writes it
 * as UTF-8 and reads the whole reply. It then checks the Result under "r" before returning the
 * full answer, so callers get server-side failures and transport failures alike as IOException.
 */
package com.synodex.nsdk.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.synodex.nsdk.api.ApiUrls;
import com.synodex.nsdk.entity.Result;
import com.synodex.nsdk.model.JsonModel;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONException;
import org.json.JSONObject;

public class HttpClientFactory {

    /**
     * Returns the active network's type name, or null when there is none.
     */
    public static String getNetworkInfo(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info == null ? null : info.getTypeName();
    }

    /**
     * POSTs {"m": method, each model under its short name} to ApiUrls.getApiUrl(); null models
     * are left out. Returns the answer when its Result "r" says 0, else throws with its
     * description.
     */
    public static JSONObject request(String method, JsonModel... models)
            throws IOException, JSONException {
        JSONObject body = new JSONObject();
        body.put("m", method);
        for (JsonModel model : models) {
            if (model != null) {
                // A model whose short name repeats an earlier one replaces it, since
                // JSONObject.put overwrites.
                body.put(model.getShortName(), model.buildJson());
            }
        }
        LogUtil.log("HttpClientFactory", body.toString());

        HttpURLConnection conn = (HttpURLConnection) new URL(ApiUrls.getApiUrl()).openConnection();
        try {
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(10000);
            // Required before getOutputStream, which otherwise refuses to give a body stream.
            conn.setDoOutput(true);
            conn.setRequestMethod("POST");
            conn.setRequestProperty("Content-Type", "application/json; charset=utf-8");
            OutputStream out = conn.getOutputStream();
            out.write(body.toString().getBytes("utf-8"));
            out.close();

            // HttpURLConnection throws here for an HTTP status of 400 or above, so such bodies
            // never reach the Result check.
            InputStream in = conn.getInputStream();
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            int n;
            while ((n = in.read(buf)) != -1) {
                bytes.write(buf, 0, n);
            }
            in.close();
            // Decoded only after all bytes are in, so a multi-byte character split across two
            // 4096-byte reads stays whole.
            String text = bytes.toString("utf-8");
            LogUtil.log("HttpClientFactory", text);

            JSONObject answer = new JSONObject(text);
            Result result = new Result();
            result.parseJson(answer.optJSONObject("r"));
            // Example: GameServer's {"r":{"a":3,"b":"unknown user"}} ends here as
            // IOException("unknown user"); per JsonModelTest a missing "a" parses as 1 and also
            // throws.
            if (result.resultCode != 0) {
                throw new IOException(result.resultDescr);
            }
            return answer;
        } finally {
            conn.disconnect();
        }
    }
}
