/*
 * Rebuilds the in-memory real-name state, preferring the account store's current user over the
 * copy RealNameStore kept, and logs both flags.
 */
package com.ss.union.game.sdk.core.realName.helper;

import com.ss.union.game.sdk.common.util.logger.LogUtils;
import com.ss.union.game.sdk.core.base.account.model.User;
import com.ss.union.game.sdk.core.realName.cache.RealNameCache;
import com.ss.union.game.sdk.core.realName.store.RealNameStore;

import app.account.UserStore;

public class RealNameHelper {

    /**
     * Reloads the real-name state: the logged-in user's when there is one, else the stored one.
     */
    public static void refresh() {
        User user = UserStore.getCurrentUser();
        // With no logged-in user and nothing stored, the cache is set to null, so both flags log
        // as false.
        if (user == null) {
            user = RealNameStore.CachedUser.get();
        }
        RealNameCache.set(user);
        LogUtils.log("real name refresh validated = " + RealNameCache.isIdentifyValidated()
                + " adult = " + RealNameCache.isAdult());
    }
}
