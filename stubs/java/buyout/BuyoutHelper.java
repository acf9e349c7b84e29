package buyout;

import android.util.Log;

/**
 * STAND-IN for the outside buyout (one-time purchase) SDK, a billing service that cannot be had
 * here. It remembers the package it was started for and answers that the game is not bought
 * (unpaid); nothing in the app can change that.
 */
public class BuyoutHelper {
    private static String packageName;

    public static void init(String pkg) {
        packageName = pkg;
        Log.i("BuyoutHelper", "buyout state of " + packageName + ": unpaid");
    }
}
