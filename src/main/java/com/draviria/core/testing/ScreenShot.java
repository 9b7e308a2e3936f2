package com.draviria.core.testing;

import com.badlogic.gdx.utils.Array;

/**
 * Names of the widgets laid out while an automated test runs, for the test to take screenshots
 * of. Each name is listed once.
 */
public class ScreenShot {

    private static final Array<String> screenShotWidgetList = new Array<String>();

    public static synchronized void addToScreenShotWidgetList(String widgetName) {
        if (widgetName != null && !screenShotWidgetList.contains(widgetName, false)) {
            screenShotWidgetList.add(widgetName);
        }
    }

    public static synchronized Array<String> getScreenShotWidgetList() {
        return new Array<String>(screenShotWidgetList);
    }
}
