package com.norlano.adn.ads.activity;

/**
 * The ad activity that the manifest locks to portrait.
 */
public class PortraitAdActivity extends AdActivity {
}
