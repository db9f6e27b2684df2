/*
 * Stand-in for Firebase Storage's OnProgressListener (com.google.firebase.storage), which no
 * registry serves.
 */
package com.google.firebase.storage;

public interface OnProgressListener<TProgressResult> {
    void onProgress(TProgressResult snapshot);
}
