package com.norlano.adn.http;

/**
 * A plain request, e.g. a tracking GET.
 */
public class BasicHttpRequest extends HttpRequest {
    public BasicHttpRequest(String url, HttpMethod method, byte[] body) {
        super(url, method, body);
    }
}
