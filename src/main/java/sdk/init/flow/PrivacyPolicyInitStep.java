/*
 * Init flow step that posts the app's package and version to a privacy config endpoint and stores
 * any protocol URLs in the response. It then either finishes or shows the privacy dialog. Every
 * completion path goes through finishFlow, which posts finish() to the main thread. A locally
 * stored agreement finishes the step whatever the server's popup flag says. A network error
 * finishes without showing the dialog. When no activity exists yet, showing the dialog waits for
 * the first activity to be created.
 */
package sdk.init.flow;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;

import com.ss.union.game.sdk.common.net.CoreNetClient;
import com.ss.union.game.sdk.common.net.http.base.in.ACoreRequestPost;
import com.ss.union.game.sdk.common.net.http.base.in.ICoreNetCallback;
import com.ss.union.game.sdk.common.net.http.base.response.CoreNetResponse;
import com.ss.union.game.sdk.common.util.ActivityUtils;
import com.ss.union.game.sdk.common.util.DeviceUtils;
import com.ss.union.game.sdk.common.util.MainThreadExecutor;
import com.ss.union.game.sdk.common.util.SPUtils;
import com.ss.union.game.sdk.common.util.flow.FlowItem;
import com.ss.union.game.sdk.core.base.init.fragment.PrivacyPolicyFragment;

import org.json.JSONObject;

import app.config.GamePaths;
import app.protocol.ProtocolUrlManager;

/**
 * 游戏隐私政策显示处理
 */
public class PrivacyPolicyInitStep extends FlowItem {
    /**
     * isPrivacyAgreed reads this store group and key, and this class never writes to them.
     */
    private static final String GROUP_PRIVACY_CONFIG = "lg_init_config";
    private static final String KEY_IS_AGREE_PRIVACY_POLICY = "key_is_agree_privacy_policy";

    /**
     * finish() is posted to the main thread whether the call comes from the network callback, the
     * lifecycle callback or the dialog.
     */
    private void finishFlow() {
        MainThreadExecutor.post(new Runnable() {
            @Override
            public void run() {
                finish();
            }
        });
    }

    private boolean isPrivacyAgreed() {
        boolean result = false;
        // Any failure while reading the store is swallowed and treated as not agreed.
        try {
            SPUtils sp = SPUtils.getInstance(GROUP_PRIVACY_CONFIG);
            result = sp.getBoolean(KEY_IS_AGREE_PRIVACY_POLICY, false);
        } catch (Throwable ignore) {

        }
        return result;
    }

    @Override
    public void doIt() {
        // This only starts the request. The step finishes later, from one of the callbacks.
        requestPrivacyConfig();
    }

    private void requestPrivacyConfig() {
        CoreNetClient.post(GamePaths.PrivacyPaths.PRIVACY_PATH)
                .param("device_platform", "android")
                .param("package", DeviceUtils.getAppPackageName())
                .param("version_name", DeviceUtils.getVersionName())
                .param("version_code", DeviceUtils.getVersionCode())
                .api(new ICoreNetCallback<JSONObject, ACoreRequestPost>() {

                    @Override
                    public void onNetSuccess(ACoreRequestPost request, CoreNetResponse<JSONObject, ACoreRequestPost> response) {
                        super.onNetSuccess(request, response);
                        // Stays false if the response has no "data" object or parsing throws, so
                        // in those cases no dialog is shown.
                        boolean showWindow = false;
                        try {
                            JSONObject data = response.data.optJSONObject("data");
                            if (data != null) {
                                // optBoolean returns false when the field is missing.
                                showWindow = data.optBoolean("use_privacy_popup");
                                //保存各个协议链接
                                String userProtocolUrl = data.optString("user_protocol");
                                // optString returns an empty string for a missing field, and empty
                                // values are skipped so URLs stored earlier are kept.
                                if (!TextUtils.isEmpty(userProtocolUrl)) {
                                    ProtocolUrlManager.setUserProtocolUrl(userProtocolUrl);
                                }
                                String privacyProtocolUrl = data.optString("privacy_protocol");
                                if (!TextUtils.isEmpty(privacyProtocolUrl)) {
                                    ProtocolUrlManager.setPrivacyProtocolUrl(privacyProtocolUrl);
                                }
                                String identifyProtocolUrl = data.optString("identify_protocol");
                                if (!TextUtils.isEmpty(identifyProtocolUrl)) {
                                    ProtocolUrlManager.setIdentifyProtocolUrl(identifyProtocolUrl);
                                }
                            }
                        } catch (Throwable ignore) {
                        }
                        // The agreement is checked only after parsing, so the URLs are still
                        // stored when the user has already agreed.
                        if (isPrivacyAgreed()) {
                            finishFlow();
                        } else {
                            handlePrivacyDecision(showWindow);
                        }
                    }

                    @Override
                    public void onNetError(ACoreRequestPost request, CoreNetResponse<JSONObject, ACoreRequestPost> response) {
                        super.onNetError(request, response);
                        // On a network error the dialog is skipped and no protocol URLs are
                        // updated.
                        handlePrivacyDecision(false);
                    }
                });
    }

    private void waitForActivity() {
        ActivityUtils.registerActivityLifecycleCallbacks(new ActivityUtils.LifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle bundle) {
                super.onActivityCreated(activity, bundle);
                // The callback unregisters itself before showing, so one registration reacts to
                // only the first created activity.
                ActivityUtils.unregisterActivityLifecycleCallbacks(this);
                // The activity that was just created is not passed on. showPrivacyPolicy looks up
                // the top activity again and registers a new callback if that lookup is still
                // null.
                showPrivacyPolicy();
            }
        });
    }

    private void handlePrivacyDecision(boolean shouldAskPrivacyPolicy) {
        if (shouldAskPrivacyPolicy) {
            showPrivacyPolicy();
        } else {
            finishFlow();
        }
    }

    public void showPrivacyPolicy() {
        Activity topActivity = ActivityUtils.getTopActivity();
        if (topActivity == null) {
            waitForActivity();
        } else {
            MainThreadExecutor.post(new Runnable() {
                @Override
                public void run() {
                    // The step finishes only when the fragment calls onFinish, and until then the
                    // flow waits.
                    PrivacyPolicyFragment.show(new PrivacyPolicyFragment.Callback() {
                        @Override
                        public void onFinish() {
                            finishFlow();
                        }
                    });
                }
            });
        }
    }

    @Override
    public String toString() {
        return "PrivacyPolicyInit";
    }
}
