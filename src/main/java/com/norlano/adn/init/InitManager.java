package com.norlano.adn.init;

import android.content.Context;
import android.text.TextUtils;

import com.norlano.adn.appinfo.AppInfoManager;
import com.norlano.adn.request2.AdErrors;
import com.norlano.adn.request2.AdInternalError;

/**
 * The SDK's init call, which an app makes once with its context and app id before loading ads.
 */
public class InitManager {
    private static final InitManager instance = new InitManager();

    private AdInternalError initError = AdErrors.NOT_INITIALIZED;

    public static InitManager getInstance() {
        return instance;
    }

    /**
     * Fills AppInfoManager; an empty app id leaves the SDK unusable with NO_APP_ID.
     */
    public void init(Context context, String appId) {
        if (TextUtils.isEmpty(appId)) {
            initError = AdErrors.NO_APP_ID;
            return;
        }
        AppInfoManager.getInstance().init(context, appId);
        initError = null;
    }

    /**
     * NOT_INITIALIZED before init, NO_APP_ID after an init with an empty app id, else null.
     */
    public AdInternalError getInitError() {
        return initError;
    }

    /**
     * No call sets a manual config, so authority_info's manual_config goes out as null.
     */
    public String getManualConfig() {
        return null;
    }
}
