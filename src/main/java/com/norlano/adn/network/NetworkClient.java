/*
 * Sends HTTP requests off the caller's thread and hands each outcome to a callback. send queues a
 * task on one shared cached pool, and the task runs execute, which calls connect once and, if the
 * request allows retries, once more after an IOException. The response or the exception then goes
 * to a NetworkCallback on that pool thread. enqueue wraps send and sorts answers by status into a
 * ResponseCallback. The priority argument is not read.
 */
package com.norlano.adn.network;

import com.norlano.adn.http.BaseHttpRequest;
import com.norlano.adn.http.HttpRequest;
import com.norlano.adn.http.HttpResponse;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs each request on a background thread with HttpURLConnection; callbacks run on that thread.
 */
public class NetworkClient {
    private static final NetworkClient instance = new NetworkClient();

    /**
     * A cached pool starts a new thread when none is idle, so concurrent requests do not wait
     * behind each other.
     */
    private final ExecutorService executor = Executors.newCachedThreadPool();

    public static NetworkClient getInstance() {
        return instance;
    }

    public void send(final HttpRequest request, RequestPriority.Priority priority, final NetworkCallback callback) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                HttpResponse response;
                try {
                    // Only an IOException becomes onFailure; any other exception thrown by connect
                    // ends the task, and then no callback runs.
                    response = execute(request);
                } catch (IOException e) {
                    callback.onFailure(request, e);
                    return;
                }
                callback.onResponse(request, response);
            }
        });
    }

    /**
     * Like send, but only a 2xx status counts as success; a failure without an answer has code -1.
     */
    public void enqueue(final HttpRequest request, RequestPriority.Priority priority, final ResponseCallback callback) {
        send(request, priority, new NetworkCallback() {
            @Override
            public void onResponse(BaseHttpRequest req, HttpResponse response) {
                int code = response.getStatusCode();
                // Example: 204 goes to onSuccess, while 304 or 404 goes to onFailure with that
                // code and a null exception.
                if (code >= 200 && code < 300) {
                    callback.onSuccess(request, response);
                } else {
                    callback.onFailure(request, code, null);
                }
            }

            @Override
            public void onFailure(BaseHttpRequest req, Exception e) {
                // -1 is never an HTTP status, so it marks the case where no answer came.
                callback.onFailure(request, -1, e);
            }
        });
    }

    /**
     * Tries once more after an IOException when the request allows retries.
     */
    private static HttpResponse execute(HttpRequest request) throws IOException {
        try {
            return connect(request);
        } catch (IOException e) {
            if (!request.retryEnabled) {
                throw e;
            }
            // The second attempt's IOException propagates, so there are at most two connections
            // and the caller sees the later error.
            return connect(request);
        }
    }

    private static HttpResponse connect(BaseHttpRequest request) throws IOException {
        HttpURLConnection conn = (HttpURLConnection) new URL(request.url).openConnection();
        try {
            // Each attempt may wait up to 10 s to connect and 10 s per read, so a retried request
            // can take well over 20 s to fail.
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(10000);
            conn.setRequestMethod(request.method.name());
            if (request.body != null) {
                conn.setDoOutput(true);
                conn.setRequestProperty("Content-Type", "application/json");
                try (OutputStream out = conn.getOutputStream()) {
                    out.write(request.body);
                }
            }
            int code = conn.getResponseCode();
            // getInputStream throws on a status of 400 or more, so those bodies are read from the
            // error stream, which may be null.
            InputStream in = code < 400 ? conn.getInputStream() : conn.getErrorStream();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            if (in != null) {
                try (InputStream stream = in) {
                    byte[] buf = new byte[8192];
                    for (int n; (n = stream.read(buf)) > 0; ) {
                        body.write(buf, 0, n);
                    }
                }
            }
            // The body is decoded as UTF-8, whatever charset the server declares.
            return new HttpResponse(code, body.toString(StandardCharsets.UTF_8.name()));
        } finally {
            conn.disconnect();
        }
    }
}
