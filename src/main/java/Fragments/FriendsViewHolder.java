/*
 * Holds the views of one friend row, looked up once when the row is inflated so that each bind
 * reuses them instead of searching the layout again.
 */
package Fragments;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.obsavik.sheha.developerhub.R;

class FriendsViewHolder extends RecyclerView.ViewHolder
{
    // fields of friend view holder

    // image, name, qualification, date, accept btn, deny btn
    public ImageView imageView;
    public TextView name;
    public TextView quli;
    public TextView date;
    public ImageView btn1;
    public ImageView btn2;

    /**
     * Fields are public so the adapter can set text, images, visibility and click listeners on
     * them directly.
     */
    public FriendsViewHolder(@NonNull View itemView)
    {
        super(itemView);

        imageView=itemView.findViewById(R.id.user_profile_friends_list_item_img);
        name=itemView.findViewById(R.id.user_profile_friends_list_item_name);
        quli=itemView.findViewById(R.id.user_profile_friends_list_item_quli);
        date=itemView.findViewById(R.id.user_profile_friends_list_item_date);
        btn1=itemView.findViewById(R.id.user_profile_friends_list_item_btn1);
        btn2=itemView.findViewById(R.id.user_profile_friends_list_item_btn2);
    }
}
