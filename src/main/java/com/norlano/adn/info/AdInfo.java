package com.norlano.adn.info;

import com.norlano.adn.ads.ODCAdFormat;

/**
 * What an ad tells about itself: its unit, format and revenue.
 */
public interface AdInfo {
    String getAdUnitId();

    ODCAdFormat getFormat();

    double getRevenue();
}
