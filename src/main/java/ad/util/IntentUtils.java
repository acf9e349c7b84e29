/*
 * Opens the target of an ad: the app through its schema URL when canOpenInApp allows it, otherwise
 * the share URL in a browser chooser. openAppOrFallback picks the path and falls back to
 * openBrowser on any exception. openBrowser ignores null or empty input and shows a toast when
 * nothing can handle the URL.
 */
package ad.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.ss.union.game.sdk.common.util.ToastUtils;
import vgame.ad.sdk.plugin.client.core.module.constants.ClientLaunchReason;
import vgame.ad.sdk.plugin.client.core.module.model.AdInfo;

public class IntentUtils {
    public static void openAppOrFallback(Context context, AdInfo adInfo) {
        if (context == null || adInfo == null) return;
        // Null context or adInfo returns before the try, so the catch below always has both.
        try {
            // deeplink:
            String schemaUrl = adInfo.getSchemaUrl();
            String shareUrl = adInfo.getShareUrl();
            // A null or empty schema URL goes straight to the browser, as does one whose app
            // canOpenInApp rejects.
            if (schemaUrl == null || schemaUrl.length() <= 0) {
                openBrowser(context, shareUrl);
            } else if (!canOpenInApp(adInfo)) {
                openBrowser(context, shareUrl);
            } else {
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(schemaUrl));
                // If no activity resolves the schema intent, nothing is opened and the browser is
                // not tried.
                if (intent.resolveActivity(context.getPackageManager()) != null) {
                    context.startActivity(Intent.createChooser(intent, "请选择摸摸鱼客户端"));
                }
            }

        } catch (Throwable throwable) {
            throwable.printStackTrace();
            if (adInfo != null) {
                openBrowser(context, adInfo.getShareUrl());
            }
        }

    }

    public static void openBrowser(Context context, String shareUrl) {
        try {
            // url:
            if (context != null && shareUrl != null && shareUrl.length() > 0) {
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(shareUrl));
                if (intent.resolveActivity(context.getPackageManager()) != null) {
                    context.startActivity(Intent.createChooser(intent, "请选择浏览器"));
                } else {
                    ToastUtils.getInstance().toast("启动浏览器失败");
                }
            }
        } catch (Throwable throwable) {
        }

    }

    /**
     * 是否有 app 也许客户端支持，且支持打开 schema url
     */
    public static boolean canOpenInApp(AdInfo adInfo) {
        // True only when the app is installed and extraInfo matches neither LOW_CLIENT_VERSION nor
        // NO_CLIENT_INSTALLED; a null extraInfo passes both checks.
        if (adInfo == null) return false;
        return adInfo.isVAppInstalled()
                && !ClientLaunchReason.LOW_CLIENT_VERSION.equals(adInfo.getExtraInfo())
                && !ClientLaunchReason.NO_CLIENT_INSTALLED.equals(adInfo.getExtraInfo());
    }


}
