package com.norlano.adn.network;

import com.norlano.adn.http.HttpRequest;
import com.norlano.adn.http.HttpResponse;

/**
 * Called on NetworkClient's thread: onSuccess for a 2xx status; onFailure with the status and a
 * null exception otherwise, or with -1 and the exception when no response came.
 */
public interface ResponseCallback {
    void onSuccess(HttpRequest request, HttpResponse response);

    void onFailure(HttpRequest request, int code, Exception exception);
}
