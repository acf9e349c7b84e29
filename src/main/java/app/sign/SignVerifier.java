/*
 * Checks a server-provided signature for a payload by recomputing it on the client and comparing
 * the two strings. The sign comes from two SHA-256 rounds, both keyed by the current app id and
 * the last open id from UserStore. Any exception during the computation makes the check return
 * false.
 */
package app.sign;

import android.text.TextUtils;
import android.util.Base64;

import com.ss.union.game.sdk.common.util.StringEncryptUtils;
import com.ss.union.game.sdk.common.util.logger.LogUtils;

import app.account.UserStore;
import app.settings.AppIdManager;

public class SignVerifier {
    public static boolean verifySign(String payload, String serverSign) {
        try {
            String appId = AppIdManager.getAppId();
            // First round: hash of the app id, the fixed salt and the open id. Its output becomes
            // the key inside the second round.
            String subKey = StringEncryptUtils
                    .encryptBySHA256("app_id=" + appId + "&" + "YOUR_SIGN_SALT"
                            + "&open_id=" + UserStore.getLastOpenId());
            // Client sign: first 16 chars of SHA-256 over app id, salted key, Base64 payload and open id
            String clientSign = StringEncryptUtils.encryptBySHA256(
                    "app_id=" + appId + "&" + subKey + "&payload=" + new String(
                            Base64.encode(payload.getBytes(), Base64.DEFAULT))
                            .replaceAll("\n", "")
                            .replaceAll("\r", "")
                            .replaceAll("\t", "") + "&open_id=" + UserStore.getLastOpenId())
                    .substring(0, 16);
            LogUtils.log("checkSign", "签名对比：client_sign: " + clientSign + ",sign:" + serverSign);
            return TextUtils.equals(clientSign, serverSign);
        } catch (Exception e) {
            LogUtils.log(e, "check sign exception");
            return false;
        }
    }
}
