/*
 * Maps login user data to and from JSON. The keys match the field names except for isFirstLogin
 * and mIsLogin, which use is_first_login and is_login. parseUser never returns null: null input
 * gives a User with empty strings, a null uid and false flags.
 */
package com.ss.union.game.sdk.core.base.account.model;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 登录用户信息
 */
public class User {
    public String open_id = "";
    public String galaxy_open_id = "";
    public String token = "";
    public String login_type = "";
    public String nick_name = "";
    public String mobile = "";
    /**
     * Boxed so that null can mean "no uid"; parseUser stores only positive values.
     */
    public Long uid;
    public boolean is_adult;
    public boolean is_identify_validated;
    public boolean isFirstLogin;
    public boolean mIsLogin;

    public static User parseUser(JSONObject json) {
        User user = new User();
        if (json == null) {
            return user;
        }
        // optString gives "" for a missing key, so these fields stay non-null.
        user.open_id = json.optString("open_id");
        user.galaxy_open_id = json.optString("galaxy_open_id");
        user.token = json.optString("token");
        user.login_type = json.optString("login_type");
        user.nick_name = json.optString("nick_name");
        user.mobile = json.optString("mobile");
        // A missing or empty uid stays null.
        long uid = json.optLong("uid", 0L);
        // Zero and negative values also become null, so a uid of 0 parses as null and toJson then
        // omits the key.
        user.uid = uid > 0 ? uid : null;
        user.is_adult = json.optBoolean("is_adult");
        user.is_identify_validated = json.optBoolean("is_identify_validated");
        user.isFirstLogin = json.optBoolean("is_first_login");
        user.mIsLogin = json.optBoolean("is_login");
        return user;
    }

    public JSONObject toJson() {
        JSONObject json = new JSONObject();
        try {
            json.put("open_id", open_id);
            json.put("galaxy_open_id", galaxy_open_id);
            json.put("token", token);
            json.put("login_type", login_type);
            json.put("nick_name", nick_name);
            json.put("mobile", mobile);
            // Omitted when null, so parseUser reads it back as null.
            if (uid != null) {
                json.put("uid", uid.longValue());
            }
            json.put("is_adult", is_adult);
            json.put("is_identify_validated", is_identify_validated);
            json.put("is_first_login", isFirstLogin);
            json.put("is_login", mIsLogin);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }
}
