/*
 * Both steps reuse the same title, message and two buttons; only their texts and the confirming
 * flag change. agree stores consent in shared preferences, tells ProtocolUrlManager, closes the
 * dialog and then calls the callback. The protocol links open their pages from this fragment.
 * Every step shown and every click is logged as an event with no parameters.
 */
package com.ss.union.game.sdk.core.base.init.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.ss.union.game.sdk.common.dialog.BaseFragment;
import com.ss.union.game.sdk.common.mvp.BasePresenter;
import com.ss.union.game.sdk.common.util.ResourceUtils;
import com.ss.union.game.sdk.common.util.SPUtils;
import com.ss.union.game.sdk.common.util.ToastUtils;
import com.ss.union.game.sdk.common.util.logger.LogUtils;

import java.util.HashMap;

import app.event.EventLogger;
import app.protocol.ProtocolUrlManager;
import sdk.init.consent.PrivacyKeys;

/**
 * 隐私政策弹窗：同意后记录并结束；不同意时进入确认页，确认页可返回或仍不同意（提示后回到隐私页）。
 * 只有同意才会回调 onFinish。
 */
public class PrivacyPolicyFragment extends BaseFragment<PrivacyPolicyFragment.Callback, BasePresenter> {
    /**
     * Agreement is stored as true under this file and key; nothing here reads it back or writes
     * false.
     */
    private static final String SP_PRIVACY_CONFIG = "lg_init_config";
    private static final String KEY_IS_AGREE_PRIVACY_POLICY = "key_is_agree_privacy_policy";

    private TextView titleView;
    private TextView messageView;
    private View userProtocolView;
    private View privacyProtocolView;
    private TextView agreeView;
    private TextView disagreeView;
    /**
     * True while the confirm step (after a disagree) is shown.
     */
    private boolean confirming;
    /**
     * Counts disagree clicks on the privacy step over the dialog's life, only to pick the event
     * name: the first click logs CLICK_DISAGREE, every later one CLICK_DISAGREE_SECOND.
     */
    private int disagreeCount;

    public static void show(Callback callback) {
        PrivacyPolicyFragment fragment = new PrivacyPolicyFragment();
        fragment.setCallback(callback);
        fragment.showFragment();
    }

    @Override
    protected String getLayoutId() {
        return "lg_fragment_privacy_policy";
    }

    @Override
    protected boolean initArgument(Bundle bundle) {
        return true;
    }

    @Override
    protected void initView() {
        titleView = findViewById("lg_privacy_title");
        messageView = findViewById("lg_privacy_message");
        userProtocolView = findViewById("lg_privacy_user_protocol");
        privacyProtocolView = findViewById("lg_privacy_privacy_protocol");
        agreeView = findViewById("lg_privacy_agree");
        disagreeView = findViewById("lg_privacy_disagree");
    }

    @Override
    protected void initListener() {
        userProtocolView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ProtocolUrlManager.openUserProtocol(PrivacyPolicyFragment.this);
            }
        });
        privacyProtocolView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ProtocolUrlManager.openPrivacyProtocol(PrivacyPolicyFragment.this);
            }
        });
        agreeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // On the confirm step this button means return, so a click there never agrees.
                if (confirming) {
                    report(PrivacyKeys.CLICK_RETURN_PRIVACY);
                    showPrivacyStep();
                } else {
                    agree();
                }
            }
        });
        disagreeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Still disagreeing does not close the dialog; after the toast it goes back to the
                // privacy step, which logs PRIVACY_WINDOW_SHOW again.
                if (confirming) {
                    report(PrivacyKeys.CLICK_STILL_DISAGREE);
                    ToastUtils.getInstance().toast(ResourceUtils.getString("lg_privacy_toast"));
                    report(PrivacyKeys.TOAST_SHOW);
                    showPrivacyStep();
                } else {
                    disagreeCount++;
                    report(disagreeCount == 1 ? PrivacyKeys.CLICK_DISAGREE : PrivacyKeys.CLICK_DISAGREE_SECOND);
                    showConfirmStep();
                }
            }
        });
    }

    @Override
    protected void initData() {
        // PRIVACY_SHOW is logged once per opening, while showPrivacyStep logs PRIVACY_WINDOW_SHOW
        // every time the privacy step appears.
        report(PrivacyKeys.PRIVACY_SHOW);
        showPrivacyStep();
    }

    private void agree() {
        LogUtils.log("privacy policy agreed");
        report(PrivacyKeys.CLICK_AGREE);
        // Consent is saved before the dialog closes, so it is already stored when onFinish runs.
        SPUtils.getInstance(SP_PRIVACY_CONFIG).put(KEY_IS_AGREE_PRIVACY_POLICY, true);
        ProtocolUrlManager.setAgreed(true);
        back();
        // A null callback is allowed; consent is still stored.
        if (getCallback() != null) {
            getCallback().onFinish();
        }
    }

    private void showPrivacyStep() {
        // Clearing the flag first makes the shared buttons act as agree and disagree again.
        confirming = false;
        titleView.setText(ResourceUtils.getString("lg_privacy_title"));
        messageView.setText(ResourceUtils.getString("lg_privacy_message"));
        agreeView.setText(ResourceUtils.getString("lg_privacy_agree"));
        disagreeView.setText(ResourceUtils.getString("lg_privacy_disagree"));
        report(PrivacyKeys.PRIVACY_WINDOW_SHOW);
    }

    private void showConfirmStep() {
        confirming = true;
        titleView.setText(ResourceUtils.getString("lg_privacy_confirm_title"));
        messageView.setText(ResourceUtils.getString("lg_privacy_confirm_message"));
        agreeView.setText(ResourceUtils.getString("lg_privacy_return"));
        disagreeView.setText(ResourceUtils.getString("lg_privacy_still_disagree"));
        report(PrivacyKeys.CONFIRM_SHOW);
    }

    private static void report(String event) {
        EventLogger.logEvent(event, new HashMap<String, String>());
    }

    public interface Callback {
        void onFinish();
    }
}
