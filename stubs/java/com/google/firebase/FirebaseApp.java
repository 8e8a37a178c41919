/*
 * Stand-in for Firebase's FirebaseApp (com.google.firebase), which no registry here serves. It only
 * keeps the running application, whose context the database, storage and instance-id stand-ins
 * work in; a new application starts them afresh.
 */
package com.google.firebase;

import android.app.ActivityThread;
import android.app.Application;
import android.content.Context;

public class FirebaseApp {
    private static FirebaseApp instance;
    private final Application application;

    private FirebaseApp(Application application) {
        this.application = application;
    }

    public static synchronized FirebaseApp getInstance() {
        Application current = ActivityThread.currentApplication();
        if (current == null) {
            throw new IllegalStateException("FirebaseApp needs a running application");
        }
        if (instance == null || instance.application != current) {
            instance = new FirebaseApp(current);
        }
        return instance;
    }

    public Context getApplicationContext() {
        return application;
    }
}
