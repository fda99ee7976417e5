/*
 * Resolves and caches device identifiers: an IMSI-style value and a per-package id, backed by a
 * game id read from the installed APK or the manifest. Each lookup first tries a one-line file on
 * external storage, then a ConfigStore entry under section "fy", and on a hit copies the value
 * into whichever of the two stores was not the source. Both stores hold the value in the
 * reversible "%number" form made by encode and read back by decode, so the two methods must use
 * the same key string. Failures are caught and logged, and callers get "" or a fallback id instead
 * of an exception.
 */
package com.synodex.nsdk.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Environment;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Base64;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class DeviceInfo {

    private static final String TAG = "i";
    /**
     * Matches each run of decimal digits, so decode ignores the "%" separators and any other
     * non-digit text between numbers.
     */
    private static final Pattern DIGITS = Pattern.compile("\\d+");


    /**
     * Any exception, such as a missing permission, yields "" instead of propagating, but a null
     * returned by TelephonyManager is passed through as is.
     */
    public static String getDeviceId(Context context) {
        try {
            TelephonyManager tm = (TelephonyManager) context
                    .getSystemService(Context.TELEPHONY_SERVICE);
            return tm.getDeviceId();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Returns the IMSI cached on external storage, else the one stored in the
     * config, else the subscriber id, else the device id.
     */
    public static String getCachedImsi(Context context) {
        String cacheImsi = "";
        File cacheImsiFile = null;
        try {
            // When external storage is not mounted the file stays null, and the writeImsiFile
            // calls below then return without writing, so only the config copy is kept.
            if ("mounted".equals(Environment
                    .getExternalStorageState())) {
                cacheImsiFile = new File(Environment
                        .getExternalStorageDirectory(),
                        "/synodex/data/code/DQ.DAT");
                if (cacheImsiFile.exists()) {
                    FileInputStream fis = null;
                    InputStreamReader isr = null;
                    BufferedReader br = null;
                    try {
                        fis = new FileInputStream(cacheImsiFile);
                        isr = new InputStreamReader(fis);
                        br = new BufferedReader(isr);
                        String line;
                        // Only the first line is used; it returns at once, and an empty file skips
                        // the loop and falls through to the config lookup.
                        while ((line = br.readLine()) != null) {
                            cacheImsi = decode(line);
                            // Copies the file's value back into the config so that the config
                            // still holds it if the file is later deleted.
                            saveImsi(context, cacheImsi);
                            return cacheImsi;
                        }
                    } catch (FileNotFoundException e) {
                        if (LogUtil.debugEnabled) {
                            e.printStackTrace();
                        }
                    } catch (IOException e) {
                        if (LogUtil.debugEnabled) {
                            e.printStackTrace();
                        }
                    } finally {
                        if (br != null) {
                            try {
                                br.close();
                            } catch (IOException e) {
                                if (LogUtil.debugEnabled) {
                                    e.printStackTrace();
                                }
                            }
                        }
                        if (isr != null) {
                            try {
                                isr.close();
                            } catch (IOException e) {
                                if (LogUtil.debugEnabled) {
                                    e.printStackTrace();
                                }
                            }
                        }

                        if (fis != null) {
                            try {
                                fis.close();
                            } catch (IOException e) {
                                if (LogUtil.debugEnabled) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    }

                }
            }
            // The config value is stored encoded, so it is decoded before being returned and is
            // re-encoded when writeImsiFile restores the file copy.
            String saveImsi = ConfigStore.get(context, "fy", "imsi");
            if (!TextUtils.isEmpty(saveImsi)) {
                cacheImsi = decode(saveImsi);
                writeImsiFile(context, cacheImsiFile, cacheImsi);
                return cacheImsi;
            }
            TelephonyManager tm = (TelephonyManager) context
                    .getSystemService(Context.TELEPHONY_SERVICE);
            // A live subscriber id is written to both stores so later calls are served from the
            // cache.
            cacheImsi = tm.getSubscriberId();
            if (!TextUtils.isEmpty(cacheImsi)) {
                saveImsi(context, cacheImsi);
                writeImsiFile(context, cacheImsiFile, cacheImsi);
                return cacheImsi;
            }
            // A device id is the last source; if it is also empty, cacheImsi holds that empty or
            // null value and is returned without being cached.
            cacheImsi = getDeviceId(context);
            if (!TextUtils.isEmpty(cacheImsi)) {
                saveImsi(context, cacheImsi);
                writeImsiFile(context, cacheImsiFile, cacheImsi);
            }
            return cacheImsi;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Unlike getCachedImsi, this reads no cache and stores nothing; an exception gives "", while a
     * null from TelephonyManager is returned as null.
     */
    public static String getSubscriberId(Context context) {
        String imsi;
        try {
            TelephonyManager tm = (TelephonyManager) context
                    .getSystemService(Context.TELEPHONY_SERVICE);
            imsi = tm.getSubscriberId();
        } catch (Exception e) {
            imsi = "";
            e.printStackTrace();
        }
        return imsi;
    }

    /**
     * Does nothing for a null file (storage not mounted) or an empty value.
     */
    private static void writeImsiFile(Context context, File imsiFile,
                                      String imsi) {
        if (imsiFile == null
                || TextUtils.isEmpty(imsi)) {
            return;
        }
        OutputStreamWriter osw = null;
        BufferedWriter bw = null;
        FileOutputStream fos = null;
        try {
            File parent = imsiFile.getParentFile();
            if (!parent.exists()) {
                parent.mkdirs();
            }
            // FileOutputStream truncates any existing file, so afterwards the file holds just the
            // one encoded value, with no line break, which readLine then returns as the single
            // line.
            imsiFile.createNewFile();
            fos = new FileOutputStream(imsiFile);
            osw = new OutputStreamWriter(fos);
            bw = new BufferedWriter(osw);
            bw.write(encode(imsi));
            bw.flush();
        } catch (FileNotFoundException e) {
            if (LogUtil.debugEnabled) {
                e.printStackTrace();
            }
        } catch (IOException e) {
            if (LogUtil.debugEnabled) {
                e.printStackTrace();
            }
        } finally {
            // Closes from the outermost wrapper inward; each close has its own catch, so one
            // failed close does not skip the others.
            if (bw != null) {
                try {
                    bw.close();
                } catch (IOException e) {
                    if (LogUtil.debugEnabled) {
                        e.printStackTrace();
                    }
                }
            }
            if (osw != null) {
                try {
                    osw.close();
                } catch (IOException e) {
                    if (LogUtil.debugEnabled) {
                        e.printStackTrace();
                    }
                }
            }

            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                    if (LogUtil.debugEnabled) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    /**
     * Empty values are skipped, so a blank lookup never overwrites an existing cached entry.
     */
    private static void saveImsi(Context context, String imsi) {
        if (TextUtils.isEmpty(imsi)) {
            return;
        }
        ConfigStore
                .put(context, "fy", "imsi",
                        encode(imsi));
    }

    /**
     * Writes each UTF-8 byte, added to the matching key byte, as "%" plus a number.
     */
    public static String encode(String source) {
        try {
            byte[] bytes = source.getBytes("utf-8");
            byte[] keys = "www.gamecenter.example".getBytes();
            StringBuilder result = new StringBuilder();
            for (int i = 0; i < bytes.length; i++) {
                // Example: for a first character "A" (byte 65) and first key character "w" (byte
                // 119) this appends "%184"; each number is 0 to 510, and the key repeats every
                // keys.length bytes.
                result.append("%"
                        + ((bytes[i] & 0xFF) + (keys[i % keys.length] & 0xFF)));
            }
            return result.toString();
        } catch (UnsupportedEncodingException e) {
            if (LogUtil.debugEnabled) {
                e.printStackTrace();
            }
        }
        // Reached only if UTF-8 is unsupported, in which case the unencoded input is returned.
        return source;
    }

    /**
     * Inverts encode: each digit run is one number, from which the key byte at the same position
     * is subtracted. Null or empty input, or input with no digits, comes back unchanged.
     */
    public static String decode(String sourceLine) {
        if (sourceLine == null || sourceLine.length() == 0) {
            return sourceLine;
        }

        Matcher matcher = DIGITS.matcher(sourceLine);
        List<Integer> digits = new ArrayList<Integer>();
        while (matcher.find()) {
            try {
                // A digit run too long for an int makes Integer.valueOf throw, and the whole line
                // is then returned unchanged rather than partly decoded.
                digits.add(Integer.valueOf(matcher.group()));
            } catch (Exception e) {
                if (LogUtil.debugEnabled) {
                    e.printStackTrace();
                }
                return sourceLine;
            }
        }

        if (digits.size() > 0) {
            try {
                byte[] bytes = new byte[digits.size()];
                byte[] keys = "www.gamecenter.example".getBytes();
                for (int i = 0; i < bytes.length; i++) {
                    // The (byte) cast wraps the difference back to the original signed byte;
                    // example: 184 minus 119 gives 65, which is "A".
                    bytes[i] = (byte) (digits.get(i) - (keys[i % keys.length] & 0xFF));
                }
                return new String(bytes, "utf-8");
            } catch (UnsupportedEncodingException e) {
                if (LogUtil.debugEnabled) {
                    e.printStackTrace();
                }
                return sourceLine;
            }
        }
        return sourceLine;
    }

    /**
     * Returns the id cached on external storage, else the one stored in the
     * config, else the game id.
     */
    public static String getDid(Context context) {
        String fyId = "";
        String fyidFilePath = "";
        File fyidFile = null;
        if ("mounted".equals(Environment
                .getExternalStorageState())) {
            // The path includes the package name, so each app on the device keeps its own DID
            // file, unlike the shared DQ.DAT of getCachedImsi.
            fyidFilePath = "/synodex/data/code/"
                    + context.getPackageName()
                    + "/DID.DAT";
            fyidFile = new File(Environment
                    .getExternalStorageDirectory(), fyidFilePath);

            if (fyidFile.exists()) {
                FileInputStream fis = null;
                InputStreamReader isr = null;
                BufferedReader br = null;
                try {
                    fis = new FileInputStream(fyidFile);
                    isr = new InputStreamReader(fis);
                    br = new BufferedReader(isr);
                    String line;
                    // As in getCachedImsi, only the first line is read, and its decoded value is
                    // also written to the config before returning.
                    while ((line = br.readLine()) != null) {
                        fyId = decode(line);
                        saveDid(context, fyId);
                        return fyId;
                    }
                } catch (FileNotFoundException e) {
                    if (LogUtil.debugEnabled) {
                        e.printStackTrace();
                    }
                } catch (IOException e) {
                    if (LogUtil.debugEnabled) {
                        e.printStackTrace();
                    }
                } finally {
                    if (br != null) {
                        try {
                            br.close();
                        } catch (IOException e) {
                            if (LogUtil.debugEnabled) {
                                e.printStackTrace();
                            }
                        }
                    }
                    if (isr != null) {
                        try {
                            isr.close();
                        } catch (IOException e) {
                            if (LogUtil.debugEnabled) {
                                e.printStackTrace();
                            }
                        }
                    }

                    if (fis != null) {
                        try {
                            fis.close();
                        } catch (IOException e) {
                            if (LogUtil.debugEnabled) {
                                e.printStackTrace();
                            }
                        }
                    }
                }

            }
        }
        // Unlike getCachedImsi, this method has no outer try, so an exception thrown here or in
        // the external storage calls reaches the caller.
        String saveCfgFy = ConfigStore.get(context, "fy", "fi");
        if (!TextUtils.isEmpty(saveCfgFy)) {
            fyId = decode(saveCfgFy);
            writeDidFile(context, fyidFile, fyId);
            return fyId;
        }
        // The game id fallback is returned as text but is stored in neither the file nor the
        // config; a missing id shows as "-1" or "0".
        return "" + getGameId(context);
    }

    /**
     * The APK entry takes priority; the manifest is consulted only when the APK gives 0 or less,
     * so the result can be -1 when neither source has a usable id.
     */
    public static int getGameId(Context context) {
        int id = getGameIdFromApk(context);
        if (id <= 0) {
            id = getGameIdFromManifest(context);
        }
        return id;
    }

    /**
     * Same write procedure as writeImsiFile, except that an IOException from writing is printed
     * even when debug logging is off.
     */
    private static void writeDidFile(Context context, File didFile,
                                     String did) {
        if (didFile == null || TextUtils.isEmpty(did)) {
            return;
        }
        OutputStreamWriter osw = null;
        BufferedWriter bw = null;
        FileOutputStream fos = null;
        try {
            File parent = didFile.getParentFile();
            if (!parent.exists()) {
                parent.mkdirs();
            }
            didFile.createNewFile();
            fos = new FileOutputStream(didFile);
            osw = new OutputStreamWriter(fos);
            bw = new BufferedWriter(osw);
            bw.write(encode(did));
            bw.flush();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (bw != null) {
                try {
                    bw.close();
                } catch (IOException e) {
                    if (LogUtil.debugEnabled) {
                        e.printStackTrace();
                    }
                }
            }
            if (osw != null) {
                try {
                    osw.close();
                } catch (IOException e) {
                    if (LogUtil.debugEnabled) {
                        e.printStackTrace();
                    }
                }
            }

            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                    if (LogUtil.debugEnabled) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    /**
     * Writes the encoded id under key "fi", the key that getDid reads back and decodes.
     */
    private static void saveDid(Context context, String fyId) {
        if (TextUtils.isEmpty(fyId)) {
            return;
        }
        ConfigStore
                .put(context, "fy", "fi", encode(fyId));
    }

    /**
     * Returns the 16-byte MD5 digest of the UTF-8 text as Base64 without line breaks, which is 24
     * characters ending in "=="; null input gives "".
     */
    public static String md5(String content) {
        if (content == null)
            return "";
        String encodeString;
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            byte[] bts = digest.digest(content.getBytes("utf-8"));
            encodeString = Base64.encodeToString(bts, Base64.NO_WRAP);
            LogUtil.log("Utils", encodeString);
        } catch (Exception e) {
            if (LogUtil.debugEnabled) {
                e.printStackTrace();
            }
            // On any failure the input is returned unhashed, so callers cannot tell from the value
            // alone whether hashing happened.
            return content;
        }
        return encodeString;
    }

    /**
     * Reads SYNODEX_GAME_ID from the application meta-data, as int or as string.
     */
    public static int getGameIdFromManifest(Context context) {
        // Stays -1 when the meta-data is missing, is not a positive integer, or is text that does
        // not parse.
        int gameId = -1;
        Bundle bundle;
        try {
            bundle = context.getPackageManager().getApplicationInfo(
                    context.getPackageName(), PackageManager.GET_META_DATA).metaData;
            if (null != bundle) {
                // Bundle.getInt returns 0 when the key is absent or holds a non-int value, which
                // sends those cases to the string branch.
                int intValue = bundle.getInt("SYNODEX_GAME_ID");
                if (intValue > 0) {
                    gameId = intValue;
                } else {
                    String gameIdText = bundle.getString(
                            "SYNODEX_GAME_ID");
                    try {
                        // A missing or int-typed key gives a null string, so trim throws and the
                        // catch leaves gameId at -1; surrounding spaces, as in " 42 ", are removed
                        // first.
                        gameId = Integer.parseInt(gameIdText
                                .trim());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        LogUtil.log("Utils", gameId);
        return gameId;
    }


    /**
     * Scans the installed APK for a marker entry whose name carries the id, and returns 0 when
     * none is found or none parses.
     */
    public static int getGameIdFromApk(Context context) {
        ZipFile zipfile = null;
        try {
            String path = context.getPackageCodePath();
            zipfile = new ZipFile(new File(path));
            Enumeration<? extends ZipEntry> entries = zipfile.entries();
            while (entries.hasMoreElements()) {
                ZipEntry entry = entries.nextElement();
                if (!entry.isDirectory()) {
                    // A contains check, not startsWith, so any entry path that has this text
                    // somewhere in it also matches.
                    if (entry.getName().contains("META-INF/SYNODEX_")) {
                        LogUtil.log("Utils", entry.getName());
                        // Example: "META-INF/SYNODEX_1024" splits into "META-INF/SYNODEX" and
                        // "1024", giving 1024; with more underscores, only the text before the
                        // next one is parsed.
                        String[] res = entry.getName().split("_");
                        if (res.length > 1) {
                            LogUtil.log("Utils", res[1]);
                            try {
                                // A name that does not parse is logged and skipped, and the scan
                                // moves on to the next entry.
                                return Integer.parseInt(res[1].trim());
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // Runs on every exit, including the early return of a parsed id, so the zip file is
            // always closed after it is opened.
            if (zipfile != null) {
                try {
                    zipfile.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return 0;
    }
}
