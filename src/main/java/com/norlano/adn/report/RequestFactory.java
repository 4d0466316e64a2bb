/*
 * Turns an ad's click URL and the values reported with it into a GET request. A RequestBuilder
 * takes the AdUnitConfig, optionally an AdData through setData, and build appends each value as a
 * query parameter.
 */
package com.norlano.adn.report;

import android.net.Uri;

import com.norlano.adn.http.BasicHttpRequest;
import com.norlano.adn.http.HttpRequest;
import com.norlano.adn.model.AdUnitConfig;

import java.util.Map;

public abstract class RequestFactory {
    /**
     * Builds the GET of an ad's click URL, with the data's values as query parameters.
     */
    public static class RequestBuilder {
        public final AdUnitConfig config;
        public AdData data;

        public RequestBuilder(AdUnitConfig config) {
            this.config = config;
        }

        public RequestBuilder setData(AdData data) {
            this.data = data;
            return this;
        }

        public HttpRequest build() {
            // buildUpon keeps the click URL's own query, and the data's parameters are added after
            // it, so a key already present appears twice.
            Uri.Builder url = Uri.parse(config.getClickUrl()).buildUpon();
            if (data != null) {
                for (Map.Entry<String, Object> value : data.values.entrySet()) {
                    // Values are added in the map's insertion order, and a null value becomes the
                    // text "null". Example: {x=1} on .../c?id=7 gives .../c?id=7&x=1.
                    url.appendQueryParameter(value.getKey(), String.valueOf(value.getValue()));
                }
            }
            // With no body, NetworkClient writes no output and sets no Content-Type.
            return new BasicHttpRequest(url.build().toString(), HttpRequest.HttpMethod.GET, null);
        }
    }
}
