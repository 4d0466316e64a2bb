package com.norlano.adn.request;

import java.io.File;

/**
 * Listener taking an object or a string together with a {@link Callback}.
 */
public interface ResponseListener
{
    void onResponse(Object response, Callback callback);

    void onResponseError(String message, Callback callback);

    interface Callback
    {
        /**
         * Reports failure with a fallback value, an HTTP status code and the causing exception.
         */
        void onFailed(Object fallback, int httpStatus, Exception cause);

        void onFileReady(File file, Object metadata);
    }
}
