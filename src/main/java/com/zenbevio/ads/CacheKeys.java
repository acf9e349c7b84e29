/*
 * String key names for stored values, covering a UUID cache and string plus one times key for each
 * of five ad formats.
 */
package com.zenbevio.ads;

public class CacheKeys {
	public static final String UUID_CACHE = "uuidCache";
	public static final String UUID_STRING = "uuidString";
	public static final String SPLASH_TIMES = "splashTimes";
	public static final String BANNER_TIMES = "bannerTimes";
	public static final String INTERSTITIAL_TIMES = "interstitialTimes";
	public static final String REWARD_TIMES = "rewardTimes";
	public static final String NATIVE_TIMES = "nativeTimes";
}
