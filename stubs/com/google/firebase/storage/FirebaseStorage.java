// Stand-in for Firebase Storage (firebase-storage is not served here): a working replacement
// that keeps the bucket's files in a local folder, firebase-storage/ in the app's no-backup
// folder. Only the members the app calls.
package com.google.firebase.storage;

import android.app.ActivityThread;

import java.io.File;

public class FirebaseStorage {
    private static final FirebaseStorage instance = new FirebaseStorage();

    public static FirebaseStorage getInstance() {
        return instance;
    }

    public StorageReference getReference() {
        return new StorageReference(new File(ActivityThread.currentApplication().getNoBackupFilesDir(), "firebase-storage"), "");
    }
}
