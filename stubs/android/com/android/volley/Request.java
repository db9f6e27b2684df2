/*
 * Stand-in for the VolleyPlus library's Request (com.android.volley), which no registry serves.
 * Own code, written from the app's calls: a request knows its method, address and listeners, and
 * the queue runs perform() off the main thread and hands the answer back on it.
 */
package com.android.volley;

import com.android.volley.error.VolleyError;

public abstract class Request<T> {

    public interface Method {
        int GET = 0;
        int POST = 1;
    }

    private final int method;
    private final String url;
    private final Response.ErrorListener errorListener;

    protected Request(int method, String url, Response.ErrorListener errorListener) {
        this.method = method;
        this.url = url;
        this.errorListener = errorListener;
    }

    public int getMethod() {
        return method;
    }

    public String getUrl() {
        return url;
    }

    /** Sends the request and reads its answer; runs on a queue thread. */
    protected abstract T perform() throws Exception;

    protected abstract void deliverResponse(T response);

    public void deliverError(VolleyError error) {
        if (errorListener != null) {
            errorListener.onErrorResponse(error);
        }
    }
}
