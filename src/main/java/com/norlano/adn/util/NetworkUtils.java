package com.norlano.adn.util;

import android.content.Context;
import android.telephony.TelephonyManager;

import com.norlano.adn.appinfo.AppInfoManager;

public abstract class NetworkUtils {
    /**
     * TelephonyManager's data network type, or null without telephony or without the permission to
     * read it.
     */
    public static Integer getCellNetworkType() {
        TelephonyManager tm = (TelephonyManager) AppInfoManager.getInstance().getContext().getSystemService(Context.TELEPHONY_SERVICE);
        if (tm == null) {
            return null;
        }
        try {
            return tm.getDataNetworkType();
        } catch (SecurityException e) {
            return null;
        }
    }
}
