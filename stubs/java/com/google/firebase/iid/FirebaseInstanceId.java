/*
 * Stand-in for Firebase Instance ID (com.google.firebase.iid), a server no registry here serves:
 * one random token for this install, kept in the app's files.
 */
package com.google.firebase.iid;

import com.google.firebase.FirebaseApp;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.UUID;

public class FirebaseInstanceId {
    private final File tokenFile;

    private FirebaseInstanceId(File tokenFile) {
        this.tokenFile = tokenFile;
    }

    public static FirebaseInstanceId getInstance() {
        return new FirebaseInstanceId(new File(FirebaseApp.getInstance().getApplicationContext().getFilesDir(), "firebase_iid_token"));
    }

    /**
     * Gives a token at once; Firebase's getToken can give null until its background fetch
     * finishes.
     */
    public String getToken() {
        try {
            if (tokenFile.isFile()) {
                return new String(Files.readAllBytes(tokenFile.toPath()), StandardCharsets.UTF_8);
            }
            String token = UUID.randomUUID().toString();
            try (OutputStream out = new FileOutputStream(tokenFile)) {
                out.write(token.getBytes(StandardCharsets.UTF_8));
            }
            return token;
        } catch (IOException e) {
            return null;
        }
    }
}
