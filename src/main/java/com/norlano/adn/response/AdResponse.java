package com.norlano.adn.response;

/**
 * An ad as the server answered it; AdUnitConfig is the one kind built here.
 */
public abstract class AdResponse {
}
