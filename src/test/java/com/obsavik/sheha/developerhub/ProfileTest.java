/*
 * Robolectric tests for the profile pages inside HomeActivity and the user card dialog opened from
 * the thread list. They cover profile fields and counts, updates, the online switch, the
 * statistics chart, actions on my own threads, and the friend request flow between two users. The
 * home pager's page 2 holds the profile, whose own pager has details at 0, statistics at 1 and
 * friends at 2. Friend lists are read back with friendsOf, and each already holds one entry after
 * signIn, so an entry a test adds sits at index 1. Actions that ask first are accepted through
 * confirm.
 */
package com.obsavik.sheha.developerhub;

import static com.obsavik.sheha.developerhub.AppTestSupport.column;
import static com.obsavik.sheha.developerhub.AppTestSupport.idle;
import static com.obsavik.sheha.developerhub.AppTestSupport.listeners;
import static com.obsavik.sheha.developerhub.AppTestSupport.read;
import static com.obsavik.sheha.developerhub.AppTestSupport.signIn;
import static com.obsavik.sheha.developerhub.AppTestSupport.snackbar;
import static com.obsavik.sheha.developerhub.AppTestSupport.text;
import static com.obsavik.sheha.developerhub.AppTestSupport.thread;
import static com.obsavik.sheha.developerhub.AppTestSupport.write;
import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.Switch;

import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.data.PieEntry;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import Model.Answer_FB;
import Model.Friends;
import Model.Notification_FB;
import Model.User;

@RunWith(RobolectricTestRunner.class)
public class ProfileTest {
    private String bob, me;
    private HomeActivity home;

    @Before
    public void setUp() {
        bob = signIn("bob@example.org", "Bob");
        me = signIn("ada@example.org", "Ada");
    }

    /**
     * Moves the outer pager to the profile before the inner pager to the tab, then idles once so
     * both pages load.
     */
    private void openProfileTab(int tab) {
        home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        idle();
        ((ViewPager) home.findViewById(R.id.home_view_pager)).setCurrentItem(2);
        ((ViewPager) home.findViewById(R.id.user_profile_view_pager)).setCurrentItem(tab);
        idle();
    }

    /**
     * Presses the positive button of the most recent alert dialog, then idles so the confirmed
     * write and its callbacks finish.
     */
    private static void confirm() {
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
    }

    /** Taps the author's picture on the home list's first thread. */
    private Dialog openCardOfTheFirstThreadsAuthor() {
        home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        idle();
        RecyclerView threads = home.findViewById(R.id.recycle_thread_list);
        // Reading the column lays out the rows, so getChildAt(0) exists before the author's
        // picture is tapped.
        column(threads, R.id.thread_title);
        threads.getChildAt(0).findViewById(R.id.user_img).performClick();
        idle();
        return ShadowDialog.getLatestDialog();
    }

    private List<Friends> friendsOf(String uid) {
        return read("users/" + uid).getValue(User.class).getFriend_list();
    }

    @Test
    public void profileShowsMyFieldsAndCountsAndUpdatesOnlyWhatIsTyped() {
        thread("t1", "java streams", me, 0, 0, "active", "not_solve", "2026-01-01 09:00:00 AM");
        // a1 points at a thread id with no record, yet it still counts as one answer by me.
        write("answers/a1", new Answer_FB("a1", "t0", me, "yes", "", "", "2026-01-01 09:00:00 AM", "active"));
        openProfileTab(0);
        View screen = home.getWindow().getDecorView();

        assertEquals("Ada", text(screen, R.id.user_profile_name));
        assertEquals("ada@example.org", text(screen, R.id.user_profile_email));
        assertEquals("1", text(screen, R.id.user_profile_thread_count));
        assertEquals("1", text(screen, R.id.user_profile_answer_count));
        // The entry present after signIn does not count as a friend, so the count is 0.
        assertEquals("0", text(screen, R.id.user_profile_friend_count));
        assertEquals("", text(screen, R.id.user_profile_phone));

        ((EditText) home.findViewById(R.id.user_profile_phone)).setText("0771234567");
        home.findViewById(R.id.user_profile_update_btn).performClick();
        assertEquals("update success!", snackbar(home.getWindow()));
        User stored = read("users/" + me).getValue(User.class);
        assertEquals("0771234567", stored.getMobile());
        assertEquals("", stored.getQulifications());

        ((Switch) home.findViewById(R.id.user_profile_online_status)).performClick();
        idle();
        assertEquals("user_offline", read("users/" + me + "/online_status").getValue());
    }

