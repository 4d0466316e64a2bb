package com.norlano.adn.report;

import com.norlano.adn.param.ParamTarget;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Named values reported with an ad event, such as a click.
 */
public class AdData implements ParamTarget {
    public final Map<String, Object> values = new LinkedHashMap<>();

    @Override
    public void setValue(String key, Object value) {
        values.put(key, value);
    }
}
