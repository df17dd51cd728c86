/*
 * Wraps Analytics global logging with fixed event names for unlocks, applies, home and startup
 * screens, category tabs and the upgrade-retain prompt. The methods hold no state and work in two
 * forms. Some call logEventGlobal with a name, often built by prefixing the argument. Others call
 * logEventWithValueGlobal with a fixed name and the argument as the value, sometimes prefixed. For
 * example, trackApply("x") logs the event "apply_x", while trackApplyTheme("x") logs "apply_theme"
 * with the value "apply_x". A null argument in the prefixed forms is joined by Java string
 * concatenation as the text "null".
 */
package app.ads2;

import analytics.Analytics;

public class EventTracker {


    public static void trackSaveDiy() {
        Analytics.logEventGlobal("save_diy");
    }
    public static void trackFailUnlock(String value) {
        Analytics.logEventWithValueGlobal("fail_unlock", value);
    }
    public static void trackSuccessUnlock(String value) {
        Analytics.logEventWithValueGlobal("success_unlock", value);
    }
    public static void trackMainClick(String value) {
        // The event name stays fixed; only the value carries the clicked item, with the prefix
        // "click_".
        Analytics.logEventWithValueGlobal("main_click", "click_" + value);
    }
    public static void trackSuccessUnlockFor(String value) {
        // The name is built as "unlock_" plus the value, not from "success_unlock".
        Analytics.logEventGlobal("unlock_" + value);
    }
    public static void trackFailUnlockFor(String value) {
        // The failure counterpart of trackSuccessUnlockFor, named "fail_unlock_" plus the value.
        Analytics.logEventGlobal("fail_unlock_" + value);
    }
    public static void trackApply(String value) {
        Analytics.logEventGlobal("apply_" + value);
    }
    public static void trackApplyTheme(String value) {
        Analytics.logEventWithValueGlobal("apply_theme", "apply_" + value);
    }
    // 启动页
    public static void trackEnterStartup() {
        Analytics.logEventGlobal("enter_startup");
    }
    public static void trackClickStart() {
        Analytics.logEventGlobal("click_start");
    }

    public static void trackEnterHome() {
        Analytics.logEventGlobal("enter_home");
    }


    public static void trackCategoryHotEnter() {
        Analytics.logEventGlobal("enter_hot");
    }
    public static void trackCategoryHotClick() {
        Analytics.logEventGlobal("click_hot");
    }


    public static void trackCategoryNewEnter() {
        Analytics.logEventGlobal("enter_new");
    }
    public static void trackCategoryNewClick() {
        Analytics.logEventGlobal("click_new");
    }

    public static void trackCategoryDiyClick() {
        Analytics.logEventGlobal("click_diy");
    }

    public static void trackCategoryTopEnter() {
        Analytics.logEventGlobal("enter_top");
    }

    public static void trackCategoryTopClick() {
        Analytics.logEventGlobal("click_top");
    }

    public static void trackUpgradeRetainShow() {
        // The show and click methods share one event name and differ only in the value.
        Analytics.logEventWithValueGlobal("upgrade_retain", "show");
    }

    public static void trackUpgradeRetainClick() {
        Analytics.logEventWithValueGlobal("upgrade_retain", "click");
    }

}
