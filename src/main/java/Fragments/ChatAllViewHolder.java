/*
 * Holds the views of one chat-partner row, plus the row's current database listener so the adapter
 * can remove it later.
 */
package Fragments;

import android.support.annotation.NonNull;
import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.firebase.database.ValueEventListener;
import com.obsavik.sheha.developerhub.R;

class ChatAllViewHolder extends RecyclerView.ViewHolder{
    public ImageView user_img, status_img;
    public TextView last_msg, name;
    /**
     * root is the clickable area that opens the chat with the row's user.
     */
    public ConstraintLayout root;
    /**
     * The live "chats" listener that fills last_msg for the user this row shows.
     */
    public ValueEventListener chats_listener;
    public ChatAllViewHolder(@NonNull View itemView)
    {
        super(itemView);

        // The ids come from chat_list_item_design, the layout the adapter inflates.
        last_msg = itemView.findViewById(R.id.dev_hub_chat_last_msg);
        name = itemView.findViewById(R.id.dev_hub_chat_name);
        user_img = itemView.findViewById(R.id.dev_hub_chat_img);
        status_img = itemView.findViewById(R.id.dev_hub_chat_status_img);
        root = itemView.findViewById(R.id.dev_hub_chat_root);
    }
}
