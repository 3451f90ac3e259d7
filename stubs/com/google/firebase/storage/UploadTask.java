// Stand-in for Firebase Storage's UploadTask (firebase-storage is not served here): the task of
// a file copied into the local stand-in bucket.
package com.google.firebase.storage;

import com.google.android.gms.tasks.Task;

public class UploadTask extends StorageTask<UploadTask.TaskSnapshot> {
    UploadTask(Task<TaskSnapshot> task) {
        super(task);
    }

    public static class TaskSnapshot {
    }
}
