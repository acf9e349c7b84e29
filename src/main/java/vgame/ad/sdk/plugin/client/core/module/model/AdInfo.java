/*
 * Parses one ad's JSON record into a Serializable value object with getters and setters. The
 * constructor reads flat strings with optString and reads nested values (icon, stat, apk, banner,
 * trailer, cover) only when those objects exist. It builds the permission and feedback-reason
 * lists and records whether the V app is installed at parse time. Derived queries report whether a
 * video exists and its orientation. Getters hand out the stored lists themselves, so callers share
 * and can change them.
 */
package vgame.ad.sdk.plugin.client.core.module.model;

import android.text.TextUtils;

import com.ss.union.game.sdk.v.core.keepalive.VPackageUtils;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 广告参数
 */

public class AdInfo implements Serializable {
    //广告id
    private String id;
    private String applicationId;
    //游戏icon
    private String iconUrl;
    //游戏名称
    private String name;
    //游戏评分
    private String score;
    //游戏介绍
    private String intro;
    //开发者id
    private String developerId;
    //开发者名称
    private String developerName;
    //游戏版本
    private String versionName;
    //权限信息
    private ArrayList<Permission> permissions = new ArrayList<>();
    //隐私政策
    private String privacyPolicyUrl;
    //banner图
    private String bannerUrl;
    //视频
    private String videoUrl;
    //视频宽
    private int videoWidth;
    //视频高
    private int videoHeight;
    //视频封面图
    private String coverUrl;
    //是否展示遮罩
    private boolean showMask;
    //反馈列表
    private ArrayList<String> feedbackReasons = new ArrayList<>();

    //分享链接
    private String shareUrl;

    //跳转链接
    private String schemaUrl;

    /**
     * Not read from JSON; only setExtraInfo assigns it, so it stays null after parsing.
     */
    private String extraInfo;

    /**
     * Captured once when the constructor runs; later installs or removals show up only through
     * setVAppInstalled.
     */
    private boolean vAppInstalled;

    /**
     * With null data, every field keeps its Java default: strings null, video sizes 0, showMask
     * false and both lists empty. The built-in feedback reasons are added only inside this branch.
     */
    public AdInfo(JSONObject data) { //parse
        if (data != null) {
            // optString gives "" for a missing key, so absent top-level strings become "", not
            // null. Fields read from a missing nested object stay null; for example, no "icon"
            // object leaves iconUrl null.
            this.id = data.optString("id");
            this.applicationId = data.optString("application_id");

            JSONObject icon = data.optJSONObject("icon");
            if (icon != null) {
                this.iconUrl = icon.optString("url");
            }

            this.name = data.optString("name");
            JSONObject stat = data.optJSONObject("stat");
            if (stat != null) {
                this.score = stat.optString("score");
            }
            this.intro = data.optString("intro");
            this.developerId = data.optString("developer_id");
            this.developerName = data.optString("developer_name");
            JSONObject apk = data.optJSONObject("apk");
            if (apk != null) {
                this.versionName = apk.optString("version_name");
            }

            JSONArray permissions = data.optJSONArray("permissions");
            // Array entries that are not JSON objects are skipped, and a missing label or
            // description becomes "".
            if (permissions != null && permissions.length() > 0) {
                for (int i = 0; i < permissions.length(); i++) {
                    JSONObject permission = permissions.optJSONObject(i);
                    if (permission != null) {
                        String label = permission.optString("label");
                        String description = permission.optString("description");
                        this.permissions.add(new Permission(label, description));
                    }
                }
            }

            this.privacyPolicyUrl = data.optString("privacy_policy_url");

            JSONObject banner = data.optJSONObject("banner");
            if (banner != null) {
                this.bannerUrl = banner.optString("url");
            }

            JSONObject trailer = data.optJSONObject("trailer");
            if (trailer != null) {
                this.videoUrl = trailer.optString("video_url");
                // optInt gives 0 for an absent or non-numeric width or height, and isLandscape
                // treats such sizes as landscape.
                this.videoWidth = trailer.optInt("width");
                this.videoHeight = trailer.optInt("height");

                JSONObject cover = trailer.optJSONObject("cover");
                if (cover != null) {
                    this.coverUrl = cover.optString("url");
                }
            }

            // Defaults to true when the key is absent, unlike the false left by null data.
            this.showMask = data.optBoolean("is_show_mask", true);

            JSONObject feedBack = data.optJSONObject("feed_back");
            if (feedBack != null) {
                // Reasons from "list" come first, and those from "report_ad" are appended after
                // them; duplicates are kept.
                JSONArray list = feedBack.optJSONArray("list");
                if (list != null && list.length() > 0) {
                    for (int i = 0; i < list.length(); i++) {
                        String reason = list.optString(i);
                        this.feedbackReasons.add(reason);
                    }
                }
                JSONArray reportAd = feedBack.optJSONArray("report_ad");
                if (reportAd != null && reportAd.length() > 0) {
                    for (int i = 0; i < reportAd.length(); i++) {
                        String reason = reportAd.optString(i);
                        this.feedbackReasons.add(reason);
                    }
                }
            }
            // When neither array supplied a reason, including when "feed_back" is missing, nine
            // built-in labels are used. Parsed non-null data therefore always has a non-empty
            // reason list.
            if (feedbackReasons.size() <= 0) {
                feedbackReasons.add("无法关闭");
                feedbackReasons.add("内容无法正常展示（卡顿、黑白屏）");
                feedbackReasons.add("不感兴趣");
                feedbackReasons.add("虚假欺诈");
                feedbackReasons.add("低俗色情");
                feedbackReasons.add("违法违规");
                feedbackReasons.add("疑似抄袭");
                feedbackReasons.add("诱导点击");
                feedbackReasons.add("其他建议");
            }
            this.shareUrl = data.optString("share_url");
            this.schemaUrl = data.optString("schema_url");

            vAppInstalled = VPackageUtils.isInstallVApp();
        }
    }


