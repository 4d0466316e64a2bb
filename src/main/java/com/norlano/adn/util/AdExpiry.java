package com.norlano.adn.util;

import com.norlano.adn.model.AdUnitConfig;

public abstract class AdExpiry {
    /**
     * A loaded ad stays valid for its ttl after the load.
     */
    public static boolean isExpired(AdUnitConfig config, long loadTimeMillis) {
        return System.currentTimeMillis() - loadTimeMillis > config.getTtl();
    }
}
