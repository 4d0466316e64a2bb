package com.norlano.adn.network;

import com.norlano.adn.http.BaseHttpRequest;
import com.norlano.adn.http.HttpResponse;

/**
 * Called on NetworkClient's thread: onResponse for any HTTP status, onFailure when no response came.
 */
public interface NetworkCallback {
    void onResponse(BaseHttpRequest request, HttpResponse response);

    void onFailure(BaseHttpRequest request, Exception exception);
}
