/*
 * Holds the real-name user in one static field; every access is synchronized on the class.
 */
package com.ss.union.game.sdk.core.realName.cache;

import com.ss.union.game.sdk.core.base.account.model.User;
import com.ss.union.game.sdk.core.realName.store.RealNameStore;

/**
 * The real-name state in memory: whose it is, whether the identity is validated and whether the
 * person is an adult.
 */
public class RealNameCache {
    private static User user;

    public static synchronized void set(User current) {
        user = current;
    }

    /**
     * With no user set, both checks answer false.
     */
    public static synchronized boolean isIdentifyValidated() {
        return user != null && user.is_identify_validated;
    }

    public static synchronized boolean isAdult() {
        return user != null && user.is_adult;
    }

    /**
     * Forgets the state, in memory and stored (e.g. after the device's info was closed).
     */
    public static synchronized void clear() {
        user = null;
        // Dropping the stored copy as well stops a later RealNameHelper.refresh without a
        // logged-in user from bringing this user back.
        RealNameStore.CachedUser.save(null);
    }
}
