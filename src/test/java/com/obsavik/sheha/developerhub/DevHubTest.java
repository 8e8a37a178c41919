/*
 * Robolectric tests for the developer hub's chat list, its project-sharing page and the one-to-one
 * chat screen, driven through the AppTestSupport helpers. Each test seeds records with write,
 * builds an activity and calls idle so pending callbacks run. It then checks rendered rows through
 * column and stored values through read. The last signIn decides the current user, and a test
 * switches user by calling signIn again before opening a screen.
 */
package com.obsavik.sheha.developerhub;

import static com.obsavik.sheha.developerhub.AppTestSupport.column;
import static com.obsavik.sheha.developerhub.AppTestSupport.idle;
import static com.obsavik.sheha.developerhub.AppTestSupport.idleUntil;
import static com.obsavik.sheha.developerhub.AppTestSupport.listeners;
import static com.obsavik.sheha.developerhub.AppTestSupport.read;
import static com.obsavik.sheha.developerhub.AppTestSupport.signIn;
import static com.obsavik.sheha.developerhub.AppTestSupport.snackbar;
import static com.obsavik.sheha.developerhub.AppTestSupport.text;
import static com.obsavik.sheha.developerhub.AppTestSupport.write;
import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.TextView;

import com.google.firebase.database.DataSnapshot;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

import Model.Chat_FB;
import Model.Friends;
import Model.User;

@RunWith(RobolectricTestRunner.class)
public class DevHubTest {
    /**
     * Uids returned by signIn; me is signed in last, so it is the current user unless a test signs
     * in again.
     */
    private String bob, cy, me;

    @Before
    public void setUp() {
        bob = signIn("bob@example.org", "Bob");
        cy = signIn("cy@example.org", "Cy");
        me = signIn("ada@example.org", "Ada");
    }

    /**
     * Puts the partner uid in the to_uid extra, the same extra the hub's row click sets, and idles
     * so messages are loaded before the caller inspects them.
     */
    private Activity openChat(String with) {
        Activity chat = Robolectric.buildActivity(OneChatView.class, new Intent().putExtra("to_uid", with)).setup().get();
        idle();
        return chat;
    }

    @Test
    public void chatListShowsEveryPartnerWithTheLastMessageAndStoresTheToken() throws Exception {
        // Baseline taken before the hub exists; the count must come back to it once the hub is
        // destroyed.
        int before = listeners();
        write("chats/c1", new Chat_FB("c1", "hi bob", "", me, bob, "read", "2026-01-01 09:00:00 AM"));
        write("chats/c2", new Chat_FB("c2", "hi ada", "", bob, me, "read", "2026-01-01 09:01:00 AM"));
        // An img of "0" with markup in the text is a project message, which the hub lists as the
        // summary "project request..." instead of the text.
        write("chats/c3", new Chat_FB("c3", "<b>app</b>", "0", cy, me, "delivered", "2026-01-01 09:02:00 AM"));
        // Between bob and cy only, so it must add no row for the current user.
        write("chats/c4", new Chat_FB("c4", "not mine", "", bob, cy, "delivered", "2026-01-01 09:03:00 AM"));
        ActivityController<DevHub> screen = Robolectric.buildActivity(DevHub.class).setup();
        Activity hub = screen.get();
        idle();

        RecyclerView partners = hub.findViewById(R.id.dev_hub_chat_recycle);
        // c1 and c2 both involve bob yet give one row, whose last message is the later c2.
        assertEquals(asList("Bob", "Cy"), column(partners, R.id.dev_hub_chat_name));
        assertEquals(asList("hi ada", "project request..."), column(partners, R.id.dev_hub_chat_last_msg));
        assertNotNull(read("tokens/" + me + "/token").getValue());

        partners.getChildAt(0).findViewById(R.id.dev_hub_chat_root).performClick();
        assertEquals(bob, shadowOf(hub).getNextStartedActivity().getStringExtra("to_uid"));

        int registered = listeners();
        write("chats/c5", new Chat_FB("c5", "still there?", "", bob, me, "delivered", "2026-01-01 09:04:00 AM"));
        // Reading the column again lays the list out after the new message, so any listener a
        // refresh registered would show in the next count.
        column(partners, R.id.dev_hub_chat_name);
        assertEquals(registered, listeners());
        // Full teardown, then idle so removals settle, before comparing with the baseline.
        screen.pause().stop().destroy();
        idle();
        assertEquals(before, listeners());
    }

