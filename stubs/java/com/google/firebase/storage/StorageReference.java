// Replacement for Firebase Storage's StorageReference: a path inside the local storage folder
// (system property stubs.storage.dir, default stubs/storage).
package com.google.firebase.storage;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;

import java.io.File;
import java.nio.file.Files;

public class StorageReference {
    private final String path;

    StorageReference(String path) {
        this.path = path;
    }

    public StorageReference child(String childPath) {
        StringBuilder sb = new StringBuilder(path);
        for (String part : childPath.split("/")) {
            if (part.isEmpty()) continue;
            if (sb.length() > 0) sb.append('/');
            sb.append(part);
        }
        return new StorageReference(sb.toString());
    }

    public Task<byte[]> getBytes(long maxDownloadSizeBytes) {
        TaskCompletionSource<byte[]> tcs = new TaskCompletionSource<>();
        File file = new File(System.getProperty("stubs.storage.dir", "stubs/storage"), path);
        try {
            if (!file.isFile()) {
                // Failures here are plain Exceptions, where real Firebase Storage fails with
                // StorageException; the task is complete before getBytes returns.
                tcs.setException(new Exception("Object not found: " + path));
            } else if (file.length() > maxDownloadSizeBytes) {
                tcs.setException(new Exception("Object " + path + " is over the max size of "
                        + maxDownloadSizeBytes + " bytes"));
            } else {
                tcs.setResult(Files.readAllBytes(file.toPath()));
            }
        } catch (Exception e) {
            tcs.setException(e);
        }
        return tcs.getTask();
    }
}
