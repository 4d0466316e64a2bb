package com.norlano.adn.config;

import java.util.Map;

/**
 * Named thresholds of an ad unit: the default, unless the extra values name another.
 */
public abstract class ThresholdProvider {
    public static long getThreshold(String name, String adUnitId, long defaultValue, Map<String, ?> extra) {
        Object value = extra != null ? extra.get(name) : null;
        return value instanceof Number ? ((Number) value).longValue() : defaultValue;
    }
}
