/*
 * Holds the views of one thread row, found once when the row is inflated so that
 * MyThreadViewAdapter can fill them on every bind without searching again. The fields are public
 * and are read directly by that adapter.
 */
package Fragments;

import android.support.annotation.NonNull;
import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.obsavik.sheha.developerhub.R;

class MyThreadViewHolder extends RecyclerView.ViewHolder {

    public TextView title;
    public TextView sub_title;
    public TextView view_count;
    public TextView answer_count;
    public TextView date;
    /**
     * btn1 shows and toggles the active state, and btn2 shows and toggles the solve state.
     */
    public Button btn1;
    public Button btn2;
    /**
     * root gets the alternating background, and clickable_root takes the tap that opens the
     * thread.
     */
    public ConstraintLayout root;
    public ConstraintLayout clickable_root;

    /**
     * findViewById returns null for an id that is not in this row, which would leave that field
     * null.
     */
    public MyThreadViewHolder(@NonNull View itemView) {
        super(itemView);
        title = itemView.findViewById(R.id.user_profile_myThread_title);
        sub_title = itemView.findViewById(R.id.user_profile_myThread_sub_title);
        view_count = itemView.findViewById(R.id.user_profile_myThread_view_count);
        answer_count = itemView.findViewById(R.id.user_profile_myThread_answer_count);
        date = itemView.findViewById(R.id.user_profile_myThread_date);
        btn1 = itemView.findViewById(R.id.user_profile_myThread_btn1);
        btn2 = itemView.findViewById(R.id.user_profile_myThread_btn2);
        root = itemView.findViewById(R.id.user_profile_myThread_root);
        clickable_root = itemView.findViewById(R.id.clickable_root);
    }
}
