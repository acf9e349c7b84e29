package com.bytedance.applog;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.util.Log;

import org.json.JSONObject;

import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * STAND-IN for the AppLog analytics and device-registration SDK, which cannot be had here.
 * Instead of registering the device with a server, it assigns the ids locally: the device id from
 * the device's ANDROID_ID, the install id from the device id, the package and its install time,
 * kept in its own SharedPreferences. It tells its observers (on the main thread, as a
 * registration reply would arrive) and records every event it is given, with the header fields
 * set at that time, in a list that getEvents() returns (and in logcat under "AppLog").
 */
public class AppLog {
    private static final String TAG = "AppLog";
    private static final String SP_NAME = "applog_stand_in";

    public interface IdObserver {
        void onIdLoaded(String did, String iid, String ssid);
    }

    public interface OaidObserver {
        void onOaidLoaded(String oaid);
    }

    private static final List<IdObserver> idObservers = new ArrayList<>();
    private static final List<OaidObserver> oaidObservers = new ArrayList<>();
    private static final Map<String, String> headers = new HashMap<>();
    private static final List<JSONObject> events = new ArrayList<>();

    private static String appId = "";
    private static String channel = "";
    private static boolean logEnable;
    private static volatile String did = "";
    private static volatile String iid = "";
    private static volatile String ssid = "";
    private static volatile String oaid = "";

    public static synchronized void init(Context context, String appId, String channel, boolean logEnable) {
        AppLog.appId = appId;
        AppLog.channel = channel;
        AppLog.logEnable = logEnable;
        final Context app = context.getApplicationContext();
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                register(app);
            }
        });
    }

    private static void register(Context context) {
        SharedPreferences sp = context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
        String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        if (androidId == null || androidId.length() == 0) {
            // No ANDROID_ID: a random one, kept, stands for this device.
            androidId = sp.getString("device_seed", null);
            if (androidId == null) {
                androidId = UUID.randomUUID().toString();
                sp.edit().putString("device_seed", androidId).apply();
            }
        }
        long installTime = 0;
        try {
            installTime = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).firstInstallTime;
        } catch (Exception ignore) {
        }
        String newDid = String.valueOf(numericId("did:" + androidId));
        String newIid = String.valueOf(numericId("iid:" + newDid + ":" + context.getPackageName() + ":" + installTime));
        String newSsid = sp.getString("ssid", null);
        if (newSsid == null) {
            newSsid = UUID.randomUUID().toString();
        }
        String newOaid = hex(digest("oaid:" + androidId)).substring(0, 32);
        sp.edit().putString("did", newDid).putString("iid", newIid).putString("ssid", newSsid).apply();

        List<IdObserver> idCopy;
        List<OaidObserver> oaidCopy;
        synchronized (AppLog.class) {
            did = newDid;
            iid = newIid;
            ssid = newSsid;
            oaid = newOaid;
            idCopy = new ArrayList<>(idObservers);
            oaidCopy = new ArrayList<>(oaidObservers);
        }
        log("ids assigned did=" + newDid + " iid=" + newIid + " app=" + appId + " channel=" + channel);
        for (IdObserver observer : idCopy) {
            observer.onIdLoaded(newDid, newIid, newSsid);
        }
        for (OaidObserver observer : oaidCopy) {
            observer.onOaidLoaded(newOaid);
        }
    }

    /** A positive 63-bit number from the MD5 of the text. */
    private static long numericId(String text) {
        byte[] md5 = digest(text);
        long value = 0;
        for (int i = 0; i < 8; i++) {
            value = (value << 8) | (md5[i] & 0xff);
        }
        return value & Long.MAX_VALUE;
    }

    private static byte[] digest(String text) {
        try {
            return MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static String hex(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) {
            sb.append(String.format("%02x", b & 0xff));
        }
        return sb.toString();
    }

    public static synchronized void addIdObserver(IdObserver observer) {
        idObservers.add(observer);
    }

    public static synchronized void addOaidObserver(OaidObserver observer) {
        oaidObservers.add(observer);
    }

    public static synchronized void setHeaderInfo(String key, String value) {
        headers.put(key, value);
    }

    public static synchronized void removeHeaderInfo(String key) {
        headers.remove(key);
    }

    public static void onResume(Activity activity) {
        JSONObject params = new JSONObject();
        try {
            params.put("page", activity.getClass().getName());
        } catch (Exception ignore) {
        }
        onEventV3("page_resume", params);
    }

    /**
     * Events are kept in memory only in this stub, unlike AppLog, which batches them and uploads
     * them to its server.
     */
    public static void onEventV3(String event, JSONObject params) {
        JSONObject record = new JSONObject();
        try {
            record.put("event", event);
            record.put("params", params == null ? new JSONObject() : new JSONObject(params.toString()));
            synchronized (AppLog.class) {
                record.put("header", new JSONObject(headers));
                record.put("device_id", did);
                record.put("install_id", iid);
                events.add(record);
            }
        } catch (Exception ignore) {
        }
        log("event " + record);
    }

    private static void log(String message) {
        if (logEnable) {
            Log.i(TAG, message);
        }
    }

    public static String getDid() {
        return did;
    }

    public static String getIid() {
        return iid;
    }

    public static String getSsid() {
        return ssid;
    }

    /** Every event recorded so far (a copy), oldest first. */
    public static synchronized List<JSONObject> getEvents() {
        return new ArrayList<>(events);
    }
}
