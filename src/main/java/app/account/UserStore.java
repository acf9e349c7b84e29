/*
 * Keeps the signed-in user in three places: an in-memory cache, a private SharedPreferences file,
 * and an AES-encrypted copy on external storage. The preferences file holds each user's JSON under
 * its open_id, plus the last open_id and the last mobile. The external copy is written for guest
 * logins only. getCurrentUser lazily loads the cache from preferences, and every status getter
 * goes through it. saveUser merges fields from the previous user, then writes preferences, the
 * external copy, the real-name state and the uid, and clearUser undoes these; updateIdentity edits
 * the cached user and re-saves it through saveUser.
 */
package app.account;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;

import com.ss.union.game.sdk.common.util.AES;
import com.ss.union.game.sdk.common.util.FileUtils;
import com.ss.union.game.sdk.common.util.GlobalApplicationUtils;
import com.ss.union.game.sdk.common.util.PermissionUtils;
import com.ss.union.game.sdk.common.util.SdcardUtils;
import com.ss.union.game.sdk.common.util.StringEncryptUtils;
import com.ss.union.game.sdk.common.util.logger.LogUtils;
import com.ss.union.game.sdk.core.base.account.model.AccountInfo;
import com.ss.union.game.sdk.core.base.account.model.User;
import com.ss.union.game.sdk.core.realName.manager.RealNameManager;

import app.config.SdkConstants;
import app.config.SdkConstants.LoginType;
import app.account.uid.UidManager;

import java.io.File;

import org.json.JSONObject;

/**
 * 用户登录相关的信息存取
 */
public class UserStore {

    /**
     * Preferences file shared by all stored users; clearUser wipes it as a whole.
     */
    private static final String PREFS_NAME = "LG_USER_INFO";
    private static final String LAST_OPEN_ID_KEY = "LAST_OPEN_ID";
    private static final String LAST_MOBILE_KEY = "LAST_MOBILE";

    /**
     * Filled lazily by getCurrentUser and replaced by saveUser; once set, preferences are not read
     * again until clearUser sets it back to null.
     */
    private static User currentUser;
    /**
     * The same key encrypts in saveUserToSd and decrypts in readUserFromSd, so a guest file saved
     * with one value cannot be read with another.
     */
    private static final String AES_KEY = "AES_KEY_PLACEHOLDER";

    public static void clearUser() {
        SharedPreferences sp = getPrefs();
        if (sp != null) {
            // clear() drops every stored user entry, the last open_id and the last mobile, not
            // only the current user.
            sp.edit().clear().apply();
        }
        currentUser = null;
        deleteUserFile(GlobalApplicationUtils.getContext());
        // Clears the cached uid and its headers, then asks the server for a device uid again.
        UidManager.resetUid();
    }

