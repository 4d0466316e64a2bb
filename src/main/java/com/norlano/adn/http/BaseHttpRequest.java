package com.norlano.adn.http;

/**
 * A request NetworkClient sends: its address, method and body (null for none).
 */
public class BaseHttpRequest {
    public enum HttpMethod {
        GET, POST
    }

    public final String url;
    public final HttpMethod method;
    public final byte[] body;

    public BaseHttpRequest(String url, HttpMethod method, byte[] body) {
        this.url = url;
        this.method = method;
        this.body = body;
    }
}
