// Stand-in for Firebase Storage's StorageReference (firebase-storage is not served here): a path
// in the local folder that FirebaseStorage keeps; uploads, downloads and listings copy files.
package com.google.firebase.storage;

import android.app.ActivityThread;
import android.net.Uri;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Unlike the real reference, which talks to Cloud Storage in the background, each upload, download
 * and listing here runs on the calling thread and returns an already completed task.
 */
public class StorageReference {
    private final File root;
    private final String path;

    StorageReference(File root, String path) {
        this.root = root;
        this.path = path;
    }

    public StorageReference child(String pathString) {
        StringBuilder joined = new StringBuilder(path);
        for (String segment : pathString.split("/")) {
            if (!segment.isEmpty()) {
                joined.append(joined.length() == 0 ? "" : "/").append(segment);
            }
        }
        return new StorageReference(root, joined.toString());
    }

    public String getName() {
        return path.substring(path.lastIndexOf('/') + 1);
    }

    public UploadTask putFile(final Uri uri) {
        return new UploadTask(run(new Callable<UploadTask.TaskSnapshot>() {
            @Override
            public UploadTask.TaskSnapshot call() throws IOException {
                File target = new File(root, path);
                target.getParentFile().mkdirs();
                copy(ActivityThread.currentApplication().getContentResolver().openInputStream(uri), target);
                return new UploadTask.TaskSnapshot();
            }
        }));
    }

    public FileDownloadTask getFile(final File destinationFile) {
        return new FileDownloadTask(run(new Callable<FileDownloadTask.TaskSnapshot>() {
            @Override
            public FileDownloadTask.TaskSnapshot call() throws IOException {
                // A missing object fails the task with FileNotFoundException, not a
                // StorageException as in the real library.
                InputStream in = new FileInputStream(new File(root, path));
                destinationFile.getParentFile().mkdirs();
                copy(in, destinationFile);
                return new FileDownloadTask.TaskSnapshot();
            }
        }));
    }

    public Task<ListResult> listAll() {
        List<StorageReference> items = new ArrayList<>();
        List<StorageReference> prefixes = new ArrayList<>();
        String[] names = new File(root, path).list();
        if (names != null) {
            Arrays.sort(names);
            for (String name : names) {
                StorageReference ref = child(name);
                (new File(root, ref.path).isDirectory() ? prefixes : items).add(ref);
            }
        }
        return Tasks.forResult(new ListResult(items, prefixes));
    }

    /** The copy is done at once; play-services-tasks then calls the listeners on the main thread. */
    private static <T> Task<T> run(Callable<T> operation) {
        try {
            return Tasks.forResult(operation.call());
        } catch (Exception e) {
            return Tasks.forException(e);
        }
    }

    private static void copy(InputStream source, File target) throws IOException {
        try (InputStream in = source; OutputStream out = new FileOutputStream(target)) {
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
        }
    }
}
