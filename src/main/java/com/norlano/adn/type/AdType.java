package com.norlano.adn.type;

/**
 * The kind of fullscreen ad a campaign is loaded as.
 */
public enum AdType {
    UNIFIED_INTERSTITIAL_FULLSCREEN,
    REWARDVIDEOAD
}