    /**
     * True only when videoUrl is non-null and non-empty; a trailer without "video_url" gives "",
     * so the result is false.
     */
    public boolean hasVideo() {
        return !TextUtils.isEmpty(videoUrl);
    }

    /**
     * Only strictly taller than wide counts as portrait, so exactly one of isPortrait and
     * isLandscape is true. Equal sizes, including 0x0 when no trailer was parsed, count as
     * landscape. Example: 720x1280 is portrait; 1280x720 and 1080x1080 are landscape.
     */
    public boolean isPortrait() {
        return videoWidth < videoHeight;
    }

    public boolean isLandscape() {
        return videoWidth >= videoHeight;
    }

    //Getter and Setter

    public String getId() {
        return id;
    }

    public String getApplicationId() {
        return applicationId;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public String getName() {
        return name;
    }

    public String getScore() {
        return score;
    }

    public String getIntro() {
        return intro;
    }

    public String getDeveloperId() {
        return developerId;
    }

    public String getDeveloperName() {
        return developerName;
    }

    public String getVersionName() {
        return versionName;
    }

    /**
     * Returns the live list, not a copy; a caller's additions change this AdInfo.
     */
    public ArrayList<Permission> getPermissions() {
        return permissions;
    }

    public String getPrivacyPolicyUrl() {
        return privacyPolicyUrl;
    }

    public String getBannerUrl() {
        return bannerUrl;
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    public int getVideoWidth() {
        return videoWidth;
    }

    public int getVideoHeight() {
        return videoHeight;
    }

    public String getCoverUrl() {
        return coverUrl;
    }

    public boolean isShowMask() {
        return showMask;
    }

    /**
     * Also the live list, and setFeedbackReasons can replace it wholesale.
     */
    public ArrayList<String> getFeedbackReasons() {
        return feedbackReasons;
    }

    public String getShareUrl() {
        return shareUrl;
    }

    public String getSchemaUrl() {
        return schemaUrl;
    }

    public boolean isVAppInstalled() {
        return vAppInstalled;
    }

    public String getExtraInfo() {
        return extraInfo;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setApplicationId(String applicationId) {
        this.applicationId = applicationId;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setScore(String score) {
        this.score = score;
    }

    public void setIntro(String intro) {
        this.intro = intro;
    }

    public void setDeveloperId(String developerId) {
        this.developerId = developerId;
    }

    public void setDeveloperName(String developerName) {
        this.developerName = developerName;
    }

    public void setVersionName(String versionName) {
        this.versionName = versionName;
    }

    public void setPrivacyPolicyUrl(String privacyPolicyUrl) {
        this.privacyPolicyUrl = privacyPolicyUrl;
    }

    public void setBannerUrl(String bannerUrl) {
        this.bannerUrl = bannerUrl;
    }

    public void setVideoUrl(String videoUrl) {
        this.videoUrl = videoUrl;
    }

    public void setCoverUrl(String coverUrl) {
        this.coverUrl = coverUrl;
    }

    public void setShareUrl(String shareUrl) {
        this.shareUrl = shareUrl;
    }

    public void setSchemaUrl(String schemaUrl) {
        this.schemaUrl = schemaUrl;
    }

    public void setExtraInfo(String extraInfo) {
        this.extraInfo = extraInfo;
    }

    /**
     * Replaces the list reference; the parsed list is discarded, not merged.
     */
    public void setPermissions(ArrayList<Permission> permissions) {
        this.permissions = permissions;
    }

    public void setVideoHeight(int videoHeight) {
        this.videoHeight = videoHeight;
    }

    public void setVideoWidth(int videoWidth) {
        this.videoWidth = videoWidth;
    }

    public void setFeedbackReasons(ArrayList<String> feedbackReasons) {
        this.feedbackReasons = feedbackReasons;
    }

    public void setShowMask(boolean showMask) {
        this.showMask = showMask;
    }

    /**
     * Overrides the install state captured during parsing.
     */
    public void setVAppInstalled(boolean vAppInstalled) {
        this.vAppInstalled = vAppInstalled;
    }
}
