/*
 * Robolectric tests for the home thread list, its sort and filter badges, title search and the
 * notification bell. setUp seeds four threads, and t4 is the only inactive one, so it never
 * appears in any list. openHome builds HomeActivity and idles before fetching the list. tapFilter
 * idles after each badge so the list has reordered before column reads it.
 */
package com.obsavik.sheha.developerhub;

import static com.obsavik.sheha.developerhub.AppTestSupport.column;
import static com.obsavik.sheha.developerhub.AppTestSupport.idle;
import static com.obsavik.sheha.developerhub.AppTestSupport.signIn;
import static com.obsavik.sheha.developerhub.AppTestSupport.text;
import static com.obsavik.sheha.developerhub.AppTestSupport.thread;
import static com.obsavik.sheha.developerhub.AppTestSupport.write;
import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import Model.Notification_FB;

@RunWith(RobolectricTestRunner.class)
public class HomeTest {
    private String me, other;
    private HomeActivity home;
    /**
     * The home thread list, fetched after each openHome.
     */
    private RecyclerView list;

    @Before
    public void setUp() {
        other = signIn("bob@example.org", "Bob");
        me = signIn("ada@example.org", "Ada");
        thread("t1", "java streams", other, 10, 0, "active", "not_solve", "2026-01-01 09:00:00 AM");
        thread("t2", "kotlin flows", me, 3, 2, "active", "solve", "2026-01-02 09:00:00 AM");
        thread("t3", "java records", other, 42, 1, "active", "not_solve", "2026-01-03 09:00:00 AM");
        thread("t4", "hidden one", me, 99, 0, "inactive", "solve", "2026-01-04 09:00:00 AM");
    }

    private void openHome() {
        home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        idle();
        list = home.findViewById(R.id.recycle_thread_list);
    }

    /**
     * Idles after the tap because the list updates from callbacks, not synchronously.
     */
    private void tapFilter(int badge) {
        home.findViewById(badge).performClick();
        idle();
    }

