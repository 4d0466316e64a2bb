/*
 * Wraps an AdInfo as an ODCAd whose getters delegate to it on every call.
 */
package com.norlano.adn.request2;

import com.norlano.adn.ads.ODCAd;
import com.norlano.adn.ads.ODCAdFormat;
import com.norlano.adn.ads.ODCAdSize;
import com.norlano.adn.info.AdInfo;

public abstract class AdFactory {

    /**
     * adInfo must be non-null; each getter dereferences it when called, not at creation.
     */
    public static ODCAd toAd(final AdInfo adInfo) {

        return new ODCAd() {
            @Override
            public String getAdUnitId() {
                return adInfo.getAdUnitId();
            }

            @Override
            public ODCAdFormat getFormat() {
                return adInfo.getFormat();
            }


            @Override
            public double getRevenue() {
                return adInfo.getRevenue();
            }

            @Override
            public ODCAdSize getSize() {
                // Size is not stored per ad; it is whatever the ad's format reports.
                return adInfo.getFormat().getSize();
            }
        };
    }
}
