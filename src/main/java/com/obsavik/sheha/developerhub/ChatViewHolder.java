/*
 * Holds the message and status TextViews of one chat row, found once in the inflated item so that
 * ChatViewAdapter can bind them directly.
 */
package com.obsavik.sheha.developerhub;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

class ChatViewHolder extends RecyclerView.ViewHolder {
    public TextView msg,status;
    public ChatViewHolder(@NonNull View itemView) {
        super(itemView);
        msg=itemView.findViewById(R.id.chat_item_msg);
        status=itemView.findViewById(R.id.chat_item_seen);
    }
}
