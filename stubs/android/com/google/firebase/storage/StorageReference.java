/*
 * Stand-in for Firebase Storage's StorageReference (com.google.firebase.storage), which no
 * registry serves: a path in the bucket folder of FirebaseStorage.
 */
package com.google.firebase.storage;

import android.net.Uri;

import com.google.firebase.FirebaseApp;

import java.io.File;

public class StorageReference {

    private final File file;

    StorageReference(File file) {
        this.file = file;
    }

    public StorageReference child(String path) {
        return new StorageReference(new File(file, path));
    }

    /** Starts copying the content at uri to this path; the listeners hear how it goes. */
    public UploadTask putFile(Uri uri) {
        return new UploadTask(FirebaseApp.getInstance().getApplicationContext(), uri, file);
    }
}