    @Test
    public void aSentMessageIsDeliveredThenSeenOnceTheOtherOpensTheChat() {
        Activity chat = openChat(bob);
        ((EditText) chat.findViewById(R.id.one_chat_msg)).setText("hello bob");
        chat.findViewById(R.id.one_chat_send_btn).performClick();
        idle();
        RecyclerView messages = chat.findViewById(R.id.one_chat_recycle);
        assertEquals(asList("hello bob"), column(messages, R.id.chat_item_msg));
        // View type 1 is a message sent by the current user; the receiver sees the same record as
        // type 0.
        assertEquals(1, messages.getAdapter().getItemViewType(0));
        assertEquals(asList("delivered"), column(messages, R.id.chat_item_seen));

        // As bob, opening the chat with me is what turns the status from delivered to seen.
        signIn("bob@example.org", "Bob");
        Activity bobs = openChat(me);
        RecyclerView received = bobs.findViewById(R.id.one_chat_recycle);
        assertEquals(0, received.getAdapter().getItemViewType(0));
        assertEquals(asList("seen"), column(received, R.id.chat_item_seen));

        signIn("ada@example.org", "Ada");
        assertEquals(asList("seen"), column(openChat(bob).findViewById(R.id.one_chat_recycle), R.id.chat_item_seen));

        write("chats/p1", new Chat_FB("p1", "<b>app</b>", "0", me, bob, "delivered", "2026-01-01 09:02:00 AM"));
        RecyclerView mine = openChat(bob).findViewById(R.id.one_chat_recycle);
        // One holder is bound to position 1, then rebound to position 0 as a recycled row would
        // be. The final bubble must be a plain ColorDrawable in colorChatRight, so nothing set by
        // the first bind may carry over.
        RecyclerView.ViewHolder row = mine.getAdapter().createViewHolder(mine, 1);
        mine.getAdapter().bindViewHolder(row, 1);
        mine.getAdapter().bindViewHolder(row, 0);
        Drawable bubble = row.itemView.findViewById(R.id.chat_item_msg).getBackground();
        assertTrue(bubble instanceof ColorDrawable);
        assertEquals(chat.getColor(R.color.colorChatRight), ((ColorDrawable) bubble).getColor());
    }

    @Test
    public void aProjectGoesAsOneHtmlMessageToEachAcceptedFriendAtTheCurrentRate() throws InterruptedException {
        Activity hub = Robolectric.buildActivity(DevHub.class).setup().get();
        ((ViewPager) hub.findViewById(R.id.dev_hub_view_pager)).setCurrentItem(1);
        idle();
        final TextView rate = hub.findViewById(R.id.money_rate);
        // The rate label fills in asynchronously, so this idles until it starts with "1 USD"
        // instead of waiting a fixed time.
        idleUntil(() -> rate.getText().toString().startsWith("1 USD"));
        assertEquals("1 USD = 298.75 LKR", rate.getText().toString());
        assertEquals("$10", text(hub.getWindow().getDecorView(), R.id.project_send_seekBar_min));
        // The LKR bounds are the dollar bounds times the rate: 10 times 298.75 is 2987.5, shown as
        // 2988, and 2500 times 298.75 is 746875.
        assertEquals("Rs.2988", text(hub.getWindow().getDecorView(), R.id.project_min_lkr));
        assertEquals("Rs.746875", text(hub.getWindow().getDecorView(), R.id.project_max_lkr));

        ((EditText) hub.findViewById(R.id.project_send_title)).setText("Shop app");
        hub.findViewById(R.id.project_send_share_btn).performClick();
        // With no friends the share stops at this snackbar; the single chat counted later shows
        // this attempt wrote nothing.
        assertEquals("first add friends to your hub!", snackbar(hub.getWindow()));

        List<Friends> friends = new ArrayList<>(read("users/" + me).getValue(User.class).getFriend_list());
        friends.add(new Friends(bob, "2026-01-01 09:00:00 AM", "friends"));
        // Only bob is an accepted friend; cy is still pending_approve, so exactly one message goes
        // out.
        friends.add(new Friends(cy, "2026-01-01 09:00:00 AM", "pending_approve"));
        write("users/" + me + "/friend_list", friends);
        ((EditText) hub.findViewById(R.id.project_send_title)).setText("Shop app");
        hub.findViewById(R.id.project_send_share_btn).performClick();
        idle();

        DataSnapshot chats = read("chats");
        assertEquals(1, chats.getChildrenCount());
        Chat_FB message = chats.getChildren().iterator().next().getValue(Chat_FB.class);
        assertEquals(bob, message.getReceiver_uid());
        // img "0" marks the message as a project, the same marker the chat list summarises.
        assertEquals("0", message.getImg());
        assertTrue(message.getMsg().contains("Shop app</font>") && message.getMsg().contains("Budget $10 - $2500"));
        assertEquals("project shared!", snackbar(hub.getWindow()));

        // A null friend list, not only one without accepted friends, must take the same no-friends
        // path.
        write("users/" + me + "/friend_list", null);
        ((EditText) hub.findViewById(R.id.project_send_title)).setText("Shop app");
        hub.findViewById(R.id.project_send_share_btn).performClick();
        assertEquals("first add friends to your hub!", snackbar(hub.getWindow()));
    }
}
