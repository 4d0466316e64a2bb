package com.norlano.adn.config;

import android.content.Context;

import com.norlano.adn.model.AdUnitConfig;
import com.norlano.adn.type.AdType;

import java.util.HashSet;
import java.util.Set;

/**
 * Creates the creative controller of an ad whose type has been registered.
 */
public class ControllerFactory {
    private static final ControllerFactory instance = new ControllerFactory();
    private final Set<AdType> types = new HashSet<>();

    public static ControllerFactory getInstance() {
        return instance;
    }

    public synchronized void register(AdType type) {
        types.add(type);
    }

    /**
     * Null when the ad's type is not registered.
     */
    public synchronized CreativeController create(Context context, AdUnitConfig config, boolean orientationMatches) {
        if (!types.contains(config.getAdType())) {
            return null;
        }
        return new CreativeController(context, config, orientationMatches);
    }
}
