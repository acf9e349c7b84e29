/*
 * Sends the SDK's HTTP requests. A caller builds an ACoreRequestGet or ACoreRequestPost through
 * get or post, fills its params and calls api, which lands in execute. execute merges the shared
 * common params with the request's own and hands the work to a daemon thread pool. There perform
 * opens the connection, writes the query or body, and judges the JSON answer into a
 * CoreNetResponse, which is then posted to MainThreadExecutor for the callback. init and
 * commonParam fill the shared map from any thread and affect only requests executed after them.
 */
package com.ss.union.game.sdk.common.net;

import android.content.Context;

import com.ss.union.game.sdk.common.net.http.base.in.ACoreRequestGet;
import com.ss.union.game.sdk.common.net.http.base.in.ACoreRequestPost;
import com.ss.union.game.sdk.common.net.http.base.in.ICoreNetCallback;
import com.ss.union.game.sdk.common.net.http.base.in.ICoreNetRequest;
import com.ss.union.game.sdk.common.net.http.base.response.CoreNetResponse;
import com.ss.union.game.sdk.common.net.tnc.VTncUtils;
import com.ss.union.game.sdk.common.util.FileUtils;
import com.ss.union.game.sdk.common.util.MainThreadExecutor;
import com.ss.union.game.sdk.common.util.logger.LogUtils;

