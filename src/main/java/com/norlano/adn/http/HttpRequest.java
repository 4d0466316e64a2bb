package com.norlano.adn.http;

/**
 * A request that NetworkClient tries a second time after a connection failure, unless retries are
 * disabled.
 */
public class HttpRequest extends BaseHttpRequest {
    public boolean retryEnabled = true;

    public HttpRequest(String url, HttpMethod method, byte[] body) {
        super(url, method, body);
    }

    public void setRetryEnabled(boolean retryEnabled) {
        this.retryEnabled = retryEnabled;
    }
}
