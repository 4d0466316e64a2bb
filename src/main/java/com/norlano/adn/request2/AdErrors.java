/*
 * Table of ad errors. Six category codes (1 to 6) classify the errors built here; four-digit
 * internal codes grouped by category (3000s server, 4000s config, 5000s life cycle, 6000s user
 * restriction) are turned by fromCodeWithMessage into AdInternalError values whose errorCode is
 * the category, not the internal code. Fixed conditions map to shared static instances, while
 * cases that carry detail build a new instance with the message appended. fromException does the
 * same for network failures, classing each by exception type.
 */
package com.norlano.adn.request2;

import android.text.TextUtils;

import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

import javax.net.ssl.SSLHandshakeException;

public abstract class AdErrors {

    /**
     * Category codes: these are the values that end up in AdInternalError.errorCode.
     */
    public static final int AD_ERROR_NO_FILL = 1;
    public static final int AD_ERROR_NETWORK = 2;
    public static final int AD_ERROR_INTERNAL = 3;
    public static final int AD_ERROR_CONFIG = 4;
    public static final int AD_ERROR_LIFE_CYCLE = 5;
    public static final int AD_ERROR_USER_RESTRICTED = 6;

    //   ********************************* Internal Error Code *****************************************

    public static final AdInternalError UNKNOWN_ERROR = new AdInternalError(AD_ERROR_CONFIG, "Unknown Error");

    // Server
    public static final int SERVER_ERROR_HTTP_CODE = 3000;
    public static final int SERVER_ERROR_INVALID_RESPONSE = 3001;

    // Config
    public static final int CONFIG_ERROR_NOT_INITIALIZED = 4000;
    public static final int CONFIG_ERROR_ALREADY_INITIALIZING = 4001;
    public static final int CONFIG_ERROR_NOT_SUPPORT_REGION = 4002;
    public static final int CONFIG_ERROR_NO_APP_ID = 4003;
    public static final int CONFIG_ERROR_NO_AD_UNIT_ID = 4004;

    /**
     * Shared instances are returned as is by fromCodeWithMessage, so each lookup of a fixed code
     * yields the same object.
     */
    public static final AdInternalError NOT_INITIALIZED = new AdInternalError(AD_ERROR_CONFIG, "Not Initialized");

    public static final AdInternalError ALREADY_INITIALIZING = new AdInternalError(AD_ERROR_CONFIG, "Initializing or Already Initialized");

    public static final AdInternalError NO_APP_ID = new AdInternalError(AD_ERROR_CONFIG, "No APPID");

    public static final AdInternalError NO_AD_UNIT_ID = new AdInternalError(AD_ERROR_CONFIG, "No Ad Unit ID");


    // No fill
    public static final AdInternalError AD_NO_FILL = new AdInternalError(AD_ERROR_NO_FILL, "Ad No Fill");

    // Life cycle
    public static final int LIFE_CYCLE_ERROR_LOAD_FIRST = 5000;
    public static final int LIFE_CYCLE_ERROR_SHOWN = 5001;
    public static final int LIFE_CYCLE_ERROR_EXPIRED = 5002;

    public static final AdInternalError LOAD_AD_FIRST = new AdInternalError(AD_ERROR_LIFE_CYCLE, "Load Ad First");

    public static final AdInternalError AD_ALREADY_SHOWN = new AdInternalError(AD_ERROR_LIFE_CYCLE, "Ad Has Been Shown");

    public static final AdInternalError AD_EXPIRED = new AdInternalError(AD_ERROR_LIFE_CYCLE, "Ad Has Expired");

    // User restricted
    public static final int USER_RESTRICTED_AGE = 6000;
    public static final int USER_RESTRICTED_CONSENT = 6001;
    public static final int USER_RESTRICTED_REJECTED = 6002;

    public static final AdInternalError AGE_RESTRICTED = new AdInternalError(AD_ERROR_USER_RESTRICTED, "Age Restricted");

    public static final AdInternalError USER_NO_CONSENT = new AdInternalError(AD_ERROR_USER_RESTRICTED, "User Not Consent Device Info");

    public static final AdInternalError USER_REJECTED_SDK = new AdInternalError(AD_ERROR_USER_RESTRICTED, "User Rejected ODC SDK");

