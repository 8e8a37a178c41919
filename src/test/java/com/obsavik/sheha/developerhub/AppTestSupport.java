/*
 * Helpers that let tests act as a user and then inspect stored data. The Robolectric main looper
 * holds posted work until idle() runs it, so every step that triggers a Firebase callback is
 * followed by idle(). signIn goes through the real launcher and feeds it a Google result. read and
 * write reach the database at a path. The view helpers lay out and read the screens.
 */
package com.obsavik.sheha.developerhub;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

import Model.Thread_FB;

/** Drives the app as a user does, and reads what it stored. */
class AppTestSupport {

    /**
     * Runs every task currently queued on the main looper, including database callbacks posted to
     * it.
     */
    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs posted work until the condition holds, for replies that come from other threads. */
    static void idleUntil(java.util.function.BooleanSupplier condition) throws InterruptedException {
        // Waits for at most 10 seconds, checking every 20 ms, which is roughly 500 rounds. It
        // returns without failing when time runs out, so the caller's assertion reports the
        // result.
        for (long end = System.currentTimeMillis() + 10000; !condition.getAsBoolean() && System.currentTimeMillis() < end; ) {
            idle();
            Thread.sleep(20);
        }
        // A final pass runs work posted after the last check.
        idle();
    }

    /** Signs in through the launcher with a Google account; returns the new current uid. */
    static String signIn(String email, String name) {
        // Signing out first makes the launcher show its button instead of jumping home.
        FirebaseAuth.getInstance().signOut();
        ActivityController<SignIn> launcher = Robolectric.buildActivity(SignIn.class).setup();
        launcher.get().findViewById(R.id.sign_in_btn).performClick();
        // Takes the sign-in intent the click started, so the reply can be delivered to that same
        // request.
        Intent request = shadowOf(launcher.get()).getNextStartedActivityForResult().intent;
        // The Google account is built from the given email and name, with a picture URL made from
        // the name.
        Intent result = new Intent().putExtra(GoogleSignInAccount.EXTRA, new GoogleSignInAccount(email, name, "https://example.org/" + name + ".png"));
        shadowOf(launcher.get()).receiveResult(request, Activity.RESULT_OK, result);
        idle();
        // Runs after idle(), by which time the Firebase sign-in and the record writes have
        // completed.
        return FirebaseAuth.getInstance().getUid();
    }

    static void write(String path, Object value) {
        FirebaseDatabase.getInstance().getReference(path).setValue(value);
        idle();
    }

    static DataSnapshot read(String path) {
        // A one-element array lets the callback hand its snapshot out. The method returns null if
        // the callback did not run during idle().
        final DataSnapshot[] snapshot = new DataSnapshot[1];
        FirebaseDatabase.getInstance().getReference(path).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                snapshot[0] = dataSnapshot;
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
            }
        });
        idle();
        return snapshot[0];
    }

    static Thread_FB thread(String key, String title, String uid, int views, int answers, String status, String solveStatus, String date) {
        // Writes a thread with derived text: title "X" gets the description "about X" and the
        // content "<p>X in detail</p>". The tags list is empty and the three null arguments are
        // left unset.
        Thread_FB thread = new Thread_FB(key, title, "about " + title, "<p>" + title + " in detail</p>", "int x = 1;", new ArrayList<Model.Tags>(), null, null, null, date, uid, views, answers, status, solveStatus);
        write("thread/" + key, thread);
        return thread;
    }

    /** How many database listeners are registered, one-time reads not yet answered included. */
    static int listeners() throws ReflectiveOperationException {
        // Reads the database object's private "registrations" list through reflection.
        java.lang.reflect.Field registrations = FirebaseDatabase.class.getDeclaredField("registrations");
        registrations.setAccessible(true);
        return ((List<?>) registrations.get(FirebaseDatabase.getInstance())).size();
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString().trim();
    }

    /** The message of the snackbar on show in the window. */
    static String snackbar(android.view.Window window) {
        idle();
        // Looks up the snackbar's text view by the support design library's id, anywhere in the
        // window's decor view.
        return text(window.getDecorView(), android.support.design.R.id.snackbar_text);
    }

    /** Lays the list out and returns the text of one view id in each row, top to bottom. */
    static List<String> column(RecyclerView list, int id) {
        idle();
        // Measuring and laying out at 1080×4000 px makes the RecyclerView create its rows. Only
        // rows that fit in that height are read.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
        List<String> column = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            column.add(((TextView) list.getChildAt(i).findViewById(id)).getText().toString());
        }
        return column;
    }
}
