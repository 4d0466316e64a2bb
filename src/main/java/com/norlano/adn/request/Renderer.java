/*
 * A marker interface that declares no methods.
 */
package com.norlano.adn.request;

public interface Renderer {}