    @Test
    public void anUpdateTappedWhileNoProfileIsLoadedIsStored() {
        // With the user record removed there is no profile to show, yet the update must still
        // store the typed phone.
        write("users/" + me, null);
        openProfileTab(0);
        ((EditText) home.findViewById(R.id.user_profile_phone)).setText("0771234567");
        home.findViewById(R.id.user_profile_update_btn).performClick();
        idle();
        assertEquals("0771234567", read("users/" + me + "/mobile").getValue());
    }

    @Test
    public void theFriendsFilterAndAReopenedHomeAddNoListener() throws Exception {
        List<Friends> friends = new ArrayList<>(friendsOf(me));
        friends.add(new Friends(bob, "2026-01-01 09:00:00 AM", "friends"));
        write("users/" + me + "/friend_list", friends);
        ActivityController<HomeActivity> first = Robolectric.buildActivity(HomeActivity.class).setup();
        idle();
        ((ViewPager) first.get().findViewById(R.id.user_profile_view_pager)).setCurrentItem(2);
        idle();
        // Baseline once the friends tab is loaded, so the approve filter and a later change to my
        // record must not raise it.
        int registered = listeners();
        ((RadioButton) first.get().findViewById(R.id.user_profile_friends_radio_approve)).performClick();
        write("users/" + me + "/mobile", "0771234567");
        assertEquals(registered, listeners());

        // After the first home is destroyed, a fresh home on the same tab must end up with the
        // same count, so the first one released its listeners.
        first.pause().stop().destroy();
        openProfileTab(2);
        assertEquals(registered, listeners());
    }

    @Test
    public void statisticsChartMyThreadsAndTheirToggles() {
        // t1 and t2 are mine, with fourth arguments 4 and 7; t3 is bob's and its 50 must not
        // count.
        thread("t1", "java streams", me, 4, 1, "active", "not_solve", "2026-01-01 09:00:00 AM");
        thread("t2", "kotlin flows", me, 7, 0, "active", "not_solve", "2026-01-02 09:00:00 AM");
        thread("t3", "not mine", bob, 50, 0, "active", "not_solve", "2026-01-03 09:00:00 AM");
        write("answers/a1", new Answer_FB("a1", "t3", me, "yes", "", "", "2026-01-01 09:00:00 AM", "active"));
        List<Friends> friends = new ArrayList<>(friendsOf(me));
        friends.add(new Friends(bob, "2026-01-01 09:00:00 AM", "friends"));
        write("users/" + me + "/friend_list", friends);
        openProfileTab(1);

        List<String> slices = new ArrayList<>();
        for (PieEntry entry : ((PieChart) home.findViewById(R.id.pie)).getData().getDataSet().getEntries()) {
            slices.add(entry.getLabel() + " " + (int) entry.getValue());
        }
        // Answered 1 is a1, Friends 1 is bob, Threads 2 is t1 and t2, and Views 4 + 7 = 11.
        assertEquals(asList("Answered 1", "Friends 1", "Threads 2", "Views 11"), slices);

        RecyclerView mine = home.findViewById(R.id.user_profile_mythread_recycleView);
        assertEquals(asList("kotlin flows", "java streams"), column(mine, R.id.user_profile_myThread_title));
        // Row 0 is kotlin flows (t2); button 1 asks for confirmation and then sets the thread
        // inactive.
        mine.getChildAt(0).findViewById(R.id.user_profile_myThread_btn1).performClick();
        confirm();
        assertEquals("inactive", read("thread/t2/status").getValue());
        // Button 2 on row 1 (t1) marks it solved without a dialog.
        mine.getChildAt(1).findViewById(R.id.user_profile_myThread_btn2).performClick();
        idle();
        assertEquals("solve", read("thread/t1/solve_status").getValue());

        // Lays the list out again after the two writes; java streams is still at row 1, so its tap
        // opens t1.
        column(mine, R.id.user_profile_myThread_title);
        mine.getChildAt(1).findViewById(R.id.clickable_root).performClick();
        assertEquals("t1", shadowOf(home).getNextStartedActivity().getStringExtra("selected_thread"));
    }

