/*
 * Downloads a URL on a new daemon thread per call into the folder set by init. The body streams
 * into a temporary file, which is renamed into place only after the whole body has arrived.
 * Progress, success and failure are posted to the main thread through MainThreadExecutor, and a
 * null listener is allowed. init must run first; without it, download fails at once.
 */
package com.ss.union.game.sdk.common.download;

import android.content.Context;

import com.ss.union.game.sdk.common.util.MainThreadExecutor;
import com.ss.union.game.sdk.common.util.StringEncryptUtils;
import com.ss.union.game.sdk.common.util.logger.LogUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads files (the app upgrade package) into the SDK's download folder, in the background,
 * telling progress and the outcome on the main thread.
 */
public class GameDownloadManager {
    /**
     * Volatile so a download started on any thread sees the folder init set; each download
     * captures it once.
     */
    private static volatile File downloadDir;

    public interface DownloadListener {
        void onProgress(int percent);

        void onSuccess(File file);

        void onFail(String message);
    }

    public static void init(Context context) {
        // getExternalFilesDir returns null when external storage is unavailable; the internal
        // files dir is used then.
        File base = context.getExternalFilesDir(null);
        if (base == null) {
            base = context.getFilesDir();
        }
        File dir = new File(base, "lg_download");
        if (!dir.exists()) {
            // If creating the folder fails, the later file write throws and is reported through
            // onFail.
            dir.mkdirs();
        }
        downloadDir = dir;
    }

    /**
     * Downloads url into the download folder (file named after the url's MD5 and its last path
     * part); a finished earlier download of the same url is replaced.
     */
    public static void download(final String url, final DownloadListener listener) {
        final File dir = downloadDir;
        // The failure is posted like any other, so the listener always hears on the main thread.
        if (dir == null) {
            notifyFail(listener, "GameDownloadManager not initialized");
            return;
        }
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                HttpURLConnection connection = null;
                // Example: a url ending "/files/game.apk?v=3" gives the name "game.apk?v=3", which
                // is cut to "game.apk". The target becomes the url's MD5 plus "_game.apk", and the
                // temp file adds ".tmp". The MD5 covers the whole url, so different queries give
                // different files.
                String name = url.substring(url.lastIndexOf('/') + 1);
                int query = name.indexOf('?');
                if (query >= 0) {
                    name = name.substring(0, query);
                }
                final File target = new File(dir, StringEncryptUtils.encryptByMD5(url) + "_" + name);
                File temp = new File(dir, target.getName() + ".tmp");
                try {
                    connection = (HttpURLConnection) new URL(url).openConnection();
                    // 15 s to connect and 30 s between reads; a timeout throws and ends in onFail.
                    connection.setConnectTimeout(15000);
                    connection.setReadTimeout(30000);
                    int status = connection.getResponseCode();
                    // Any status outside 200..299 is thrown as "HTTP " plus the status and
                    // reported through the catch below.
                    if (status < 200 || status >= 300) {
                        throw new Exception("HTTP " + status);
                    }
                    // -1 when the server sends no length; in that case progress is never reported,
                    // only the result.
                    long total = connection.getContentLength();
                    InputStream in = connection.getInputStream();
                    OutputStream out = new FileOutputStream(temp);
                    try {
                        byte[] buffer = new byte[8192];
                        long done = 0;
                        int lastPercent = -1;
                        int len;
                        while ((len = in.read(buffer)) != -1) {
                            out.write(buffer, 0, len);
                            done += len;
                            if (total > 0) {
                                // done is a long, so done*100 cannot overflow for large files.
                                // Example: with a total of 1,000,000 bytes, done 8,192 gives 0 and
                                // done 10,000 gives 1. Only changes are posted, so at most 101
                                // progress calls reach the listener.
                                final int percent = (int) (done * 100 / total);
                                if (percent != lastPercent) {
                                    lastPercent = percent;
                                    MainThreadExecutor.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            if (listener != null) {
                                                listener.onProgress(percent);
                                            }
                                        }
                                    });
                                }
                            }
                        }
                    } finally {
                        // Both streams close even when the copy fails, before the temp file is
                        // renamed or deleted.
                        out.close();
                        in.close();
                    }
                    // An earlier file at the target is removed, so the rename lands on a free
                    // name.
                    if (target.exists()) {
                        target.delete();
                    }
                    // A rename failure is thrown into the catch, which deletes the temp file.
                    if (!temp.renameTo(target)) {
                        throw new Exception("cannot save " + target);
                    }
                    MainThreadExecutor.post(new Runnable() {
                        @Override
                        public void run() {
                            if (listener != null) {
                                listener.onSuccess(target);
                            }
                        }
                    });
                } catch (Throwable e) {
                    // Drops the partial temp file so a retry starts clean; the exception's
                    // message, or "null", goes to onFail.
                    temp.delete();
                    LogUtils.log(e, "download " + url);
                    notifyFail(listener, String.valueOf(e.getMessage()));
                } finally {
                    if (connection != null) {
                        // Runs on success and on failure alike.
                        connection.disconnect();
                    }
                }
            }
        }, "lg-sdk-download");
        // A daemon thread does not keep the VM alive on its own.
        thread.setDaemon(true);
        thread.start();
    }

    private static void notifyFail(final DownloadListener listener, final String message) {
        MainThreadExecutor.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onFail(message);
                }
            }
        });
    }
}
