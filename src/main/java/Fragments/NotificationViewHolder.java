/*
 * Holds the five views of one notification row, looked up once per inflated row, so
 * NotificationViewAdapater can set the sender or type icon, the title, the content, the date and
 * the read-status badge.
 */
package Fragments;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.obsavik.sheha.developerhub.R;

class NotificationViewHolder extends RecyclerView.ViewHolder {

    public ImageView noti_img;
    public TextView title;
    public TextView content;
    public TextView date;
    public ImageView noti_status;

    public NotificationViewHolder(@NonNull View itemView) {
        super(itemView);
        noti_img = itemView.findViewById(R.id.noti_icon);
        title = itemView.findViewById(R.id.noti_title);
        content = itemView.findViewById(R.id.noti_content);
        date = itemView.findViewById(R.id.noti_date);
        noti_status = itemView.findViewById(R.id.noti_status_ico);
    }
}
