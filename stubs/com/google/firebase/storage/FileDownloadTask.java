// Stand-in for Firebase Storage's FileDownloadTask (firebase-storage is not served here): the
// task of a file copied out of the local stand-in bucket.
package com.google.firebase.storage;

import com.google.android.gms.tasks.Task;

public class FileDownloadTask extends StorageTask<FileDownloadTask.TaskSnapshot> {
    FileDownloadTask(Task<TaskSnapshot> task) {
        super(task);
    }

    public static class TaskSnapshot {
    }
}
