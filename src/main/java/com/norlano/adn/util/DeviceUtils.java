package com.norlano.adn.util;

import com.norlano.adn.appinfo.AppInfoManager;

public abstract class DeviceUtils {
    /**
     * A tablet's smallest side is at least 600dp.
     */
    public static boolean isTablet() {
        return AppInfoManager.getInstance().getContext().getResources().getConfiguration().smallestScreenWidthDp >= 600;
    }
}
