/*
 * Outcome callback for ad requests; AdRequestManager passes onSuccess a non-empty list of
 * Pair(ODCAd, AdUnitConfig).
 */
package com.norlano.adn.request2;

import java.util.List;

public interface AdRequestListener {
    void onSuccess(List ads);
    void onError(AdInternalError error);
}