    @Test
    public void listsActiveThreadsNewestFirstWithAuthorAndOpensOne() {
        openHome();

        // Newest first by the time argument (t3, t2, t1), with t4 left out as inactive; each row
        // names its author's display name.
        assertEquals(asList("java records", "kotlin flows", "java streams"), column(list, R.id.thread_title));
        assertEquals(asList("By Bob", "By Ada", "By Bob"), column(list, R.id.user_name_txt));

        // The clickable row is the parent of the author text, so clicks go to it rather than to
        // the text view.
        View row = (View) list.getChildAt(0).findViewById(R.id.user_name_txt).getParent();
        row.performLongClick();
        assertEquals("long", ShadowToast.getTextOfLatestToast());
        // A plain click opens the holder screen on one_thread_view, passing the thread id and its
        // author's uid.
        row.performClick();
        Intent opened = shadowOf(home).getNextStartedActivity();
        assertEquals(MyHolderActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("one_thread_view", opened.getStringExtra("go"));
        assertEquals("t3", opened.getStringExtra("selected_thread"));
        assertEquals(other, opened.getStringExtra("selected_user"));
    }

    @Test
    public void aRowShowsOnlyItsOwnThreadsAuthorAndNoneWhenTheRecordIsGone() {
        // t5's author uid has no user record, and t5 is the newest thread, so it lists first.
        thread("t5", "orphan", "gone", 0, 0, "active", "not_solve", "2026-01-05 09:00:00 AM");
        openHome();
        assertEquals(asList("orphan", "java records", "kotlin flows", "java streams"), column(list, R.id.thread_title));

        // One holder shows java records, by bob, at position 1 and is then rebound to the orphan
        // at 0. After idle, bob's name from the first bind's author lookup must not land on the
        // reused row.
        RecyclerView.ViewHolder row = list.getAdapter().createViewHolder(list, 0);
        list.getAdapter().bindViewHolder(row, 1);
        list.getAdapter().bindViewHolder(row, 0);
        idle();
        assertEquals("orphan", text(row.itemView, R.id.thread_title));
        assertNotEquals("By Bob", text(row.itemView, R.id.user_name_txt));
    }

    @Test
    public void sortsAndFiltersFromTheBadges() {
        openHome();

        tapFilter(R.id.home_filter2_badge_1);
        // Badge 1 orders by the fourth thread argument, descending: 42, 10, 3.
        assertEquals(asList("java records", "java streams", "kotlin flows"), column(list, R.id.thread_title));
        tapFilter(R.id.home_filter2_badge_2);
        // Badge 2 orders by the fifth argument, descending: 2, 1, 0.
        assertEquals(asList("kotlin flows", "java records", "java streams"), column(list, R.id.thread_title));
        tapFilter(R.id.home_filter2_badge_4);
        // Badge 4 keeps only java streams, the one active thread whose fifth argument is 0.
        assertEquals(asList("java streams"), column(list, R.id.thread_title));
        tapFilter(R.id.home_filter2_badge_5);
        // Badge 5 keeps the solved active thread, badge 6 the two not_solve ones.
        assertEquals(asList("kotlin flows"), column(list, R.id.thread_title));
        tapFilter(R.id.home_filter2_badge_6);
        assertEquals(asList("java records", "java streams"), column(list, R.id.thread_title));
        tapFilter(R.id.home_filter2_badge_7);
        // Badge 7 also gives only kotlin flows, which is both the only active solved thread and
        // the only active thread by me.
        assertEquals(asList("kotlin flows"), column(list, R.id.thread_title));
        write("thread/t1/views", 11);
        // A live change to t1 while badge 7 is on must not drop the filter.
        assertEquals(asList("kotlin flows"), column(list, R.id.thread_title));
        tapFilter(R.id.home_filter2_badge_3);
        // Badge 3 brings back the default newest-first order.
        assertEquals(asList("java records", "kotlin flows", "java streams"), column(list, R.id.thread_title));
    }

    @Test
    public void searchKeepsTitlesThatStartWithTheText() {
        openHome();

        ((EditText) home.findViewById(R.id.home_filter_search)).setText("java");
        idle();
        // Only titles starting with the text stay, and the matches come oldest first (t1 before
        // t3), unlike the default list.
        assertEquals(asList("java streams", "java records"), column(list, R.id.thread_title));
        ((EditText) home.findViewById(R.id.home_filter_search)).setText("kot");
        idle();
        assertEquals(asList("kotlin flows"), column(list, R.id.thread_title));
    }

    @Test
    public void bellCountsMyUnreadNotificationsAndOpensThem() {
        for (int i = 1; i <= 3; i++) {
            // Three pending notifications addressed to me; n4 goes to other and n5 is already
            // read, so the badge must count 3.
            write("notifications/n" + i, new Notification_FB("n" + i, "thread_type", "new answer", "hi", "t2", me, "2026-01-0" + i + " 10:00:00 AM", "pending_read", other));
        }
        write("notifications/n4", new Notification_FB("n4", "thread_type", "new answer", "hi", "t1", other, "2026-01-04 10:00:00 AM", "pending_read", me));
        write("notifications/n5", new Notification_FB("n5", "thread_type", "new answer", "hi", "t2", me, "2026-01-05 10:00:00 AM", "read", other));
        ActivityController<HomeActivity> controller = Robolectric.buildActivity(HomeActivity.class).setup();
        home = controller.get();
        idle();
        MenuItem bell = ((Toolbar) home.findViewById(R.id.home_toolBar)).getMenu().findItem(R.id.action_notifi);
        TextView count = bell.getActionView().findViewById(com.github.mellanor.badgecounter.R.id.count_badge);
        assertEquals("3", count.getText().toString());
        assertEquals(View.VISIBLE, count.getVisibility());

        // The badge hides on these live changes alone, without reopening the screen.
        for (int i = 1; i <= 3; i++) write("notifications/n" + i + "/status", "read");
        assertEquals(View.GONE, count.getVisibility());

        // The bell's action view, not the menu item, takes the tap and opens the holder on the
        // notification page.
        bell.getActionView().performClick();
        Intent opened = shadowOf(home).getNextStartedActivity();
        assertEquals("notification", opened.getStringExtra("go"));
    }
}
