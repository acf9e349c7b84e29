/*
 * Unity host activity that serves native calls from the game. It sets up Umeng analytics and the
 * ad SDK in onCreate, forwards lifecycle events to Ads, and reports ad and payment results back to
 * Unity through UnitySendMessage. openAd picks a banner, reward video or interstitial from the ad
 * type string and keeps that type in pendingAdType for the result message. Most other entry points
 * return fixed values or have empty bodies. getImei resolves a device identifier once and caches
 * it in default SharedPreferences.
 */
package org.evtevel.demo;

import android.Manifest;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Vibrator;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;
import com.umeng.commonsdk.UMConfigure;
import com.zenbevio.ads.Ads;
import com.unity3d.player.UnityPlayer;
import com.unity3d.player.UnityPlayerActivity;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;

public class AppActivity extends UnityPlayerActivity {
    final static private String TAG = "SMGAdMainActivity";
    /**
     * Preference key under which getDeviceIdentifier caches its result.
     */
    private static String deviceIdKey = "PREF_KEY_DEVICE_ID";
    /**
     * Static, so shared by every instance; openAd sets it, and AdResultCallUnity(boolean) reads it
     * and resets it to "defult".
     */
    private static String pendingAdType = "defult";

    private String getDeviceIdentifier() {
        // Preferences and system services come from UnityPlayer.currentActivity rather than this,
        // so that activity must be set when this runs.
        SharedPreferences defaultSharedPreferences = PreferenceManager.getDefaultSharedPreferences(UnityPlayer.currentActivity);
        String deviceId = defaultSharedPreferences.getString(deviceIdKey, "");
        // A cached non-empty value wins; an empty one counts as missing, so the lookup repeats on
        // the next call.
        if (!deviceId.isEmpty()) {
            return deviceId;
        }
        TelephonyManager telephonyManager = (TelephonyManager) UnityPlayer.currentActivity.getSystemService(TELEPHONY_SERVICE);
        if (telephonyManager != null) {
            try {
                // On API 26 and up with READ_PHONE_STATE granted, IMEI is tried, then MEID if IMEI
                // is null or empty. Below 26, or without the permission, the older getDeviceId is
                // used, and a SecurityException leaves deviceId as the empty string read from
                // preferences.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && UnityPlayer.currentActivity.checkSelfPermission(Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {
                    deviceId = telephonyManager.getImei();
                    if (deviceId == null || deviceId.isEmpty()) {
                        deviceId = telephonyManager.getMeid();
                    }
                } else {
                    deviceId = telephonyManager.getDeviceId();
                }
            } catch (SecurityException e) {
                // 无权读取设备标识时改用 android_id
            }
        }
        // Falls back to ANDROID_ID, which getAndroidId turns into "" when null, so the result is
        // never null.
        if (deviceId == null || deviceId.isEmpty()) {
            deviceId = getAndroidId();
        }
        // apply writes asynchronously; an empty result is still stored, and the cache check above
        // then ignores it.
        SharedPreferences.Editor edit = defaultSharedPreferences.edit();
        edit.putString(deviceIdKey, deviceId);
        edit.apply();
        return deviceId;
    }

    private String getAndroidId() {
        String android_id = Settings.Secure.getString(UnityPlayer.currentActivity.getContentResolver(), Settings.Secure.ANDROID_ID);
        return android_id == null ? "" : android_id;
    }

    /**
     * preInit runs before init; both get this activity and null for the app key and channel, and
     * page tracking is set to automatic.
     */
    private void initUmengSdk() {
        //预初始化
        UMConfigure.preInit(this, null, null);
        //初始化
        UMConfigure.init(this, null, null, UMConfigure.DEVICE_TYPE_PHONE, "");
        //设置自动统计页面
        MobclickAgent.setPageCollectionMode(MobclickAgent.PageMode.AUTO);
    }

    //广告回调通知unity方法 type广告类型
    public void AdResultCallUnity(boolean isBegin, String type) {
        // Builds "type#true" or "type#false"; for example true with "video" sends "video#true" to
        // the VideoCallBack method of the ADManager object.
        String result = "";
        if (isBegin) {
            result = String.format("%s#true", type);
        } else {
            result = String.format("%s#false", type);
        }
        UnityPlayer.UnitySendMessage("ADManager", "VideoCallBack", result);
    }

    //广告回调通知unity方法
    public void AdResultCallUnity(boolean isBegin) {
        // Same message, but the type comes from pendingAdType, which is reset afterwards; a second
        // call without a new openAd sends "defult#true" or "defult#false".
        String ad = pendingAdType;
        String result = "";
        if (isBegin) {
            result = String.format("%s#true", ad);
        } else {
            result = String.format("%s#false", ad);
        }
        pendingAdType = "defult";
        UnityPlayer.UnitySendMessage("ADManager", "VideoCallBack", result);
    }

    //支付回调通知unity方法 resultCode  状态码 payType支付类型
    public void PayResultCallUnity(String resultCode, int payType) {
        // Codes "1", "2" and "3" map to success, fail and cancel prefixed by payType, so ("2", 5)
        // gives "5#Payfail"; any other code sends "defult" with no pay type. A null resultCode
        // throws, because a String switch calls hashCode.
        String RepPayType = "";
        switch (resultCode) {
            case "1":
                RepPayType = payType + "#Paysuccess";
                break;
            case "2":
                RepPayType = payType + "#Payfail";
                break;
            case "3":
                RepPayType = payType + "#Paycancel";
                break;
            default:
                RepPayType = "defult";
                break;
        }
        UnityPlayer.UnitySendMessage("PayManager", "PayCheckCallBack", RepPayType);
    }

    //游戏退出执行方法
    public void applicationExit() {
        // System.exit(0) ends the whole process right after finish is requested.
        this.finish();
        System.exit(0);
    }

    //是否屏蔽按钮
    public boolean isMoreGameBtn() {
        return false;
    }

    //打开opengame
    public void openMoreGame() {
    }

    //打开反馈
    public void openFeedback() {

    }

    //排行榜
    public void openRank() {

    }

    //maket
    public void openMarket(String market) {
    }

    //支付
    public void orderPay(int id, int type, String payText) {
    }

    //支付
    public void orderPay(int id, String payText) {
    }

    //支付
    public void orderPay(int id) {
    }

    //支付
    public void orderPayWithType(int id, int value, int payType, String payText) {
    }

    //是否准备好
    public boolean isPayReady() {
        return false;
    }

    //是否准备好
    public boolean isAdReady(String adType) {
        // Reports ready for every ad type.
        return true;
    }

    public void cancleNotification(int id) {
    }

    public void notifyNotification(int id, String text, long time, int type, HashMap extras) {
    }

    public void init() {
    }

    public void setGameName(final String gameName) {
    }

    public void closeAd(final String adType) {
        //关闭原生广告
        if ("load_msg".equals(adType)) {
            // Only "load_msg" hides the native ad; other types do nothing.
            Ads.HideNativeAd();
        }
    }

    public void openAd(final String adType) {
        // Recorded first so every path, including the immediate result message for non-banner
        // types, uses this type.
        pendingAdType = adType;
        //banner广告
        if (adType.equals("banner")) {
            // Banners send no message to Unity and leave pendingAdType set.
            Ads.displayBanner();
        } else {
            //先回调成功
            AdResultCallUnity(true);
            //激励广告
            if (adType.contains("mfzs") || adType.contains("video") || adType.contains("skin")) {
                // Reached after Unity has already been sent "<type>#true" and pendingAdType reset.
                // A type containing mfzs, video or skin anywhere, such as "skin_unlock", plays a
                // reward video; every other non-banner type goes to showInterstitial.
                Ads.showRewardVideo();
            } else {
                //插屏广告
                Ads.showInterstitial(adType);
            }
        }
    }

    public void openAd(final String adType, int margin, int y, int width, int height) {
        // Only records the type; nothing is shown and no message is sent.
        pendingAdType = adType;
    }

    //暴露事件
    public void exposure(final String adType, final String adId) {
    }

    //手机震动
    public void shockPhone() {
        Vibrator vib = (Vibrator) getSystemService(VIBRATOR_SERVICE);
        vib.vibrate(100);
    }

    public void showToast(final String message) {
        // runOnUiThread runs the toast at once on the UI thread and queues it from any other
        // thread, so any thread may call this.
        UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
            public void run() {
                Toast.makeText(UnityPlayer.currentActivity, message, Toast.LENGTH_SHORT).show();
            }
        });
    }

    public void openDialogWeb(final String url, String title) {
    }

    public void openActivityWeb(final String url, String title) {
    }

    public void openActivityPage() {
    }

    public void openInnerUrl(String url) {
    }

    public String getChannel() {
        return "xiaomi";
    }

    public String getPrjid() {
        return "YOUR_PROJECT_ID";
    }

    public String getAppid() {
        return "YOUR_APP_ID";
    }

    public String getAppname() {
        return "兄弟一起冲";
    }

    public String getPkgName() {
        return "com.fn.cpyr.wdnc";
    }

    public String getSignature() {
        return "-49852205";
    }

    public String getLsn() {
        return "getLsn";
    }

    public String getVerName() {
        return "getVerName";
    }

    public int getDefaultPayType() {
        return 0;
    }

    public String getDefaultFeeInfo() {
        return "";
    }

    public String getUuid() {
        return "getUuid";
    }

    public String getImei() {
        // Returns whatever getDeviceIdentifier resolves, which may be an IMEI, a MEID, the legacy
        // device ID or ANDROID_ID.
        return getDeviceIdentifier();
    }

    public String getImsi() {
        return "getImsi";
    }

    public int getMarketType() {
        return 0;
    }

    public void useCDKey(String text) {
    }

    public void openYsAd(String adType, int margin, int y, int width, int height) {
        if ("load_msg".equals(adType)) {
            // Both openYsAd overloads ignore position, size and style and show the native ad only
            // for "load_msg".
            Ads.showNativeAd();
        }
    }

    public void openYsAd(String adType, int margin, int y, int width, int height, int style) {
        if ("load_msg".equals(adType)) {
            Ads.showNativeAd();
        }
    }

    public String getConfigValue(String text) {
        return "1";
    }

    public void startLevel(String levelCode) {
        // Every level start asks for a banner; levelCode is not used.
        Ads.displayBanner();
    }

    public void finishLevel(String levelCode, String info) {
    }

    public void failLevel(String levelCode, String info) {
    }

    public void openMiniProgram(String id, String param) {
    }

    public static String GetConfigs() {
        // Four fixed flags; a JSONException is caught and the partly filled object is still
        // returned.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("CheckSignature", true);
            jsonObject.put("isCePing", false);
            jsonObject.put("isSuCai", false);
            jsonObject.put("enableLog", true);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject.toString();
    }

    public String getAdPositionParam(String adType, String key) {
        return "getAdPositionParam";
    }

    public String nativeGetConfigString() {
        return "";
    }

    public String getCustomSwitch(String key) {
        return "1";
    }

    public void TJEventValue(String event, HashMap map, int value) {
        String msg = "TJEventValue, " + event + ", " + map.toString() + ", " + value;
    }

    public void TJCustomEvent(String event) {
    }

    public void TJCustomEvent(String event, String value) {
    }

    public void TJCustomEvent(String event, HashMap map) {
    }

    public void TJPay(double pay, double coin, int source) {
    }

    public void TJPayAndBuy(double pay, String item, int count, double price, int source) {
    }

    public void downloadApp(final String url) {
    }

    public boolean getAuditSwitch() {
        return false;
    }

    public boolean IsPengCe() {
        return false;
    }

    public int getVideoLimitOpenNum() {
        return 99;
    }

    public void sumbitRankData(String rankName, int score, int level, int time, int extra) {
    }

    public boolean IsDebug() {
        return false;
    }

    public boolean IsAD2() {
        return true;
    }

    public void openUserAgreementByWeb() {
    }

    public void openPrivacyPolicy() {

    }

    public void openUserAgreement() {

    }

    public void openUserAgreementNoCompany() {

    }

    public void openExitGame() {

    }

    public void openAppraise() {

    }

    public void openActivityNotice() {

    }

    public boolean isSupportExit() {
        return true;
    }

    public int getButtonType(int buttonId) {
        return 0;
    }

    public boolean isAdTypeExist(String adType) {
        return true;
    }

    public boolean isAdBeOpenInLevel(String adType, int level) {
        // Ads are allowed from level 3 on: level 3 gives true, level 2 gives false.
        return level > 2;
    }

    public boolean isBillingPointExist(String billingPoint) {
        return true;
    }

    public int getGiftCtrlFlagUse(int giftId) {
        return 0;
    }

    public void initGameConfig(int i) {
        // Echoes i back as text to GetGameConfigCallBack on CoreManager, so 4 arrives as "4".
        UnityPlayer.UnitySendMessage("CoreManager", "GetGameConfigCallBack", i + "");
    }

    public boolean CDKeyIsSupport() {
        return false;
    }

    public void setKeyEnable() {

    }

    @Override
    public void onResume() {
        super.onResume();
        Ads.onResume();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }

    @Override
    public void onPause() {
        super.onPause();
        Ads.onPause();
    }

    @Override
    public void onDestroy() {
        // Ads.onDestroy runs before super.onDestroy, the reverse of onResume and onPause, which
        // call super first.
        Ads.onDestroy();
        super.onDestroy();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Umeng setup comes before Ads.init, and both follow super.onCreate.
        super.onCreate(savedInstanceState);
        //初始化友盟
        initUmengSdk();
        //初始化广告sdk
        Ads.init(this);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
    }
}
