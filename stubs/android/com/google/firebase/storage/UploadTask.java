/*
 * Stand-in for Firebase Storage's UploadTask (com.google.firebase.storage), which no registry
 * serves. It reads the content at the given URI and writes it, in chunks, to the reference's file
 * in the bucket folder, reporting progress after each chunk.
 */
package com.google.firebase.storage;

import android.content.Context;
import android.net.Uri;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class UploadTask extends StorageTask<UploadTask.TaskSnapshot> {

    private static final int CHUNK = 64 * 1024;

    public class TaskSnapshot {
        private final long transferred;
        private final long total;

        TaskSnapshot(long transferred, long total) {
            this.transferred = transferred;
            this.total = total;
        }

        public long getBytesTransferred() {
            return transferred;
        }

        public long getTotalByteCount() {
            return total;
        }

        public Uri getDownloadUrl() {
            return Uri.fromFile(target);
        }
    }

    private final File target;

    UploadTask(final Context context, final Uri source, File target) {
        this.target = target;
        Thread worker = new Thread(() -> {
            try {
                // The whole source is read into memory before any byte is written, so progress
                // here reports only the writing of the bucket file, not a streamed upload as
                // Firebase does.
                byte[] data;
                try (InputStream in = context.getContentResolver().openInputStream(source)) {
                    if (in == null) {
                        throw new IOException("Cannot read " + source);
                    }
                    ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                    in.transferTo(bytes);
                    data = bytes.toByteArray();
                }
                File folder = UploadTask.this.target.getParentFile();
                if (!folder.isDirectory() && !folder.mkdirs()) {
                    throw new IOException("Cannot create " + folder);
                }
                try (OutputStream out = new FileOutputStream(UploadTask.this.target)) {
                    for (int done = 0; done < data.length; ) {
                        int n = Math.min(CHUNK, data.length - done);
                        out.write(data, done, n);
                        done += n;
                        progress(new TaskSnapshot(done, data.length));
                    }
                }
                finish(new TaskSnapshot(data.length, data.length), null);
            } catch (Exception e) {
                // Failure listeners get the raw exception, whereas Firebase hands upload failures
                // over as a StorageException.
                finish(null, e);
            }
        }, "storage-upload");
        worker.setDaemon(true);
        worker.start();
    }
}