    public static User getCurrentUser() {
        if (currentUser == null) {
            String open_id = getLastOpenId();
            if (!TextUtils.isEmpty(open_id)) {
                try {
                    // With no stored entry the default is not valid JSON, so the exception is
                    // caught and null is returned; the next call tries again.
                    currentUser = User.parseUser(new JSONObject(getPrefs().getString(open_id, "")));
                    // A restored user without a login type or token counts as not logged in, the
                    // same rule saveUser applies.
                    if (TextUtils.isEmpty(currentUser.login_type) || TextUtils.isEmpty(currentUser.token)) {
                        currentUser.mIsLogin = false;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return currentUser;
    }

    public static String getLastOpenId() {
        return getPrefs().getString(LAST_OPEN_ID_KEY, "");
    }

    public static String getToken() {
        User user = getCurrentUser();
        return user != null ? user.token : "";
    }

    public static String getLoginType() {
        User user = getCurrentUser();
        return user != null ? user.login_type : "";
    }

    /**
     * Opened on every call from the application context rather than held in a field.
     */
    public static SharedPreferences getPrefs() {
        return GlobalApplicationUtils.getContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public static boolean isAdult() {
        User user = getCurrentUser();
        return user != null ? user.is_adult : false;
    }

    public static boolean isDouyinLogin() {
        return LoginType.LOGIN_TYPE_DY.getKey().equals(getLoginType());
    }

    public static boolean isFirstLogin() {
        User user = getCurrentUser();
        // No user at all counts as a first login.
        return user == null ? true : user.isFirstLogin;
    }

    public static boolean isIdentifyValidated() {
        User user = getCurrentUser();
        return user != null ? user.is_identify_validated : false;
    }

    // 判断当前用户是否登录
    public static boolean isLoggedIn() {
        // False both when no user is stored and when the stored user lacks a login type or token.
        User user = getCurrentUser();
        return user != null ? user.mIsLogin : false;
    }

    // 判断当前是否是游客登录
    public static boolean isGuestLogin() {
        return LoginType.LOGIN_TYPE_GUEST.getKey().equals(getLoginType());
    }

    /**
     * 从sd卡读取缓存的游客用户信息
     */
    public static AccountInfo readUserFromSd(Context context) {
        // Needs mounted external storage and read permission; otherwise null is returned without
        // touching the file.
        if (!SdcardUtils.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            return null;
        }
        if (!PermissionUtils.checkPermission(context, android.Manifest.permission.READ_EXTERNAL_STORAGE)) {
            return null;
        }
        LogUtils.log("fun_account 帐号", "readUserDataFromSD()");
        try {
            String filePath = getSdUserFilePath(context);
            String userCacheInfoDecryptStr = FileUtils.readFile(filePath);
            if (!TextUtils.isEmpty(userCacheInfoDecryptStr)) {
                // The file holds ciphertext; an empty read or an empty decryption gives null, and
                // any decrypt or parse error is logged and also gives null.
                userCacheInfoDecryptStr = AES.decrypt(userCacheInfoDecryptStr, AES_KEY);
                if (!TextUtils.isEmpty(userCacheInfoDecryptStr)) {
                    AccountInfo account = AccountInfo.parse(new JSONObject(userCacheInfoDecryptStr));
                    // Returned only if it has a nested user with both a token and an open_id.
                    if (isValidAccount(account)) {
                        return account;
                    }
                }
            }
        } catch (Exception e) {
            LogUtils.log("fun_account 帐号", "Exception:" + Log.getStackTraceString(e));
        }
        return null;
    }

    public static void saveUser(User user) {
        if (user == null) {
            return;
        }

        // 如果新的用户手机号不存在，而老的用户手机号存在，手机号设置成老的
        User oldUser = getCurrentUser();
        if (TextUtils.isEmpty(user.mobile) && oldUser != null && !TextUtils.isEmpty(oldUser.mobile)) {
            user.mobile = oldUser.mobile;
        }

        // 如果是登录的是同一个用户，新用户gaId为空时用旧用户的gaId
        User tempUser = currentUser;
        if (tempUser != null && user.open_id != null &&  user.open_id.equals(tempUser.open_id)) {
            if (TextUtils.isEmpty(user.galaxy_open_id)){
                user.galaxy_open_id = currentUser.galaxy_open_id;
            }
        }

        // Marked logged in here, then downgraded below if the login type or token is empty.
        user.mIsLogin = true;
        currentUser = user;

        if (TextUtils.isEmpty(currentUser.login_type) || TextUtils.isEmpty(currentUser.token)) {
            currentUser.mIsLogin = false;
        }

        SharedPreferences.Editor editor = getPrefs().edit();

        JSONObject userObject = user == null ? null : user.toJson();
        String userJson = user == null ? "" : userObject.toString();
        // The JSON is stored under its open_id, and LAST_OPEN_ID_KEY lets getCurrentUser find it
        // after the cache is empty.
        editor.putString(user.open_id, userJson);
        editor.putString(LAST_OPEN_ID_KEY, user.open_id);
        if (user != null && !TextUtils.isEmpty(user.mobile)) {
            editor.putString(LAST_MOBILE_KEY, user.mobile);
            // For the cloud-phone login type the mobile number is also mapped to the open_id.
            if (LoginType.LOGIN_TYPE_CLOUD_PHONE.getKey().equals(user.login_type)) {
                editor.putString(user.mobile, user.open_id);
            }
        } else if (user == null && !TextUtils.isEmpty(user.mobile)) {
            editor.putString(user.mobile, "");
        }
        editor.apply();

        // saveUserToSd writes this only for valid guest accounts; other logins leave the external
        // file as it is.
        AccountInfo account = new AccountInfo(user, true);
        saveUserToSd(GlobalApplicationUtils.getContext(), account);
        RealNameManager.updateUser(user);
        // Hands the user's uid to UidManager, which caches it and sets it on request headers.
        UidManager.saveUid(user.uid);
    }

    // 删除缓存的用户信息
    private static void deleteUserFile(Context context) {
        try {
            String filePath = getSdUserFilePath(context);
            FileUtils.deleteFile(filePath);
        } catch (Exception e) {
            LogUtils.log("fun_account 帐号", "Exception:" + e);
        }
    }

    /**
     * 保存登录成功的游客用户信息到sd卡
     */
    public static void saveUserToSd(Context context, AccountInfo user) {
        // Skips silently unless the account has a token and an open_id, storage is mounted, write
        // permission is granted and the login type is guest.
        if (!isValidAccount(user)) {
            return;
        }
        if (!SdcardUtils.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            return;
        }

        if (!PermissionUtils.checkPermission(context, android.Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            return;
        }
        if (!SdkConstants.LoginType.LOGIN_TYPE_GUEST.getKey().equals(user.user.login_type)) {
            return;
        }
        try {
            String filePath = getSdUserFilePath(context);
            // Encryption or write errors are only logged, so a failed external copy never stops
            // saveUser.
            String content = AES.encrypt(user.toJson().toString(), AES_KEY);
            FileUtils.writeToExternal(content, filePath);
            LogUtils.log("fun_account 帐号", "saveUserData2SD():filePath" + new File(filePath).getName() + ",user:" + user.user.nick_name);
        } catch (Exception e) {
            LogUtils.log("fun_account 帐号", "Exception:" + e);
        }
    }


    /**
     * sd卡上缓存游客用户信息的文件路径
     */
    private static String getSdUserFilePath(Context context) {
        // The name is the MD5 of the package name plus a fixed suffix, so each app gets its own
        // file in the hidden .light_game folder at the external storage root, and read, write and
        // delete all resolve this same path.
        String fileName = StringEncryptUtils.encryptByMD5(context.getPackageName() + "_" + "visitor_account_info");
        return Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + ".light_game" + File.separator + fileName;
    }

    /**
     * A null account, a null nested user, or an empty token or open_id all make it invalid.
     */
    private static boolean isValidAccount(AccountInfo user) {

        if (user != null) {
            if (user.user != null && !TextUtils.isEmpty(user.user.token)
                    && !TextUtils.isEmpty(user.user.open_id)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Works only on the already loaded cache; if getCurrentUser has not run yet, nothing is
     * changed or saved.
     */
    public static void updateIdentity(boolean isValidate, boolean isAdult) {
        User user = currentUser;
        if (user != null) {
            user.is_identify_validated = isValidate;
            user.is_adult = isAdult;
            // A full save, so preferences, the external copy, the real-name state and the uid are
            // all written again.
            saveUser(user);
        }
    }

    public static String maskPhone(String phone) {
        try {
            // Masks the middle four digits of an eleven-digit run, e.g. 13812345678 becomes
            // 138****5678; a null phone throws inside, and the catch returns it unchanged.
            return phone.replaceAll("(\\d{3})\\d{4}(\\d{4})", "$1****$2");
        } catch (Exception e) {
            return phone;
        }
    }

}
