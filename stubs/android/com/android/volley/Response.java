/*
 * Stand-in for the VolleyPlus library's Response listeners (com.android.volley), which no registry
 * serves.
 */
package com.android.volley;

import com.android.volley.error.VolleyError;

public class Response<T> {

    public interface Listener<T> {
        void onResponse(T response);
    }

    public interface ErrorListener {
        void onErrorResponse(VolleyError error);
    }
}
