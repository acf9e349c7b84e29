/*
 * Makes a newly known user the real-name subject in memory and in preferences, so
 * RealNameHelper.refresh can restore it after a restart.
 */
package com.ss.union.game.sdk.core.realName.manager;

import com.ss.union.game.sdk.common.util.logger.LogUtils;
import com.ss.union.game.sdk.core.base.account.model.User;
import com.ss.union.game.sdk.core.realName.cache.RealNameCache;
import com.ss.union.game.sdk.core.realName.store.RealNameStore;

public class RealNameManager {

    /**
     * Makes the user the one whose real-name state counts, in memory and stored. A null user
     * changes nothing.
     */
    public static void updateUser(User user) {
        // Clearing goes through RealNameCache.clear; a null here leaves both copies untouched.
        if (user == null) {
            return;
        }
        RealNameCache.set(user);
        RealNameStore.CachedUser.save(user);
        LogUtils.log("real name user " + user.open_id + " validated = " + user.is_identify_validated
                + " adult = " + user.is_adult);
    }
}
