package com.norlano.adn.session;

/**
 * The session an ad request belongs to; it carries nothing yet.
 */
public class AdSession {
}
