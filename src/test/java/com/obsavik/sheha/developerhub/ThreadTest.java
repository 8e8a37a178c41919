/*
 * Tests the thread detail screen, which MyHolderActivity shows when started with
 * go=one_thread_view plus the thread and author ids. setUp signs in two accounts, seeds thread t1
 * and one answer for it, and adds an answer for another thread that must not appear. The tests
 * cover several paths: that opening the screen renders the thread and counts a view; that recycled
 * answer rows reset their own views; that posting an answer updates the answer count and notifies
 * the author; and that the answer dialog survives activity recreation. Every screen action is
 * followed by idle() so that database callbacks and posted UI work have run before the assertions
 * read anything.
 */
package com.obsavik.sheha.developerhub;

import static com.obsavik.sheha.developerhub.AppTestSupport.column;
import static com.obsavik.sheha.developerhub.AppTestSupport.idle;
import static com.obsavik.sheha.developerhub.AppTestSupport.read;
import static com.obsavik.sheha.developerhub.AppTestSupport.signIn;
import static com.obsavik.sheha.developerhub.AppTestSupport.text;
import static com.obsavik.sheha.developerhub.AppTestSupport.thread;
import static com.obsavik.sheha.developerhub.AppTestSupport.write;
import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

import com.google.firebase.database.DataSnapshot;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import Model.Answer_FB;
import Model.Notification_FB;
import Model.Thread_FB;

@RunWith(RobolectricTestRunner.class)
public class ThreadTest {
    /**
     * author owns thread t1 and its first answer; me is the account that posts new answers.
     */
    private String author, me;

    @Before
    public void setUp() {
        author = signIn("bob@example.org", "Bob");
        // Signing Ada in second makes her the poster, as the "Ada added new answer" title checks
        // later.
        me = signIn("ada@example.org", "Ada");
        // The fourth and fifth arguments are checked below as the view and answer counts: opening
        // must turn 4 into 5, and posting must turn 1 into 2.
        thread("t1", "java streams", author, 4, 1, "active", "not_solve", "2026-01-01 09:00:00 AM");
        write("answers/-0a1", new Answer_FB("-0a1", "t1", author, "use collect", "list.stream().collect(toList())", "", "2026-01-01 10:00:00 AM", "active"));
        // This answer belongs to t2, so t1's answer list must leave it out.
        write("answers/-0a2", new Answer_FB("-0a2", "t2", author, "other thread", "", "", "2026-01-01 11:00:00 AM", "active"));
    }

    private FragmentActivity openThread() {
        Intent intent = new Intent().putExtra("go", "one_thread_view").putExtra("selected_thread", "t1").putExtra("selected_user", author);
        FragmentActivity holder = Robolectric.buildActivity(MyHolderActivity.class, intent).setup().get();
        // Lets the database listeners deliver the thread and its answers before the caller
        // inspects the screen.
        idle();
        return holder;
    }

    @Test
    public void openingAThreadShowsItsPagesAndCountsTheView() {
        FragmentActivity holder = openThread();

        View screen = holder.getWindow().getDecorView();
        assertEquals("java streams", text(screen, R.id.one_thread_title));
        assertEquals("java streams in detail", text(screen, R.id.one_thread_content));
        assertEquals("int x = 1;", text(screen, R.id.one_thread_code));
        RecyclerView answers = holder.findViewById(R.id.one_thread_answer_list);
        // A single row: the t2 answer -0a2 is filtered out by its thread id.
        assertEquals(asList("use collect"), column(answers, R.id.answer_text));
        assertEquals(asList("Bob"), column(answers, R.id.answer_user_name));
        // The copy button copies the answer's code field, not its short text.
        answers.getChildAt(0).findViewById(R.id.answer_copy_btn).performClick();
        ClipboardManager clipboard = (ClipboardManager) holder.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("list.stream().collect(toList())", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        // Tapping the avatar opens a dialog showing the answer author's profile name.
        answers.getChildAt(0).findViewById(R.id.answer_user_img).performClick();
        idle();
        assertEquals("Bob", text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.user_dialog_user_name));
        // One opening adds exactly one view: 4 + 1 = 5.
        assertEquals(5, read("thread/t1").getValue(Thread_FB.class).getViews());
    }

