/*
 * An error as a category code and message, as built by AdErrors, convertible into the public
 * ODCAdError.
 */
package com.norlano.adn.request2;

import com.norlano.adn.ads.ODCAdError;

public class AdInternalError {

    public final int errorCode;
    public final String errorMsg;

    public AdInternalError(int errorCode, String errorMsg) {
        this.errorCode = errorCode;
        this.errorMsg = errorMsg;
    }

    public ODCAdError toAdError() {
        return new ODCAdError(errorCode, errorMsg);
    }

    @Override
    public String toString() {
        // For example AdErrors.AD_NO_FILL prints as AdInternalError{errorCode=1, errorMsg='Ad No
        // Fill'}.
        return "AdInternalError{" +
                "errorCode=" + errorCode +
                ", errorMsg='" + errorMsg + '\'' +
                '}';
    }
}
