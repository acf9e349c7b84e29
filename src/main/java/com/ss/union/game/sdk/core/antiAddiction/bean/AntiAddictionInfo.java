/*
 * Plain mutable holder for anti-addiction data. Its defaults mean nothing is known yet: id is ""
 * rather than null and the flags are false. toString lists every field for logging.
 */
package com.ss.union.game.sdk.core.antiAddiction.bean;

/**
 * Anti-addiction state of an account or a device. remainTime is in seconds, -1 while unknown;
 * serverTime is in seconds.
 */
public class AntiAddictionInfo {
    public String id = "";
    public int remainTime = -1;
    public boolean isHoliday = false;
    public boolean isInMinorLimit = false;
    public long serverTime = 0L;

    @Override
    public String toString() {
        return "AntiAddictionInfo{id=" + id + ", remainTime=" + remainTime + ", isHoliday=" + isHoliday
                + ", isInMinorLimit=" + isInMinorLimit + ", serverTime=" + serverTime + "}";
    }
}
