/*
 * Holds the extra-ad endpoint URL, built once through UrlBuilder when the class loads.
 */
package app.ad.extra;

import app.config.UrlBuilder;

class AdUrlConstants {
    public static final String EXTRA_AD_PATH = UrlBuilder.buildUrl("/game_sdk/light_game/ad/extra_ad");
}