    @Test
    public void aRequestFromTheUserCardIsAcceptedFromTheFriendsTab() {
        // bob's thread is the only one, so the card shows bob.
        thread("t1", "java streams", bob, 0, 0, "active", "not_solve", "2026-01-01 09:00:00 AM");
        Dialog card = openCardOfTheFirstThreadsAuthor();
        Button action = card.findViewById(R.id.user_dialog_action_btn);
        assertEquals("ADD AS DEVELOPER", action.getText().toString().trim());
        // Sending the request changes the label, sets my entry to pending_approve and bob's to
        // pending_req, and notifies bob.
        action.performClick();
        idle();

        assertEquals("WAITING FOR APPROVE", action.getText().toString().trim());
        assertEquals("pending_approve", friendsOf(me).get(1).getStatus());
        assertEquals("pending_req", friendsOf(bob).get(1).getStatus());
        Notification_FB request = read("notifications").getChildren().iterator().next().getValue(Notification_FB.class);
        assertEquals(bob, request.getTo_uid());
        assertEquals("new developer request", request.getTitle());

        // As bob, the friends tab lists me as a pending request.
        signIn("bob@example.org", "Bob");
        openProfileTab(2);
        RecyclerView pending = home.findViewById(R.id.user_profile_friends_recycle_view);
        assertEquals(asList("Ada"), column(pending, R.id.user_profile_friends_list_item_name));
        List<Friends> adas = new ArrayList<>(friendsOf(me));
        // Added after bob's tab loaded; accepting must turn only index 1 into friends and leave
        // this third entry pending_req.
        adas.add(new Friends("cy", "2026-01-01 10:00:00 AM", "pending_req"));
        write("users/" + me + "/friend_list", adas);
        pending.getChildAt(0).findViewById(R.id.user_profile_friends_list_item_btn1).performClick();
        confirm();

        assertEquals("friends", friendsOf(me).get(1).getStatus());
        assertEquals("pending_req", friendsOf(me).get(2).getStatus());
        assertEquals("friends", friendsOf(bob).get(1).getStatus());
        // The request notification plus one for the acceptance.
        assertEquals(2, read("notifications").getChildrenCount());
        ViewGroup strip = home.findViewById(R.id.user_profile_friends_list_lin_layout);
        assertEquals("Ada", text(strip, R.id.user_profile_one_friend_name));
        // The new friend appears in the strip, and tapping the picture opens a chat with to_uid
        // set to me.
        strip.findViewById(R.id.user_profile_one_friend_img).performClick();
        Intent chat = shadowOf(home).getNextStartedActivity();
        assertEquals(OneChatView.class.getName(), chat.getComponent().getClassName());
        assertEquals(me, chat.getStringExtra("to_uid"));
    }

    @Test
    public void deletingARequestCancelsBothSidesAndTellsTheSender() {
        // Both sides start with a pending request from me to bob, seen from bob's account.
        List<Friends> mine = new ArrayList<>(friendsOf(me));
        mine.add(new Friends(bob, "2026-01-01 09:00:00 AM", "pending_approve"));
        write("users/" + me + "/friend_list", mine);
        List<Friends> his = new ArrayList<>(friendsOf(bob));
        his.add(new Friends(me, "2026-01-01 09:00:00 AM", "pending_req"));
        write("users/" + bob + "/friend_list", his);
        signIn("bob@example.org", "Bob");
        openProfileTab(2);

        RecyclerView pending = home.findViewById(R.id.user_profile_friends_recycle_view);
        column(pending, R.id.user_profile_friends_list_item_name);
        // Button 2 deletes the request after confirmation.
        pending.getChildAt(0).findViewById(R.id.user_profile_friends_list_item_btn2).performClick();
        confirm();

        // Both entries become cancel; the single notification goes back to me, and with no pending
        // request left the default text shows.
        assertEquals("cancel", friendsOf(me).get(1).getStatus());
        assertEquals("cancel", friendsOf(bob).get(1).getStatus());
        Notification_FB deleted = read("notifications").getChildren().iterator().next().getValue(Notification_FB.class);
        assertEquals(me, deleted.getTo_uid());
        assertEquals("request deleted", deleted.getTitle());
        assertEquals(View.VISIBLE, home.findViewById(R.id.user_profile_friends_default_txt).getVisibility());
    }

    @Test
    public void aUserWithNoFriendListCanSendAFirstRequest() {
        // A null friend list, not an empty one, must still let the first request be stored at
        // index 0.
        write("users/" + me + "/friend_list", null);
        thread("t1", "java streams", bob, 0, 0, "active", "not_solve", "2026-01-01 09:00:00 AM");
        Button action = openCardOfTheFirstThreadsAuthor().findViewById(R.id.user_dialog_action_btn);
        assertEquals("ADD AS DEVELOPER", action.getText().toString().trim());
        action.performClick();
        idle();
        assertEquals("pending_approve", friendsOf(me).get(0).getStatus());
    }

    @Test
    public void myOwnCardHasNoActionButton() {
        thread("t1", "java streams", me, 0, 0, "active", "not_solve", "2026-01-01 09:00:00 AM");
        // The card of my own thread hides the action button entirely.
        assertEquals(View.GONE, openCardOfTheFirstThreadsAuthor().findViewById(R.id.user_dialog_action_btn).getVisibility());
    }
}
