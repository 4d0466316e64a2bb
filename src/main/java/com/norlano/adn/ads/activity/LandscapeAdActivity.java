package com.norlano.adn.ads.activity;

/**
 * The ad activity that the manifest locks to landscape.
 */
public class LandscapeAdActivity extends AdActivity {
}