import org.json.JSONObject;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * The SDK's HTTP client. Every request carries the common params; it runs on a background thread
 * and its callback is called on the main thread.
 *
 * The answer is a JSON object. A request succeeds when the HTTP status is 2xx, the body parses and
 * its "code" (or "status") is 0 or absent; otherwise onNetError gets that code (or the HTTP status,
 * or -1 when no answer came) and the body's "message" (or the failure's).
 *
 * The system property lg.sdk.server (e.g. http://127.0.0.1:18080), when set, replaces the scheme,
 * host and port of every request URL.
 */
public class CoreNetClient {
    public static final String SERVER_PROPERTY = "lg.sdk.server";

    /**
     * Shared by every request and guarded by its own monitor; insertion order is kept, so common
     * params lead the query string or JSON body in the order they were added.
     */
    private static final Map<String, String> COMMON_PARAMS = new LinkedHashMap<>();
    /**
     * A cached pool makes a thread only when none is idle and reuses finished ones; daemon threads
     * do not keep the process alive for unfinished requests.
     */
    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable runnable) {
            Thread thread = new Thread(runnable, "lg-sdk-net");
            thread.setDaemon(true);
            return thread;
        }
    });

    /**
     * The app id goes with every request as "aid" until a common param replaces it.
     */
    public static void init(Context context, String appId) {
        synchronized (COMMON_PARAMS) {
            // Only the first non-null appId sticks: a second init with another id leaves "aid" as
            // it is, while commonParam("aid", ...) overwrites it at any time.
            if (!COMMON_PARAMS.containsKey("aid") && appId != null) {
                COMMON_PARAMS.put("aid", appId);
            }
        }
    }

    /**
     * Adds (or replaces) a param sent with every request; a null value is sent as "".
     */
    public static void commonParam(String key, String value) {
        if (key == null) {
            return;
        }
        synchronized (COMMON_PARAMS) {
            COMMON_PARAMS.put(key, value == null ? "" : value);
        }
    }

    public static ACoreRequestPost post(String url) {
        return new ACoreRequestPost(url);
    }

    public static ACoreRequestGet get(String url) {
        return new ACoreRequestGet(url);
    }

    /**
     * Sends the request in the background and answers on the main thread.
     */
    public static <R extends ICoreNetRequest> void execute(final R request,
                                                           final ICoreNetCallback<JSONObject, R> callback) {
        // Params are copied here on the caller's thread, so later changes to the request or the
        // common params do not reach this request. Request params go in last and win on a shared
        // key: common aid 7 plus request aid 9 sends aid 9.
        final Map<String, Object> params = new LinkedHashMap<>();
        synchronized (COMMON_PARAMS) {
            params.putAll(COMMON_PARAMS);
        }
        params.putAll(request.params());
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                final CoreNetResponse<JSONObject, R> response = perform(request, params);
                // A null callback still sends the request; only the answer is dropped.
                if (callback == null) {
                    return;
                }
                MainThreadExecutor.post(new Runnable() {
                    @Override
                    public void run() {
                        // The branch follows error alone: perform leaves it null only for a 2xx
                        // answer whose code came out 0.
                        if (response.error == null) {
                            callback.onNetSuccess(request, response);
                        } else {
                            callback.onNetError(request, response);
                        }
                    }
                });
            }
        });
    }

    private static <R extends ICoreNetRequest> CoreNetResponse<JSONObject, R> perform(R request, Map<String, Object> params) {
        HttpURLConnection connection = null;
        try {
            // Any method other than exactly "POST" is treated like GET, with every param in the
            // query string.
            boolean isPost = "POST".equals(request.method());
            String url = serverUrl(request.url());
            if (!isPost) {
                url = appendQuery(url, params);
            }
            LogUtils.log("net " + request.method() + " " + url);
            connection = (HttpURLConnection) new URL(url).openConnection();
            // Timeouts are read per request, so values set later by VTncUtils.init apply to the
            // next request.
            connection.setConnectTimeout(VTncUtils.getConnectTimeout());
            connection.setReadTimeout(VTncUtils.getReadTimeout());
            connection.setRequestMethod(request.method());
            connection.setRequestProperty("Accept", "application/json");
            if (isPost) {
                JSONObject body = new JSONObject();
                for (Map.Entry<String, Object> entry : params.entrySet()) {
                    // A null value is written as "" so the key still appears in the body.
                    body.put(entry.getKey(), entry.getValue() == null ? "" : entry.getValue());
                }
                byte[] bytes = body.toString().getBytes("UTF-8");
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
                OutputStream out = connection.getOutputStream();
                try {
                    out.write(bytes);
                } finally {
                    out.close();
                }
            }
            int status = connection.getResponseCode();
            InputStream in = status >= 400 ? connection.getErrorStream() : connection.getInputStream();
            String text = in == null ? "" : FileUtils.readAll(in);
            JSONObject data = null;
            try {
                data = new JSONObject(text);
            } catch (Exception parseError) {
                // An unparseable body is an error only for 2xx; for other statuses data stays null
                // and the status check below reports "HTTP <status>".
                if (status >= 200 && status < 300) {
                    return new CoreNetResponse<>(request, null, parseError, status, "bad response: " + parseError.getMessage());
                }
            }
            if (status < 200 || status >= 300) {
                String message = data != null ? data.optString("message", "HTTP " + status) : "HTTP " + status;
                return new CoreNetResponse<>(request, data, new Exception(message), status, message);
            }
            // data is non-null here, since both null cases returned above. "code" wins over
            // "status": {"code":0,"status":5} succeeds, {"status":3,"message":"busy"} fails with
            // code 3 and error text "3 busy", and a body with neither counts as 0. A non-numeric
            // "code" reads as -1.
            int code = data.has("code") ? data.optInt("code", -1) : data.optInt("status", 0);
            String message = data.optString("message");
            if (code != 0) {
                return new CoreNetResponse<>(request, data, new Exception(code + " " + message), code, message);
            }
            return new CoreNetResponse<>(request, data, null, code, message);
        } catch (Throwable e) {
            // Connection, write, read and URL failures end here with code -1; a failure without a
            // message gives the text "null".
            return new CoreNetResponse<>(request, null, e, -1, String.valueOf(e.getMessage()));
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    /**
     * The URL with scheme, host and port replaced by lg.sdk.server when that property is set.
     */
    static String serverUrl(String url) throws Exception {
        String server = System.getProperty(SERVER_PROPERTY);
        if (server == null || server.trim().length() == 0) {
            return url;
        }
        server = server.trim();
        // Trailing slashes are stripped so joining with the path does not double the slash.
        while (server.endsWith("/")) {
            server = server.substring(0, server.length() - 1);
        }
        URL original = new URL(url);
        // getFile keeps path and query but drops any fragment; an URL with no path gets "/", so
        // server S and a path "/a?b=1" give "S/a?b=1".
        String file = original.getFile();
        return server + (file.length() == 0 ? "/" : file);
    }

    private static String appendQuery(String url, Map<String, Object> params) throws Exception {
        if (params.isEmpty()) {
            return url;
        }
        StringBuilder builder = new StringBuilder(url);
        // When the URL already has a query, params follow with "&": an URL ending "?x=1" plus aid
        // 7 ends "?x=1&aid=7". Keys and values are form-encoded as UTF-8, so a space becomes "+".
        boolean first = url.indexOf('?') < 0;
        for (Map.Entry<String, Object> entry : params.entrySet()) {
            builder.append(first ? '?' : '&');
            first = false;
            builder.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=')
                    .append(URLEncoder.encode(entry.getValue() == null ? "" : String.valueOf(entry.getValue()), "UTF-8"));
        }
        return builder.toString();
    }
}
