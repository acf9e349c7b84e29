/*
 * Warms up name resolution for the server host on a daemon thread named lg-sdk-dns, so init
 * returns at once; the outcome is only logged and never reported to the caller.
 */
package com.ss.union.game.sdk.common.net.dns;

import android.content.Context;

import app.config.UrlBuilder;

import com.ss.union.game.sdk.common.net.CoreNetClient;
import com.ss.union.game.sdk.common.util.logger.LogUtils;

import java.net.InetAddress;
import java.net.URL;
import java.util.Arrays;

/**
 * Resolves the SDK server's host ahead of the first requests (in the background); the JVM's
 * address cache keeps the answer for the requests that follow.
 */
public class VDNSUtils {

    public static void init(Context context, final String appId) {
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                String host = UrlBuilder.getHost();
                try {
                    String server = System.getProperty(CoreNetClient.SERVER_PROPERTY);
                    // When lg.sdk.server is set, its host is resolved instead, matching the host
                    // that CoreNetClient.serverUrl sends requests to.
                    if (server != null && server.trim().length() > 0) {
                        host = new URL(server.trim()).getHost();
                    }
                    InetAddress[] addresses = InetAddress.getAllByName(host);
                    LogUtils.log("dns " + appId + " " + host + " -> " + Arrays.toString(addresses));
                } catch (Throwable e) {
                    LogUtils.log("dns " + appId + " " + host + " not resolved: " + e);
                }
            }
        }, "lg-sdk-dns");
        thread.setDaemon(true);
        thread.start();
    }
}
