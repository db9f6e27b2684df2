/*
 * Stand-in for Firebase Storage (com.google.firebase.storage), which no registry serves. The
 * bucket is a folder on this device, under the default FirebaseApp's files: uploads are copied
 * there and their download address is a file: URI that Picasso, Universal Image Loader and
 * java.net.URL can open.
 */
package com.google.firebase.storage;

import com.google.firebase.FirebaseApp;

import java.io.File;

public class FirebaseStorage {

    private final File bucket;

    private FirebaseStorage(File bucket) {
        this.bucket = bucket;
    }

    public static FirebaseStorage getInstance() {
        return new FirebaseStorage(new File(FirebaseApp.getInstance().getApplicationContext().getFilesDir(), "firebase-storage"));
    }

    public StorageReference getReference(String path) {
        return new StorageReference(new File(bucket, path));
    }
}
