package com.playgame.buyout.chapterad.bean;

/**
 * Stand-in for the host V app's description handed out by its ad core (an ad service that cannot
 * be had); AdCore fills it from the installed V app's package info.
 */
public class MmyAppInfo {
    private final String name;
    private final String versionName;
    private final int versionCode;

    public MmyAppInfo(String name, String versionName, int versionCode) {
        this.name = name;
        this.versionName = versionName;
        this.versionCode = versionCode;
    }

    public String getName() {
        return name;
    }

    public String getVersionName() {
        return versionName;
    }

    public int getVersionCode() {
        return versionCode;
    }
}