    /**
     * Equivalent to passing a null message; for the server codes and 4002 that message is appended
     * as the text "null".
     */
    public static AdInternalError fromCode(int code) {
        return fromCodeWithMessage(code, null);
    }

    public static AdInternalError fromCodeWithMessage(int code, String message) {

        AdInternalError error;
        // Example: fromCode(5001) returns AD_ALREADY_SHOWN, errorCode 5, message "Ad Has Been
        // Shown"; the 5001 itself is not kept.
        switch (code) {
            case SERVER_ERROR_HTTP_CODE: {
                // With message "503" this yields category 3 and "Server Error - Http Code 503".
                error = new AdInternalError(AdErrors.AD_ERROR_INTERNAL, "Server Error - Http Code " + message);
                break;
            }

            case SERVER_ERROR_INVALID_RESPONSE: {
                error = new AdInternalError(AdErrors.AD_ERROR_INTERNAL, "Server Error - Invalid Data " + message);
                break;
            }

            case CONFIG_ERROR_NOT_INITIALIZED: {
                error = NOT_INITIALIZED;
                break;
            }

            case CONFIG_ERROR_ALREADY_INITIALIZING: {
                error = ALREADY_INITIALIZING;
                break;
            }

            case CONFIG_ERROR_NOT_SUPPORT_REGION: {
                // A new instance, unlike the other config codes, so the detail can be carried.
                error = new AdInternalError(AD_ERROR_CONFIG, "Not Support Region - code " + message);
                break;
            }

            case CONFIG_ERROR_NO_APP_ID: {
                error = NO_APP_ID;
                break;
            }

            case CONFIG_ERROR_NO_AD_UNIT_ID: {
                error = NO_AD_UNIT_ID;
                break;
            }

            case LIFE_CYCLE_ERROR_LOAD_FIRST: {
                error = LOAD_AD_FIRST;
                break;
            }

            case LIFE_CYCLE_ERROR_SHOWN: {
                error = AD_ALREADY_SHOWN;
                break;
            }

            case LIFE_CYCLE_ERROR_EXPIRED: {
                error = AD_EXPIRED;
                break;
            }

            case USER_RESTRICTED_AGE: {
                error = AGE_RESTRICTED;
                break;
            }

            case USER_RESTRICTED_CONSENT: {
                error = USER_NO_CONSENT;
                break;
            }

            case USER_RESTRICTED_REJECTED: {
                error = USER_REJECTED_SDK;
                break;
            }

            // The no-fill category code is also accepted as an input code; AdRequestManager passes
            // it with the server's ret value as the message.
            case AdErrors.AD_ERROR_NO_FILL: {

                // A null or empty message returns the shared AD_NO_FILL; otherwise, for ret 5 say,
                // a new error "Ad No Fill - 5" with the same category 1.
                error = TextUtils.isEmpty(message) ? AdErrors.AD_NO_FILL : new AdInternalError(AD_ERROR_NO_FILL, "Ad No Fill - " + message);
                break;
            }

            default: {
                // Every code not matched above, including category codes 2 to 6, ends up as
                // UNKNOWN_ERROR.
                error = UNKNOWN_ERROR;
                break;
            }
        }

        return error;
    }

    /**
     * All results use category 2; the checks run in order and the first matching exception type
     * decides the message. exception must be non-null, since the last branch calls getMessage on
     * it.
     */
    public static AdInternalError fromException(Exception exception) {
        String errorMessage;
        if (exception instanceof SocketTimeoutException) {
            errorMessage = "Network Error - Timeout";
        }  else if (exception instanceof UnknownHostException) {
            errorMessage = "Network Error - Unknown Host";
        }  else if (exception instanceof ConnectException) {
            errorMessage = "Network Error - No Connect";
        }  else if (exception instanceof SSLHandshakeException) {
            errorMessage = "Network Error - SSL Connect";
        } else {
            // Other exception types keep their own message, which reads "null" when the exception
            // has none.
            errorMessage = "Network Error - Unknown : " + exception.getMessage();
        }

        return new AdInternalError(AD_ERROR_NETWORK, errorMessage);
    }
}
