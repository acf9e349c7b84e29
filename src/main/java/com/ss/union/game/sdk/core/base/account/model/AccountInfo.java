/*
 * Converts AccountInfo to and from JSON under the keys user and is_login, handing the user part to
 * User.
 */
package com.ss.union.game.sdk.core.base.account.model;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A user together with whether it was logged in when saved (the guest backup kept on external
 * storage).
 */
public class AccountInfo {
    public User user;
    public boolean isLogin;

    public AccountInfo(User user, boolean isLogin) {
        this.user = user;
        this.isLogin = isLogin;
    }

    public static AccountInfo parse(JSONObject json) {
        if (json == null) {
            return null;
        }
        JSONObject userJson = json.optJSONObject("user");
        // A missing user object yields a null user, and a missing is_login reads as false.
        return new AccountInfo(userJson == null ? null : User.parseUser(userJson), json.optBoolean("is_login"));
    }

    public JSONObject toJson() {
        JSONObject json = new JSONObject();
        try {
            // A null user is left out entirely, which parse reads back as null, so the round trip
            // preserves it.
            if (user != null) {
                json.put("user", user.toJson());
            }
            json.put("is_login", isLogin);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }
}
