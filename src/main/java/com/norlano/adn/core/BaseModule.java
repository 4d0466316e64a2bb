/*
 * An empty abstract base class that declares no members.
 */
package com.norlano.adn.core;

public abstract class BaseModule
{
}
