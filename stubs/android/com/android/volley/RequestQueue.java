/*
 * Stand-in for the VolleyPlus library's RequestQueue (com.android.volley), which no registry
 * serves. Requests run on a small pool of background threads; answers and errors are delivered on
 * the main thread, as Volley does.
 */
package com.android.volley;

import android.os.Handler;
import android.os.Looper;

import com.android.volley.error.VolleyError;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class RequestQueue {

    private final ExecutorService network = Executors.newFixedThreadPool(4, runnable -> {
        Thread thread = new Thread(runnable, "volley-network");
        thread.setDaemon(true);
        return thread;
    });
    private final Handler delivery = new Handler(Looper.getMainLooper());

    public <T> Request<T> add(final Request<T> request) {
        network.execute(() -> {
            try {
                final T response = request.perform();
                delivery.post(() -> request.deliverResponse(response));
            } catch (Exception e) {
                final VolleyError error = e instanceof VolleyError ? (VolleyError) e : new VolleyError(e);
                delivery.post(() -> request.deliverError(error));
            }
        });
        return request;
    }
}
