/*
 * Sends a report request and forgets it: the outcome is only logged under the task's class name
 * and never reaches the caller.
 */
package com.norlano.adn.report;

import com.norlano.adn.http.HttpRequest;
import com.norlano.adn.http.HttpResponse;
import com.norlano.adn.log.LogUtils;
import com.norlano.adn.network.NetworkClient;
import com.norlano.adn.network.RequestPriority;
import com.norlano.adn.network.ResponseCallback;
import com.norlano.adn.task.BaseTask;

public abstract class RequestDispatcher {
    /**
     * Sends the request once; its outcome is only logged under the task's name.
     */
    public static void dispatch(HttpRequest request, final BaseTask task) {
        // Returns at once; the callbacks run later on NetworkClient's pool thread.
        NetworkClient.getInstance().enqueue(request, RequestPriority.Priority.High, new ResponseCallback() {
            @Override
            public void onSuccess(HttpRequest request, HttpResponse response) {
                // Only a 2xx status reaches this point.
                LogUtils.log(task.getClass().getSimpleName(), "sent, status %d", response.getStatusCode());
            }

            @Override
            public void onFailure(HttpRequest request, int code, Exception e) {
                // code is the HTTP status, or -1 when no response came; the exception is not
                // logged.
                LogUtils.log(task.getClass().getSimpleName(), "failed, code %d", code);
            }
        });
    }
}
