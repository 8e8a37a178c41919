/*
 * Binds a list of Chat_FB messages to RecyclerView rows. getItemViewType compares each sender uid
 * with the signed-in user's to pick the right-hand layout for the user's own messages and the
 * left-hand layout for all others. onCreateViewHolder inflates the matching layout into a
 * ChatViewHolder, and onBindViewHolder fills in the text and background, copy on long press, and a
 * seen or delivered label on the last row. The list is held by reference, so the caller's changes
 * appear after a notify; drawables, the clipboard and toasts use the static OneChatView.context.
 */
package com.obsavik.sheha.developerhub;

import Model.Chat_FB;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.google.firebase.auth.FirebaseAuth;

import java.util.ArrayList;

class ChatViewAdapter extends RecyclerView.Adapter {

    private ArrayList<Chat_FB> chat_list;
    private final static int MSG_TYPE_LEFT=0;
    private final static int MSG_TYPE_RIGHT=1;

    public ChatViewAdapter(ArrayList<Chat_FB> chat_list) {
        this.chat_list = chat_list;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Any view type other than MSG_TYPE_RIGHT gets the left layout.
        if(viewType==MSG_TYPE_RIGHT){
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.chat_item_right, parent, false);
            return new ChatViewHolder(view);
        }else {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.chat_item_left, parent, false);
            return new ChatViewHolder(view);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {
        final Chat_FB chat_fb = chat_list.get(position);
        final ChatViewHolder chatViewHolder=(ChatViewHolder)holder;

        // When img is "0" the message is parsed as HTML and given the chat_item_project_bg
        // background. Otherwise it is shown as plain text on its row's bubble background.
        if(chat_fb.getImg().equals("0")){
            chatViewHolder.msg.setText(Html.fromHtml(chat_fb.getMsg()));
            chatViewHolder.msg.setBackground(ContextCompat.getDrawable(OneChatView.context,R.drawable.chat_item_project_bg));
        }else {
            chatViewHolder.msg.setText(chat_fb.getMsg());
            // Plain messages are colored by row type, so the user's own rows get colorChatRight
            // and all others colorChatLeft.
            chatViewHolder.msg.setBackgroundResource(holder.getItemViewType()==MSG_TYPE_RIGHT?R.color.colorChatRight:R.color.colorChatLeft);
        }
        // Copies the text as displayed, so for an HTML message the rendered text is copied rather
        // than the markup; returning false leaves the long press unconsumed.
        chatViewHolder.msg.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                ClipboardManager clipboardManager=(ClipboardManager)OneChatView.context.getSystemService(Context.CLIPBOARD_SERVICE);
                ClipData clipData=ClipData.newPlainText("msg",chatViewHolder.msg.getText().toString());
                clipboardManager.setPrimaryClip(clipData);
                Toast.makeText(OneChatView.context,"copied!",Toast.LENGTH_LONG).show();
                return false;
            }
        });
        // Only the last message shows a status; with three messages, position 2 shows it and
        // positions 0 and 1 hide it. Hiding is needed because recycled holders keep the visibility
        // from their previous bind.
        if(position==chat_list.size()-1){
            chatViewHolder.status.setVisibility(View.VISIBLE);
            // Any read_status other than "read" shows "delivered".
            if(chat_fb.getRead_status().equals("read")){
                chatViewHolder.status.setText("seen");
            }else {
                chatViewHolder.status.setText("delivered");
            }
        }else {
            chatViewHolder.status.setVisibility(View.GONE);
        }

    }

    @Override
    public int getItemCount() {
        return chat_list.size();
    }

    @Override
    public int getItemViewType(int position) {
        Chat_FB chat = chat_list.get(position);
        // Needs a signed-in user, because the current user's uid is read for every row.
        if (chat.getSender_uid().equals(FirebaseAuth.getInstance().getCurrentUser().getUid())) {
            return MSG_TYPE_RIGHT;
        } else {
            return MSG_TYPE_LEFT;
        }
    }
}
