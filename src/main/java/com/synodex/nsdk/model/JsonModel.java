/*
 * Base for JSON-backed entities. Subclasses give the key of their object in a response through
 * getShortName and implement parseJson and buildJson with these helpers on the shared json field.
 * Readers fall back to a default when json or the key is absent or null or the value cannot
 * convert; writers skip empty keys.
 */
package com.synodex.nsdk.model;

import android.text.TextUtils;

import com.synodex.nsdk.util.LogUtil;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class JsonModel {
    protected JSONObject json;

    public abstract String getShortName();
    public abstract void parseJson(JSONObject o);
    public abstract JSONObject buildJson();


    /**
     * Each numeric put needs json non-null and passes JSONException to the caller; for doubles
     * JSONObject raises it on NaN or infinity.
     */
    protected void put(String key, int value) throws JSONException{
        if(TextUtils.isEmpty(key))
            return;
        json.put(key, value);
    }

    /**
     * The float is widened to double when stored.
     */
    protected void put(String key, float value) throws JSONException {
        if(TextUtils.isEmpty(key))
            return;
        json.put(key, value);
    }

    protected void put(String key, double value) throws JSONException {
        if(TextUtils.isEmpty(key))
            return;
        json.put(key, value);
    }

    protected void put(String key, long value) throws JSONException {
        if(TextUtils.isEmpty(key)) return ;
        json.put(key, value);
    }

    /**
     * Unlike the numeric puts, this also skips empty values and swallows the exception, printing
     * it only when debug logging is on.
     */
    protected void put(String key, String value) {
        try {
            if (!TextUtils.isEmpty(key) && !TextUtils.isEmpty(value))
                json.put(key, value);
        } catch (JSONException e) {
            if (LogUtil.debugEnabled) {
                e.printStackTrace();
            }
        }
    }

    protected int getInt(String key, int defValue) {
        int value = defValue;
        try {
            // JSONObject.getInt converts numeric strings, so "12" gives 12 while "abc" throws and
            // the default is returned.
            value = isNullKey(key) ? defValue : json.getInt(key);
        } catch (JSONException e) {
            if (LogUtil.debugEnabled) {
                e.printStackTrace();
            }
        }
        return value;
    }

    protected boolean getBoolean(String key, boolean defValue) {
        boolean value = defValue;
        try {
            value = isNullKey(key) ? defValue : json.getBoolean(key);
        } catch (JSONException e) {
            if (LogUtil.debugEnabled) {
                e.printStackTrace();
            }
        }
        return value;
    }

    protected double getDouble(String key, double defValue) {
        double value = defValue;
        try {
            value = isNullKey(key) ? defValue : json.getDouble(key);
        } catch (JSONException e) {
            if (LogUtil.debugEnabled) {
                e.printStackTrace();
            }
        }
        return value;
    }

    protected long getLong(String key, long defValue) {
        long value = defValue;
        try {
            value = isNullKey(key) ? defValue : json.getLong(key);
        } catch (JSONException e) {
            if (LogUtil.debugEnabled) {
                e.printStackTrace();
            }
        }
        return value;
    }

    protected String getString(String key) {
        // A missing, null or unconvertible value gives "" rather than null.
        String value = "";
        try {
            value = isNullKey(key) ? "" : json.getString(key);
        } catch (JSONException e) {
            if (LogUtil.debugEnabled) {
                e.printStackTrace();
            }
        }
        return value;
    }

    /**
     * isNull is also true for an absent key, so a missing key yields the default without an
     * exception.
     */
    boolean isNullKey(String key) {
        return json == null || TextUtils.isEmpty(key) || json.isNull(key);
    }
}
