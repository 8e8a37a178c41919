/*
 * Robolectric tests for the two pages MyHolderActivity picks by its "go" extra: the notification
 * list and the settings screen. The notification test covers ordering, marking one notification
 * read on tap, an entry whose thread and sender no longer exist, clearing all, and listener
 * removal on destroy. The settings test covers the shake switch, removing the stored draft, and
 * the share and store intents.
 */
package com.obsavik.sheha.developerhub;

import static com.obsavik.sheha.developerhub.AppTestSupport.column;
import static com.obsavik.sheha.developerhub.AppTestSupport.idle;
import static com.obsavik.sheha.developerhub.AppTestSupport.listeners;
import static com.obsavik.sheha.developerhub.AppTestSupport.read;
import static com.obsavik.sheha.developerhub.AppTestSupport.signIn;
import static com.obsavik.sheha.developerhub.AppTestSupport.thread;
import static com.obsavik.sheha.developerhub.AppTestSupport.write;
import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Switch;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import Classes.ExtClass.Const;
import Fragments.OneThreadView;
import Model.Notification_FB;

@RunWith(RobolectricTestRunner.class)
public class NotificationsAndSettingsTest {
    private String me, other;

    @Before
    public void setUp() {
        other = signIn("bob@example.org", "Bob");
        me = signIn("ada@example.org", "Ada");
    }

    /**
     * Builds the holder on the page named by go and idles so the page's data is in place before
     * checks.
     */
    private FragmentActivity open(String go) {
        FragmentActivity holder = Robolectric.buildActivity(MyHolderActivity.class, new Intent().putExtra("go", go)).setup().get();
        idle();
        return holder;
    }

    @Test
    public void notificationsListMineNewestFirstOpenAThreadAndClear() throws Exception {
        // t1 exists so that tapping n1 can open its thread.
        thread("t1", "java streams", me, 0, 1, "active", "not_solve", "2026-01-01 09:00:00 AM");
        write("notifications/n1", new Notification_FB("n1", "thread_type", "Bob added new answer", "use collect", "t1", me, "2026-01-02 09:00:00 AM", "pending_read", other));
        write("notifications/n2", new Notification_FB("n2", "friend_type", "new developer request", "Bob sent developer request", "", me, "2026-01-03 09:00:00 AM", "pending_read", other));
        // n3 is addressed to other, so it must not list and must survive clear-all.
        write("notifications/n3", new Notification_FB("n3", "friend_type", "not for me", "", "", other, "2026-01-04 09:00:00 AM", "pending_read", me));
        FragmentActivity holder = open("notification");
        RecyclerView list = holder.findViewById(R.id.notification_list);

        assertEquals("Notifications", ((Toolbar) holder.findViewById(R.id.holder_toolBar)).getTitle());
        // Only notifications addressed to me, newest first: n2 before n1.
        assertEquals(asList("new developer request", "Bob added new answer"), column(list, R.id.noti_title));

        ((View) list.getChildAt(1).findViewById(R.id.noti_title).getParent()).performClick();
        idle();
        assertEquals("read", read("notifications/n1/status").getValue());
        assertEquals("pending_read", read("notifications/n2/status").getValue());
        assertTrue(holder.getSupportFragmentManager().findFragmentById(R.id.holder_fragment_container) instanceof OneThreadView);

        // n4 points at a thread id and a sender uid with no records, yet it must still list first
        // as the newest and be markable as read.
        write("notifications/n4", new Notification_FB("n4", "thread_type", "Cy added new answer", "gone", "deleted", me, "2026-01-05 09:00:00 AM", "pending_read", "gone"));
        holder = open("notification");
        list = holder.findViewById(R.id.notification_list);
        assertEquals("Cy added new answer", column(list, R.id.noti_title).get(0));
        ((View) list.getChildAt(0).findViewById(R.id.noti_title).getParent()).performClick();
        idle();
        assertEquals("read", read("notifications/n4/status").getValue());

        // Baseline before a third holder is built, compared after it is destroyed.
        int before = listeners();
        ActivityController<MyHolderActivity> leaving = Robolectric.buildActivity(MyHolderActivity.class, new Intent().putExtra("go", "notification")).setup();
        idle();
        leaving.get().findViewById(R.id.clear_all_btn).performClick();
        leaving.pause().stop().destroy();
        idle();
        // Clear-all removes only my notifications, leaving n3 as the sole child.
        assertEquals("n3", read("notifications").getChildren().iterator().next().getKey());
        assertEquals(1, read("notifications").getChildrenCount());
        assertEquals(before, listeners());
    }

    @Test
    public void settingsStoreTheShakeSwitchRemoveTheDraftAndShareTheStoredLink() {
        Context app = org.robolectric.RuntimeEnvironment.getApplication();
        // Two keys are stored so the draft removal can be shown to delete only the draft code key.
        app.getSharedPreferences(Const.DRAFT_SP, Context.MODE_PRIVATE).edit().putString(Const.DRAFT_CODE_SP, "x").putString("other", "kept").commit();
        // With no stored settings for me the shake switch must start unchecked.
        write("user_settings/" + me, null);
        FragmentActivity holder = open("settings");
        assertEquals("Settings", ((Toolbar) holder.findViewById(R.id.holder_toolBar)).getTitle());

        Switch shake = holder.findViewById(R.id.settings_shake);
        assertFalse(shake.isChecked());
        shake.performClick();
        idle();
        // Turning the switch on stores a Boolean true, not a string, under isShakeOn.
        assertEquals(true, read("user_settings/" + me + "/isShakeOn").getValue());

        // Item 2 removes the draft code key and keeps the other key in the same preferences file.
        holder.findViewById(R.id.item_2_lin).performClick();
        idle();
        assertFalse(app.getSharedPreferences(Const.DRAFT_SP, Context.MODE_PRIVATE).contains(Const.DRAFT_CODE_SP));
        assertTrue(app.getSharedPreferences(Const.DRAFT_SP, Context.MODE_PRIVATE).contains("other"));

        // Item 1 shares the store page link as plain text through ACTION_SEND.
        holder.findViewById(R.id.item_1_lin).performClick();
        idle();
        Intent share = shadowOf(holder).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("https://play.google.com/store/apps/details?id=com.obsavik.sheha.developerhub", share.getStringExtra(Intent.EXTRA_TEXT));

        // Item 3 opens the store through a market URI instead.
        holder.findViewById(R.id.item_3_lin).performClick();
        assertEquals("market://details?id=com.obsavik.sheha.developerhub", shadowOf(holder).getNextStartedActivity().getData().toString());
    }
}
