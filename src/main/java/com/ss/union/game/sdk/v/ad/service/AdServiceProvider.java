/*
 * Hands out one shared ad service instance, created when the class loads.
 */
package com.ss.union.game.sdk.v.ad.service;

public class AdServiceProvider {
    private static final IVGameAdService SERVICE = new VGameAdService();

    public static IVGameAdService getService() {
        return SERVICE;
    }
}
