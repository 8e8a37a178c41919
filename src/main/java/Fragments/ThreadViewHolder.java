/*
 * Holds the views of one thread row. They are looked up once when the holder is built, so
 * ThreadViewAdapter can fill them on each bind without further findViewById calls.
 */
package Fragments;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.obsavik.sheha.developerhub.R;

class ThreadViewHolder extends RecyclerView.ViewHolder {
    public ImageView user_img;
    /**
     * Public so the adapter can set their text directly; each must exist in the row layout, or the
     * lookup yields null.
     */
    public TextView title, sub_title, name, view_count, answer_count, date;

    public ThreadViewHolder(@NonNull View itemView) {
        super(itemView);

        user_img = itemView.findViewById(R.id.user_img);
        title = itemView.findViewById(R.id.thread_title);
        sub_title = itemView.findViewById(R.id.thread_sub_title);
        name = itemView.findViewById(R.id.user_name_txt);
        view_count = itemView.findViewById(R.id.view_count_txt);
        answer_count = itemView.findViewById(R.id.answer_count_txt);
        date = itemView.findViewById(R.id.thread_add_date);



    }
}
