/*
 * Tests for the three-step thread composer on the home screen and for publishing. Each test signs
 * in Bob and then Ada, so Ada is the author and Bob is another user who can receive a
 * notification. The first test fills the draft step by step and checks the shared preferences and
 * the step menu after each save. The second test preloads a full draft into preferences. It then
 * publishes it and checks the thread, the stored image, the notification, the cleared draft and
 * the thread view.
 */
package com.obsavik.sheha.developerhub;

import static com.obsavik.sheha.developerhub.AppTestSupport.idle;
import static com.obsavik.sheha.developerhub.AppTestSupport.read;
import static com.obsavik.sheha.developerhub.AppTestSupport.signIn;
import static com.obsavik.sheha.developerhub.AppTestSupport.snackbar;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.Uri;
import android.support.design.widget.BottomNavigationView;
import android.support.v4.app.DialogFragment;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.google.firebase.database.DataSnapshot;
import com.pchmn.materialchips.ChipsInput;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

import Classes.ExtClass.Const;
import Model.Notification_FB;
import Model.Thread_FB;

/**
 * Native graphics make Bitmap.compress in picture() write real PNG bytes.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ComposerTest {
    private String other, me;
    private HomeActivity home;
    private SharedPreferences drafts;

    @Before
    public void setUp() {
        // The sign-in order matters: the later call leaves Ada as the current user.
        other = signIn("bob@example.org", "Bob");
        me = signIn("ada@example.org", "Ada");
        // Drafts are read from the same preferences file the composer uses.
        drafts = org.robolectric.RuntimeEnvironment.getApplication().getSharedPreferences(Const.DRAFT_SP, Context.MODE_PRIVATE);
    }

    private void openComposer() {
        home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        idle();
    }

    private void type(int id, String text) {
        ((EditText) home.findViewById(id)).setText(text);
    }

    private void click(int id) {
        home.findViewById(id).performClick();
        idle();
    }

    /** Types into the chips field and taps the first suggestion. */
    private void addTag(String typed) {
        // Depends on ChipsInput's child order: child 1 is the text field and child 2 is the
        // suggestion list, whose first row is tapped.
        ChipsInput chips = home.findViewById(R.id.chips_input);
        ((EditText) chips.getChildAt(1)).setText(typed);
        ((ViewGroup) chips.getChildAt(2)).getChildAt(0).performClick();
    }

    private Menu steps() {
        return ((BottomNavigationView) home.findViewById(R.id.add_thread_top_nav)).getMenu();
    }

    /**
     * Always writes the same cache path, so two calls give equal Uris. The test compares Uris
     * built from two separate calls.
     */
    private File picture() throws Exception {
        File file = new File(org.robolectric.RuntimeEnvironment.getApplication().getCacheDir(), "shot.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    @Test
    public void draftIsSavedStepByStepAndUnlocksTheMenu() throws Exception {
        openComposer();
        // The description step (item 1) stays locked until tags are saved.
        assertFalse(steps().getItem(1).isEnabled());

        // Typing "jav" selects the first suggestion, which is stored as "java".
        addTag("jav");
        click(R.id.save_tags_btn);
        assertEquals("please add at least one more tag", snackbar(home.getWindow()));
        // A rejected save writes nothing to the draft.
        assertFalse(drafts.contains(Const.DRAFT_TAG_SP));

        addTag("andr");
        click(R.id.save_tags_btn);
        // Both labels are stored in JSON in the order they were chosen.
        assertTrue(drafts.getString(Const.DRAFT_TAG_SP, "").matches(".*\"java\".*\"android\".*"));
        assertTrue(steps().getItem(1).isEnabled());

        // Saving with an empty title is refused with a snackbar.
        click(R.id.save_des_btn);
        assertEquals("please add a title", snackbar(home.getWindow()));
        type(R.id.add_thread_title, "How do streams work?");
        type(R.id.add_thread_sub_title, "java 8");
        type(R.id.add_thread_content, "collect or reduce");
        click(R.id.save_des_btn);
        assertEquals("How do streams work?", drafts.getString(Const.DRAFT_TITLE_SP, null));
        // The content is stored as HTML, so the typed text ends up followed by "</p>".
        assertTrue(drafts.getString(Const.DRAFT_CONTENT_SP, "").contains("collect or reduce</p>"));

        type(R.id.add_thread_code, "list.stream()");
        click(R.id.save_code_btn);
        assertEquals("list.stream()", drafts.getString(Const.DRAFT_CODE_SP, null));

        click(R.id.add_thread_pick_img_btn);
        Intent pick = shadowOf(home).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        // The picked image's Uri is stored as a string under the first image key.
        shadowOf(home).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture())));
        assertEquals(Uri.fromFile(picture()).toString(), drafts.getString(Const.DRAFT_IMG1_SP, null));

        ((BottomNavigationView) home.findViewById(R.id.add_thread_top_nav)).setSelectedItemId(R.id.add_thread_nav_tags);
        idle();
        // All three later steps are enabled once each one has a saved draft.
        for (int i = 1; i <= 3; i++) assertTrue(steps().getItem(i).isEnabled());
        ChipsInput chips = home.findViewById(R.id.chips_input);
        // Reopening the tags step restores the two saved chips from the draft.
        assertEquals(2, chips.getSelectedChipList().size());
        addTag("fire");
        addTag("lin");
        addTag("data");
        // With five chips, the two restored plus three added, the field disables itself.
        assertFalse(chips.isEnabled());
        ViewGroup chipRow = (ViewGroup) ((ViewGroup) chips.getChildAt(0)).getChildAt(0);
        // Removing one chip drops the count to four and enables the field again.
        chipRow.getChildAt(0).performClick();
        assertTrue(chips.isEnabled());
    }

    @Test
    public void publishingWritesTheThreadUploadsTheImageNotifiesOthersAndClearsTheDraft() throws Exception {
        // commit() writes the draft at once, so the composer finds it when it opens.
        drafts.edit().putString(Const.DRAFT_TAG_SP, "[{\"label\":\"java\"},{\"label\":\"android\"}]")
                .putString(Const.DRAFT_TITLE_SP, "How do streams work?").putString(Const.DRAFT_SUBTITLE_SP, "java 8")
                .putString(Const.DRAFT_CONTENT_SP, "<p>collect or reduce</p>").putString(Const.DRAFT_CODE_SP, "list.stream()")
                .putString(Const.DRAFT_IMG1_SP, Uri.fromFile(picture()).toString()).commit();
        openComposer();
        ((BottomNavigationView) home.findViewById(R.id.add_thread_top_nav)).setSelectedItemId(R.id.add_thread_nav_img);
        idle();
        // Finishing opens a confirmation dialog under the tag "add_thread_final".
        click(R.id.add_thread_finish_btn);
        DialogFragment dialog = (DialogFragment) home.getSupportFragmentManager().findFragmentByTag("add_thread_final");
        // The dialog lists the draft's tags one per line.
        assertEquals("java\nandroid", ((android.widget.TextView) dialog.getDialog().findViewById(R.id.tag_final)).getText().toString().trim());
        dialog.getDialog().findViewById(R.id.publish_btn).performClick();
        idle();

        DataSnapshot threads = read("thread");
        assertEquals(1, threads.getChildrenCount());
        Thread_FB thread = threads.getChildren().iterator().next().getValue(Thread_FB.class);
        assertEquals("How do streams work?", thread.getTitle());
        assertEquals(me, thread.getUid());
        assertEquals("android", thread.getTags().get(1).getLabel());
        // The stored image name is the thread's key followed by "_1".
        assertEquals(thread.getPrimaryKey() + "_1", thread.getImg1());
        // The upload is checked as a file under firebase_storage/thread/ in the app's files
        // directory.
        assertTrue(new File(home.getFilesDir(), "firebase_storage/thread/" + thread.getImg1()).isFile());

        DataSnapshot notifications = read("notifications");
        assertEquals(1, notifications.getChildrenCount());
        Notification_FB notification = notifications.getChildren().iterator().next().getValue(Notification_FB.class);
        // Only Bob is notified; the author, Ada, gets no notification.
        assertEquals(other, notification.getTo_uid());
        assertEquals(thread.getPrimaryKey(), notification.getThread_id());
        assertFalse(drafts.contains(Const.DRAFT_TITLE_SP));
        assertFalse(drafts.contains(Const.DRAFT_IMG1_SP));
        assertEquals("Thread published!", snackbar(dialog.getDialog().getWindow()));
        // The publish button is disabled after publishing, so the same draft cannot be published
        // again from this dialog.
        assertFalse(dialog.getDialog().findViewById(R.id.publish_btn).isEnabled());

        // Opens the holder the way the thread list does, with the thread key and the author's uid.
        Intent open = new Intent().putExtra("go", "one_thread_view").putExtra("selected_thread", thread.getPrimaryKey()).putExtra("selected_user", me);
        Activity holder = Robolectric.buildActivity(MyHolderActivity.class, open).setup().get();
        idle();
        assertEquals(View.VISIBLE, holder.findViewById(R.id.one_thread_img_1).getVisibility());
        // Only one image was attached, so the second image view stays hidden.
        assertEquals(View.GONE, holder.findViewById(R.id.one_thread_img_2).getVisibility());
    }
}
