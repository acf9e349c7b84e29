/*
 * Reports which optional SDK modules are present and their version numbers, computing each answer
 * once and caching it in a static field. Presence is tested by loading a module class by name
 * through reflection, and any throwable counts as absent. Versions come from the v_sdk_version
 * field of a per-module JSON asset. The caches are unsynchronized statics, so concurrent first
 * calls may each do the lookup before a result is stored.
 */
package app.sdk.env;

import com.ss.union.game.sdk.common.util.AssetsUtils;
import com.ss.union.game.sdk.common.util.GlobalApplicationUtils;
import com.ss.union.game.sdk.common.util.reflect.Reflect;

import org.json.JSONObject;

import app.config.SdkConstants;

public class SdkModuleVersions {

    /**
     * Null means not yet checked; once set, true or false is returned without another reflection
     * attempt.
     */
    private static Boolean accountModuleAvailable;
    private static Boolean adModuleAvailable;
    private static Boolean buyoutModuleAvailable;
    private static Boolean payModuleAvailable;
    /**
     * Null means not yet read; -1 is cached like any other value, so a failed read is not retried.
     */
    private static Integer cachedPayVersion;
    private static Integer cachedBuyoutVersion;
    private static Integer cachedAccountVersion;
    private static Integer cachedCoreVersion;
    private static Integer cachedAdVersion;

    public static int getAccountVersion() {
        if (cachedAccountVersion == null) {
            cachedAccountVersion = readVersion("v_sdk_account.txt");
        }
        return cachedAccountVersion;
    }

    public static int getAdVersion() {
        if (cachedAdVersion == null) {
            cachedAdVersion = readVersion("v_sdk_ad.txt");
        }
        return cachedAdVersion;
    }

    public static int getBuyoutVersion() {
        if (cachedBuyoutVersion == null) {
            cachedBuyoutVersion = readVersion("v_sdk_buyout.txt");
        }
        return cachedBuyoutVersion;
    }

    public static int getCoreVersion() {
        if (cachedCoreVersion == null) {
            cachedCoreVersion = readVersion("v_sdk_core.txt");
        }

        if (cachedCoreVersion == null) {
            cachedCoreVersion = SdkConstants.SDK_VERSION_CODE;
        }

        return cachedCoreVersion;
    }

    public static boolean hasAccountModule() {
        if (accountModuleAvailable == null) {
            try {
                // Only whether the class lookup succeeds matters; the returned field list is
                // discarded.
                Reflect.onClass("com.ss.union.game.sdk.LGAccountManager").fields();
                accountModuleAvailable = true;
            } catch (Throwable e) {
                accountModuleAvailable = false;
            }
        }
        return accountModuleAvailable;
    }

    public static boolean hasAdModule() {
        if (adModuleAvailable == null) {
            try {
                Reflect.onClass("com.ss.union.game.sdk.v.ad.VGameAd").fields();
                adModuleAvailable = true;
            } catch (Throwable e) {
                adModuleAvailable = false;
            }
        }
        return adModuleAvailable;
    }

    public static boolean hasBuyoutModule() {
        if (buyoutModuleAvailable == null) {
            try {
                Reflect.onClass("com.ss.union.game.sdk.v.buyout.VGameBuyout").fields();
                buyoutModuleAvailable = true;
            } catch (Throwable e) {
                buyoutModuleAvailable = false;
            }
        }
        return buyoutModuleAvailable;
    }

    public static boolean hasPayModule() {
        if (payModuleAvailable == null) {
            try {
                Reflect.onClass("com.ss.union.game.sdk.v.pay.VGamePay").fields();
                payModuleAvailable = true;
            } catch (Throwable e) {
                payModuleAvailable = false;
            }
        }
        return payModuleAvailable;
    }

    public static int getPayVersion() {
        if (cachedPayVersion == null) {
            cachedPayVersion = readVersion("v_sdk_pay.txt");

        }
        return cachedPayVersion;

    }

    private static int readVersion(String fileName) {
        try {
            // Every failure here, from a missing asset to invalid JSON, lands in the catch and
            // yields -1.
            String info = AssetsUtils.readFromAssets(GlobalApplicationUtils.getContext(), fileName);

            JSONObject json = new JSONObject(info);
            // A missing key gives the empty string, which parseInt rejects, so it also ends in -1;
            // for example {"v_sdk_version":"1203"} yields 1203 and {"v_sdk_version":"1.2"} yields
            // -1.
            String version = json.optString("v_sdk_version", "");
            return Integer.parseInt(version);
        } catch (Throwable e) {
        }
        return -1;
    }
}
