/*
 * Stand-in for Firebase Storage's StorageTask (com.google.firebase.storage), which no registry
 * serves. Listeners, added on the main thread as the task starts, are called on the main thread.
 */
package com.google.firebase.storage;

import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;

import java.util.ArrayList;
import java.util.List;

public abstract class StorageTask<TResult> {

    private final Handler main = new Handler(Looper.getMainLooper());
    private final List<OnSuccessListener<? super TResult>> successListeners = new ArrayList<>();
    private final List<OnFailureListener> failureListeners = new ArrayList<>();
    private final List<OnProgressListener<? super TResult>> progressListeners = new ArrayList<>();
    private boolean inProgress = true;

    public boolean isInProgress() {
        return inProgress;
    }

    /**
     * A listener added after the task has finished is never called here, whereas Firebase calls a
     * listener added to a completed task right away.
     */
    public StorageTask<TResult> addOnSuccessListener(OnSuccessListener<? super TResult> listener) {
        successListeners.add(listener);
        return this;
    }

    public StorageTask<TResult> addOnFailureListener(OnFailureListener listener) {
        failureListeners.add(listener);
        return this;
    }

    public StorageTask<TResult> addOnProgressListener(OnProgressListener<? super TResult> listener) {
        progressListeners.add(listener);
        return this;
    }

    /** Called from the worker thread. */
    protected void progress(final TResult snapshot) {
        main.post(() -> {
            for (OnProgressListener<? super TResult> listener : progressListeners) {
                listener.onProgress(snapshot);
            }
        });
    }

    /** Called from the worker thread, once. */
    protected void finish(final TResult snapshot, final Exception error) {
        main.post(() -> {
            inProgress = false;
            if (error == null) {
                for (OnSuccessListener<? super TResult> listener : successListeners) {
                    listener.onSuccess(snapshot);
                }
            } else {
                for (OnFailureListener listener : failureListeners) {
                    listener.onFailure(error);
                }
            }
        });
    }
}
