/*
 * Collects basic facts about the host game into an ordered list of titled ReportItems for the
 * environment-check tool: name, package, version, channel, a signature value and the target and
 * minimum SDK levels. The single instance gathers these in its constructor on the first
 * getInstance call. Every addItem call is ignored while the env-check flag in the app config is
 * off, so values added then are dropped.
 */
package app.debug.report;

import com.ss.union.game.sdk.common.util.DeviceUtils;
import com.ss.union.game.sdk.common.util.GlobalApplicationUtils;

import app.settings.SdkConfigLoader;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class GameInfoReport{
        /**
         * Kept in insertion order; getItems returns this same list, not a copy.
         */
        private List<ReportItem> items = new ArrayList<>();

        public List<ReportItem> getItems() {
            return items;
        }

        // Adds the value to an existing item with the same title, or creates a new item
        public void addItem(String title, String value) {
            if (!isReportEnabled()) return;
            ReportItem item = new ReportItem(title);
            // contains uses ReportItem.equals, which compares names only, so it finds an item with
            // the same title and the loop merges the value into it. For example, adding ("A","1")
            // then ("A","2") leaves one item A holding 1 and 2, and adding ("A","1") again changes
            // nothing because the values form a set.
            if (items.contains(item)) {
                Iterator<ReportItem> iterator = items.iterator();
                while (iterator.hasNext()) {
                    ReportItem next = iterator.next();
                    if (next.name.equals(title)) {
                        next.addValue(value);
                        break;
                    }
                }
            } else {
                item.addValue(value);
                items.add(item);
            }
        }

        public ReportItem findItem(String title) {
            Iterator<ReportItem> iterator = items.iterator();
            while (iterator.hasNext()) {
                ReportItem next = iterator.next();
                if (next.name.equals(title)) {
                    return next;
                }
            }
            // Returns null, not an empty item, when no title matches.
            return null;
        }

        private static class GameInfoHolder {
            static GameInfoReport instance = new GameInfoReport();
        }

        public static GameInfoReport getInstance() {
            return GameInfoHolder.instance;
        }

        private GameInfoReport() {
            collectGameInfo();
        }

        private void collectGameInfo() {
            if (!isReportEnabled()) return;
            addItem("游戏名称", SdkConfigLoader.AppInfoConfig.getName());
            addItem("游戏包名", GlobalApplicationUtils.getContext().getPackageName());
            addItem("游戏版本", DeviceUtils.getVersionName());
            addItem("渠道", SdkConfigLoader.AppInfoConfig.getChannel());
            addItem("MD5", DeviceUtils.appSign());
            addItem("targetSdkVersion", DeviceUtils.appTargetSdkVersion());
            addItem("minSdkVersion", DeviceUtils.appMinSdkVersion());
        }

        private boolean isReportEnabled(){
            return SdkConfigLoader.AppInfoConfig.isEnvCheckEnabled();
        }
}
