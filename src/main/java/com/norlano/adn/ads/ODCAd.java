package com.norlano.adn.ads;

/**
 * A loaded ad as the app sees it.
 */
public interface ODCAd
{
    String getAdUnitId();

    ODCAdFormat getFormat();

    double getRevenue();

    ODCAdSize getSize();
}