    @Test
    public void aRecycledAnswerRowShowsOnlyItsOwnCodeAndAuthor() {
        // Its author uid "gone" was never signed in and its code is empty, so the row has neither
        // code to copy nor a known author.
        write("answers/-0a3", new Answer_FB("-0a3", "t1", "gone", "no code", "", "", "2026-01-01 12:00:00 PM", "active"));
        RecyclerView answers = openThread().findViewById(R.id.one_thread_answer_list);
        assertEquals(asList("use collect", "no code"), column(answers, R.id.answer_text));

        // One holder is bound to different positions in turn, imitating recycling. A row that
        // first showed an answer with code and then one without must hide the copy button and must
        // not keep the earlier author's name.
        RecyclerView.ViewHolder row = answers.getAdapter().createViewHolder(answers, 0);
        answers.getAdapter().bindViewHolder(row, 1);
        assertEquals(View.GONE, row.itemView.findViewById(R.id.answer_copy_btn).getVisibility());
        // Rebinding position 0 must show the button and code view again, so visibility has to be
        // set on both branches, not only hidden.
        answers.getAdapter().bindViewHolder(row, 0);
        assertEquals(View.VISIBLE, row.itemView.findViewById(R.id.answer_copy_btn).getVisibility());
        assertEquals(View.VISIBLE, row.itemView.findViewById(R.id.my_answer_expandableTextView).getVisibility());
        answers.getAdapter().bindViewHolder(row, 1);
        // Lets any pending author lookup finish; the row must not still show "Bob" from the
        // earlier bind.
        idle();
        assertNotEquals("Bob", text(row.itemView, R.id.answer_user_name));
    }

    @Test
    public void postingAnAnswerCountsItAndNotifiesTheAuthor() throws Exception {
        FragmentActivity holder = openThread();
        holder.findViewById(R.id.one_thread_answer_btn).performClick();
        idle();
        DialogFragment dialog = answerDialog(holder);

        // Posting with empty fields must add nothing: answers still holds only the two seeded
        // entries.
        dialog.getDialog().findViewById(R.id.my_answer_post_answer).performClick();
        idle();
        assertEquals(2, read("answers").getChildrenCount());

        ((EditText) dialog.getDialog().findViewById(R.id.my_answer_answer_short)).setText("use a loop");
        // The open-file button must launch a picker for text/plain; the result is fed back below
        // as a file URI.
        dialog.getDialog().findViewById(R.id.my_answer_open_txt).performClick();
        Intent pick = shadowOf(holder).getNextStartedActivityForResult().intent;
        assertEquals("text/plain", pick.getType());
        File code = new File(holder.getCacheDir(), "Loop.java");
        // The file has CRLF line ends and no final newline. The stored code "for (;;) {\n}\n"
        // shows each line is re-joined with "\n", including after the last one.
        Files.write(code.toPath(), "for (;;) {\r\n}".getBytes(StandardCharsets.UTF_8));
        shadowOf(holder).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(code)));
        idle();
        dialog.getDialog().findViewById(R.id.my_answer_post_answer).performClick();
        idle();

        assertEquals(2, read("thread/t1").getValue(Thread_FB.class).getAnswers());
        DataSnapshot posted = null;
        // Keeps the last child in key order, which the assertion below treats as the new answer.
        for (DataSnapshot answer : read("answers").getChildren()) posted = answer;
        assertEquals("for (;;) {\n}\n", posted.getValue(Answer_FB.class).getCode());
        RecyclerView answers = holder.findViewById(R.id.one_thread_answer_list);
        assertEquals(asList("use collect", "use a loop"), column(answers, R.id.answer_text));
        // The new row names its author "me" rather than the poster's display name.
        assertEquals(asList("Bob", "me"), column(answers, R.id.answer_user_name));
        DataSnapshot notifications = read("notifications");
        // Exactly one notification, addressed to the thread author and naming the poster.
        assertEquals(1, notifications.getChildrenCount());
        Notification_FB notification = notifications.getChildren().iterator().next().getValue(Notification_FB.class);
        assertEquals(author, notification.getTo_uid());
        assertEquals("Ada added new answer", notification.getTitle());
        assertEquals("t1", notification.getThread_id());
        // After a successful post, the answer dialog fragment is gone.
        assertNull(answerDialog(holder));
    }

    @Test
    public void theAnswerDialogComesBackForTheSameThreadWhenTheScreenIsRecreated() {
        // With Ada's own users record removed, posting must still go through.
        write("users/" + me, null);
        Intent intent = new Intent().putExtra("go", "one_thread_view").putExtra("selected_thread", "t1").putExtra("selected_user", author);
        ActivityController<MyHolderActivity> screen = Robolectric.buildActivity(MyHolderActivity.class, intent).setup();
        idle();
        screen.get().findViewById(R.id.one_thread_answer_btn).performClick();
        idle();
        // recreate() destroys and rebuilds the activity. The dialog the fragment manager restores
        // must still post to t1, which the answer count of 2 proves.
        screen.recreate();
        idle();

        DialogFragment dialog = answerDialog(screen.get());
        ((EditText) dialog.getDialog().findViewById(R.id.my_answer_answer_short)).setText("use a loop");
        dialog.getDialog().findViewById(R.id.my_answer_post_answer).performClick();
        idle();
        assertEquals(2, read("thread/t1").getValue(Thread_FB.class).getAnswers());
    }

    /**
     * Searches each top-level fragment's child manager for the "my_answer" tag and returns null
     * when none holds it, as after a post.
     */
    private static DialogFragment answerDialog(FragmentActivity holder) {
        for (Fragment fragment : holder.getSupportFragmentManager().getFragments()) {
            Fragment dialog = fragment.getChildFragmentManager().findFragmentByTag("my_answer");
            if (dialog != null) return (DialogFragment) dialog;
        }
        return null;
    }
}
