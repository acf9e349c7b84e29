/*
 * Owns the SDK's single AppLog setup. init registers an id observer and an oaid observer and then
 * starts AppLog, and only the first call has any effect. The observers fan each update out to the
 * listener lists, which are copy-on-write so a listener can be added while a notification is
 * iterating. The latest oaid is cached under the manager's monitor so that late registrants can be
 * replayed, while ids are read back from AppLog instead.
 */
package com.ss.union.game.sdk.core.applog;

import android.content.Context;

import com.bytedance.applog.AppLog;
import com.ss.union.game.sdk.common.util.MainThreadExecutor;
import com.ss.union.game.sdk.common.util.logger.LogUtils;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Starts AppLog once and hands its device id, install id and oaid to the SDK's listeners. A
 * listener registered after the ids are known is told at once (on the main thread).
 */
public class AppLogManager {
    private static final AppLogManager INSTANCE = new AppLogManager();

    private final List<AppLogIdUpdateListener> idListeners = new CopyOnWriteArrayList<>();
    private final List<AppLogOaidListener> oaidListeners = new CopyOnWriteArrayList<>();
    /**
     * Set on the first init and never cleared, so later init calls with other arguments are
     * ignored.
     */
    private boolean started;
    private String oaid;

    public static AppLogManager getInstance() {
        return INSTANCE;
    }

    private AppLogManager() {
    }

    public synchronized void init(Context context, String appId, String channel, boolean logEnable) {
        if (started) {
            return;
        }
        started = true;
        LogUtils.log("AppLog init appId = " + appId + " channel = " + channel);
        // The observers are added before AppLog.init, so they are already registered when it
        // begins loading.
        AppLog.addIdObserver(new AppLog.IdObserver() {
            @Override
            public void onIdLoaded(String did, String iid, String ssid) {
                for (AppLogIdUpdateListener listener : idListeners) {
                    // The observer supplies did before iid; listeners receive them swapped, as iid
                    // then did.
                    listener.onIdChanged(iid, did);
                }
            }
        });
        AppLog.addOaidObserver(new AppLog.OaidObserver() {
            @Override
            public void onOaidLoaded(String value) {
                synchronized (AppLogManager.this) {
                    oaid = value;
                }
                for (AppLogOaidListener listener : oaidListeners) {
                    listener.onOaidLoaded(value);
                }
            }
        });
        AppLog.init(context, appId, channel, logEnable);
    }

    public void registerIdUpdateListener(final AppLogIdUpdateListener listener) {
        if (listener == null) {
            return;
        }
        synchronized (this) {
            idListeners.add(listener);
        }
        // Replays only when a device id exists. The values are read now and delivered later on the
        // main thread, whereas live updates run on whichever thread AppLog invokes the observer.
        if (!getDid().isEmpty()) {
            final String did = getDid();
            final String iid = getIid();
            MainThreadExecutor.post(new Runnable() {
                @Override
                public void run() {
                    listener.onIdChanged(iid, did);
                }
            });
        }
    }

    public void registerOaidListener(final AppLogOaidListener listener) {
        if (listener == null) {
            return;
        }
        final String known;
        synchronized (this) {
            oaidListeners.add(listener);
            // Adding the listener and reading oaid in one block means an oaid loaded around
            // registration reaches the listener by replay, by the live update, or by both.
            known = oaid;
        }
        // null means not loaded yet; an empty oaid is still replayed.
        if (known != null) {
            MainThreadExecutor.post(new Runnable() {
                @Override
                public void run() {
                    listener.onOaidLoaded(known);
                }
            });
        }
    }

    /** "" until AppLog has assigned the ids. */
    public String getDid() {
        return AppLog.getDid();
    }

    public String getIid() {
        return AppLog.getIid();
    }

    public String getSsid() {
        return AppLog.getSsid();
    }
}
