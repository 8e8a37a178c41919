/*
 * Shows one row per chat partner: their name, a circular picture, an online or offline icon and
 * the latest message exchanged with the signed-in user. Each bind attaches a live listener on
 * "chats" and stores it in the holder, and onViewRecycled removes it. This way a row only listens
 * for the user it currently shows. Tapping a row opens OneChatView for that user.
 * ChatsFragment.context must be set before binding.
 */
package Fragments;

import Model.Chat_FB;
import Model.User;

import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.obsavik.sheha.developerhub.OneChatView;
import com.obsavik.sheha.developerhub.R;

import java.util.ArrayList;

class ChatAllViewAdapter extends RecyclerView.Adapter
{
    private ArrayList<User> user_list;
    /**
     * Scratch value shared by every row's listener. It is "default" before and after each scan,
     * and database callbacks run one at a time on the main thread, so scans do not mix.
     */
    private String the_last_msg;

    public ChatAllViewAdapter(ArrayList<User> user_list) {
        this.user_list = user_list;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType)
    {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View v = inflater.inflate(R.layout.chat_list_item_design, parent, false);
        ChatAllViewHolder recycler= new ChatAllViewHolder(v);
        return recycler;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position)
    {
        // Any exception while binding, for example a user without an online status, is printed and
        // leaves the row partly filled.
        try
        {
            final User user = user_list.get(position);
            final ChatAllViewHolder chatViewHolder = (ChatAllViewHolder) holder;

            chatViewHolder.name.setText(user.getDisplay_name());
            Glide.with(ChatsFragment.context).load(user.getImg()).apply(RequestOptions.circleCropTransform()).into(chatViewHolder.user_img);
            // Any status other than the exact string "user_online" shows the offline icon.
            if(user.getOnline_status().equals("user_online"))
                chatViewHolder.status_img.setImageResource(R.drawable.ic_online_icon);
            else
                chatViewHolder.status_img.setImageResource(R.drawable.ic_offline_icon);
            the_last_msg = "default";
            final FirebaseUser currentUser = FirebaseAuth.getInstance().getCurrentUser();
            // This is a live listener. It rescans every chat on each change under "chats", and the
            // last match in iteration order becomes the shown message. The row keeps one: the
            // listener of its previous user goes, here or when the row is recycled.
            onViewRecycled(chatViewHolder);
            chatViewHolder.chats_listener = FirebaseDatabase.getInstance().getReference("chats").addValueEventListener(new ValueEventListener() {
                @Override
                public void onDataChange(@NonNull DataSnapshot dataSnapshot) {

                    for(DataSnapshot snapshot : dataSnapshot.getChildren())
                    {
                        Chat_FB chat_fb = snapshot.getValue(Chat_FB.class);

                        // Matches chats in either direction between the signed-in user and this
                        // row's user: sent from them to me or from me to them.
                        if(chat_fb.getReceiver_uid().equals(currentUser.getUid()) && chat_fb.getSender_uid().equals(user.getUid())
                                || chat_fb.getReceiver_uid().equals(user.getUid()) && chat_fb.getSender_uid().equals(currentUser.getUid()))
                        {
                            // A chat whose img is "0" shows the fixed text "project request..."
                            // instead of its msg.
                            if(chat_fb.getImg().equals("0"))
                                the_last_msg = "project request...";
                            else
                                the_last_msg = chat_fb.getMsg();
                        }
                    }
                    // If the value is still "default" after the scan, no chat matched, so the text
                    // is cleared. A recycled row therefore does not keep showing its previous
                    // message.
                    switch (the_last_msg)
                    {
                        case "default" :
                            chatViewHolder.last_msg.setText("");
                            break;
                        default:
                            chatViewHolder.last_msg.setText(the_last_msg);
                            break;
                    }
                    the_last_msg = "default";
                }

                @Override
                public void onCancelled(@NonNull DatabaseError databaseError) {

                }
            });
            // The listener captures this bind's user, so the opened chat receives that user's uid
            // as "to_uid".
            chatViewHolder.root.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v)
                {
                    Intent intent = new Intent(ChatsFragment.context, OneChatView.class);
                    intent.putExtra("to_uid", user.getUid());
                    ChatsFragment.context.startActivity(intent);
                }
            });
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }

    }

    /**
     * Called by RecyclerView when the row is recycled, and by onBindViewHolder before it registers
     * a new listener. Removing the stored object from the same "chats" path detaches exactly that
     * row's listener. Setting it to null marks the row as having none.
     */
    @Override
    public void onViewRecycled(@NonNull RecyclerView.ViewHolder holder)
    {
        ChatAllViewHolder chatViewHolder = (ChatAllViewHolder) holder;
        if (chatViewHolder.chats_listener != null)
        {
            FirebaseDatabase.getInstance().getReference("chats").removeEventListener(chatViewHolder.chats_listener);
            chatViewHolder.chats_listener = null;
        }
    }

    @Override
    public int getItemCount() {
        return user_list.size();
    }

}
