/*
 * Shows one conversation and sends new messages into it. onCreate reads the other user's uid,
 * fetches that user's name once for the toolbar, and starts a live listener on the whole "chats"
 * node. On each change, the listener rebuilds the shared chat_list with the messages between the
 * two users, marks the other side's unread messages read, and refreshes the adapter. onClick adds
 * messages under the same node. onDestroy removes the live listener that loadMessages registered.
 */
package com.obsavik.sheha.developerhub;

import Classes.ExtClass.Const;

import Model.Chat_FB;
import Model.User;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

/**
 * One conversation between the signed-in user and the user in the "to_uid" extra. While it is
 * open, the other side's messages are marked read.
 */
public class OneChatView extends AppCompatActivity implements View.OnClickListener
{
    /**
     * Set in onCreate. ChatViewAdapter uses it for drawables, the clipboard and toasts.
     */
    public static Context context;

    /**
     * to_uid comes from the intent. my_uid is the signed-in uid, which is null when nobody is
     * signed in.
     */
    private String to_uid, my_uid;
    private RecyclerView recyclerView;
    private EditText msg;
    private ImageButton send_btn;
    private ArrayList<Chat_FB> chat_list;
    /**
     * The reference and listener are kept so onDestroy can detach exactly this listener.
     */
    private DatabaseReference chats_ref;
    private ValueEventListener chats_listener;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.one_chat_view);
        // Assigned before the adapter is created in loadMessages, because the adapter reads it.
        context = this;

        to_uid = getIntent().getStringExtra("to_uid");
        my_uid = FirebaseAuth.getInstance().getUid();

        final Toolbar toolbar = findViewById(R.id.one_chat_toolBar);
        recyclerView = findViewById(R.id.one_chat_recycle);
        msg = findViewById(R.id.one_chat_msg);
        send_btn = findViewById(R.id.one_chat_send_btn);
        send_btn.setOnClickListener(this);

        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        // Stacking from the end keeps a short conversation at the bottom of the screen, next to
        // the input field.
        layoutManager.setStackFromEnd(true);
        recyclerView.setLayoutManager(layoutManager);

        // A one-time read: a later change of the other user's name does not update the title.
        FirebaseDatabase.getInstance().getReference("users").child(to_uid).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                User user = dataSnapshot.getValue(User.class);
                // getValue returns null when users/<to_uid> does not exist, and the title is then
                // left unchanged.
                if (user != null) {
                    toolbar.setTitle(user.getDisplay_name());
                }
            }

            @Override
            public void onCancelled(@NonNull DatabaseError databaseError) {

            }
        });

        loadMessages();
    }

    private void loadMessages()
    {
        // The adapter holds this same list object, so the listener changes it in place and then
        // notifies.
        chat_list = new ArrayList<>();
        recyclerView.setAdapter(new ChatViewAdapter(chat_list));
        chats_ref = FirebaseDatabase.getInstance().getReference("chats");
        // Firebase delivers the whole "chats" node on every change, so each callback clears the
        // list and refilters every message in it.
        chats_listener = chats_ref.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                chat_list.clear();
                for (DataSnapshot snapshot : dataSnapshot.getChildren()) {
                    Chat_FB chat = snapshot.getValue(Chat_FB.class);
                    // With my_uid "A" and to_uid "B": A→B counts as mine, B→A as theirs, and A→C
                    // as neither, so A→C is skipped.
                    boolean mine = chat.getSender_uid().equals(my_uid) && chat.getReceiver_uid().equals(to_uid);
                    boolean theirs = chat.getSender_uid().equals(to_uid) && chat.getReceiver_uid().equals(my_uid);
                    // The write changes "chats" and fires this listener again. On that pass the
                    // message already reads as read, so nothing is written and the updates stop.
                    if (theirs && !chat.getRead_status().equals(Const.MSG_READ)) {
                        chats_ref.child(snapshot.getKey()).child("read_status").setValue(Const.MSG_READ);
                    }
                    if (mine || theirs) {
                        chat_list.add(chat);
                    }
                }
                recyclerView.getAdapter().notifyDataSetChanged();
                // Avoids scrolling to position -1 when the conversation is empty.
                if (!chat_list.isEmpty()) {
                    recyclerView.scrollToPosition(chat_list.size() - 1);
                }
            }

            @Override
            public void onCancelled(@NonNull DatabaseError databaseError) {

            }
        });
    }

    @Override
    public void onClick(View view)
    {
        // Trimming first means a message of only spaces counts as empty and is not sent.
        String text = msg.getText().toString().trim();
        // The send button is the only view given this listener.
        if (view == send_btn && !text.isEmpty())
        {
            // push() creates a new key on the device. The key is stored inside the message as its
            // first field.
            DatabaseReference ref = chats_ref.push();
            // The timestamp is stored as text in a 12-hour format with an AM/PM marker.
            String date = new SimpleDateFormat("yyy-MM-dd hh:mm:ss a").format(new Date());
            // New messages start as delivered. The receiver's own chat screen switches them to
            // read in its listener.
            ref.setValue(new Chat_FB(ref.getKey(), text, "", my_uid, to_uid, Const.MSG_DELIVERED, date));
            msg.setText("");
        }
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        // Without this, a closed screen would keep receiving every chat change and marking
        // messages read.
        chats_ref.removeEventListener(chats_listener);
    }
}
