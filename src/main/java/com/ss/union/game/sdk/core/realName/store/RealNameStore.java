/*
 * Keeps the last known user as a JSON string under one key of the lg_real_name preferences;
 * CachedUser converts it to and from User.
 */
package com.ss.union.game.sdk.core.realName.store;

import android.text.TextUtils;

import com.ss.union.game.sdk.common.util.SPUtils;
import com.ss.union.game.sdk.core.base.account.model.User;

import org.json.JSONObject;

/**
 * Persists the real-name state across starts.
 */
public class RealNameStore {

    private static SPUtils prefs() {
        return SPUtils.getInstance("lg_real_name");
    }

    /**
     * The user whose real-name state was last known.
     */
    public static class CachedUser {
        private static final String KEY = "sp_key_real_name_cached_user";

        /** null when none is kept. */
        public static User get() {
            String json = prefs().getString(KEY, "");
            // A missing key reads back as the empty default and yields null.
            if (TextUtils.isEmpty(json)) {
                return null;
            }
            try {
                return User.parseUser(new JSONObject(json));
            } catch (Exception e) {
                return null;
            }
        }

        public static void save(User user) {
            // Saving null removes the key, so get returns null afterwards.
            if (user == null) {
                prefs().remove(KEY);
            } else {
                prefs().put(KEY, user.toJson().toString());
            }
        }
    }
}
