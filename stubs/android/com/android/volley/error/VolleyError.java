/*
 * Stand-in for the VolleyPlus library's VolleyError (com.android.volley.error), which no registry
 * serves.
 */
package com.android.volley.error;

public class VolleyError extends Exception {

    public VolleyError(String message) {
        super(message);
    }

    public VolleyError(Throwable cause) {
        super(cause.getMessage(), cause);
    }
}
