/*
 * Holds the views of one answer row, looked up once when the row is created so that each bind
 * reuses them.
 */
package Fragments;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.ms.square.android.expandabletextview.ExpandableTextView;
import com.obsavik.sheha.developerhub.R;

class AnswerViewHolder extends RecyclerView.ViewHolder
{
    public TextView name, date, answer, links, code;
    public ImageView user_img, copy_btn;
    public Button button;
    /**
     * Shows the answer's code; the adapter hides it together with copy_btn when the code is empty.
     */
    public ExpandableTextView expandableTextView;
    public AnswerViewHolder(@NonNull View itemView)
    {
        super(itemView);

        // Each lookup uses ids from answer_list_item_design, the layout the adapter inflates.
        user_img = itemView.findViewById(R.id.answer_user_img);
        name = itemView.findViewById(R.id.answer_user_name);
        date = itemView.findViewById(R.id.answer_date);
        answer = itemView.findViewById(R.id.answer_text);
        links = itemView.findViewById(R.id.answer_links);
        button = itemView.findViewById(R.id.buttontest);
        expandableTextView = itemView.findViewById(R.id.my_answer_expandableTextView);
        copy_btn = itemView.findViewById(R.id.answer_copy_btn);
    }
}
