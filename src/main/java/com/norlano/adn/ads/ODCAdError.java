package com.norlano.adn.ads;

/**
 * An error reported to the app; code is one of the AdErrors.AD_ERROR_* categories.
 */
public class ODCAdError
{
    public final int code;
    public final String message;

    public ODCAdError(int code, String message)
    {
        this.code = code;
        this.message = message;
    }

    @Override
    public String toString()
    {
        return "ODCAdError{code=" + code + ", message='" + message + "'}";
    }
}
