/*
 * Stand-in for Firebase Storage's UploadTask (see FirebaseStorage): the finished upload.
 */
package com.google.firebase.storage;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

/**
 * Unlike Firebase's, not itself a Task; only addOnCompleteListener passes through.
 */
public class UploadTask {
    private final Task<TaskSnapshot> task;

    UploadTask(Task<TaskSnapshot> task) {
        this.task = task;
    }

    public Task<TaskSnapshot> addOnCompleteListener(OnCompleteListener<TaskSnapshot> listener) {
        return task.addOnCompleteListener(listener);
    }

    public static class TaskSnapshot {
        TaskSnapshot() {
        }
    }
}
