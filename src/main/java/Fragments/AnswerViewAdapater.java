/*
 * Fills answer rows from a list of Answer_FB records, all with one layout, and loads each row's
 * author from the "users" node. Binding sets the text and shows or hides the code, copy button and
 * links depending on whether they are empty. It then starts a one-time author read. The callback
 * sets the picture and the name ("me" for the signed-in user), and adds a click that opens the
 * author in UserView_dialog. The copy button, Glide and the dialog all use the static
 * OneThreadFragmentAnswers.context, which must be set before rows are bound or clicked.
 */
package Fragments;

import Dialog.UserView_dialog;

import Model.Answer_FB;
import Model.User;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.obsavik.sheha.developerhub.R;

import java.util.ArrayList;

class AnswerViewAdapater extends RecyclerView.Adapter
{
    /**
     * Held as passed in. getItemCount reads its size directly, so the adapter shows whatever the
     * caller's list holds.
     */
    private ArrayList<Answer_FB> answer_list;

    public AnswerViewAdapater(ArrayList<Answer_FB> answer_list) {
        this.answer_list = answer_list;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder( @NonNull ViewGroup parent, int viewType)
    {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View v = inflater.inflate(R.layout.answer_list_item_design, parent, false);
        // viewType is ignored because every row uses the same layout.
        AnswerViewHolder recycler = new AnswerViewHolder(v);
        return recycler;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position)
    {
        final Answer_FB tempAnswer = answer_list.get(position);
        final AnswerViewHolder answerViewHolder = (AnswerViewHolder) holder;

        answerViewHolder.answer.setText(tempAnswer.getAnswer());
        answerViewHolder.date.setText(tempAnswer.getDate());
        answerViewHolder.expandableTextView.setText(tempAnswer.getCode());
        answerViewHolder.links.setText(tempAnswer.getLinks());
        // Resetting the picture first stops a recycled row from showing the previous answer's
        // author while the read below is pending.
        answerViewHolder.user_img.setImageResource(R.drawable.ic_default_userimage);
        // The row remembers which answer it shows, for the lookup below.
        answerViewHolder.itemView.setTag(tempAnswer);

        // An empty code string hides both the code view and its copy button. An empty links string
        // hides the links view. Otherwise they are shown, also in a row that hid them before.
        if(tempAnswer.getCode().equals("")) {
            answerViewHolder.expandableTextView.setVisibility(View.GONE);
            answerViewHolder.copy_btn.setVisibility(View.GONE);
        } else {
            answerViewHolder.expandableTextView.setVisibility(View.VISIBLE);
            answerViewHolder.copy_btn.setVisibility(View.VISIBLE);
        }
        if(tempAnswer.getLinks().equals("")) {
            answerViewHolder.links.setVisibility(View.GONE);
        } else {
            answerViewHolder.links.setVisibility(View.VISIBLE);
        }
        // The listener is set again on each bind. It copies the text the code view shows at click
        // time, which is this answer's code.
        answerViewHolder.copy_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                ClipboardManager manager = (ClipboardManager) OneThreadFragmentAnswers.context.getSystemService(Context.CLIPBOARD_SERVICE);
                ClipData clipData = ClipData.newPlainText("code", answerViewHolder.expandableTextView.getText().toString());
                manager.setPrimaryClip(clipData);
                Toast.makeText(OneThreadFragmentAnswers.context, "copied!", Toast.LENGTH_LONG).show();
            }
        });
        // This is a one-time read per bind, not a live listener. The callback fills the holder
        // captured at bind time, unless it shows another answer by then.
        FirebaseDatabase.getInstance().getReference("users").child(tempAnswer.getUid()).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot dataSnapshot)
            {
                System.out.println(dataSnapshot.getChildrenCount());
                System.out.println(dataSnapshot.getKey());

                // getValue maps the snapshot onto User; an absent users entry gives null.
                final User user = dataSnapshot.getValue(User.class);
                // A missing author record leaves the row with the default picture and no name.
                if (user == null || answerViewHolder.itemView.getTag() != tempAnswer) {
                    return;
                }

                Glide.with(OneThreadFragmentAnswers.context).load(user.getImg()).apply(RequestOptions.circleCropTransform()).into(answerViewHolder.user_img);
                // Comparing the signed-in uid with the author's uid picks the label. The same uid
                // shows "me" in the lighter grey; any other shows the display name in the regular
                // grey.
                if(FirebaseAuth.getInstance().getUid().equals(user.getUid()))
                {
                    answerViewHolder.name.setText("me");
                    answerViewHolder.name.setTextColor(ContextCompat.getColor(OneThreadFragmentAnswers.context, R.color.colorAnswerGreyLight));
                }
                else {
                    answerViewHolder.name.setText(user.getDisplay_name());
                    answerViewHolder.name.setTextColor(ContextCompat.getColor(OneThreadFragmentAnswers.context, R.color.colorAnswerGrey));
                }
                // Set only once the author is known, so the dialog receives the fetched User.
                answerViewHolder.user_img.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v)
                    {
                        UserView_dialog userView_dialog = new UserView_dialog(OneThreadFragmentAnswers.context, user);
                        // The animation style goes on the window attributes before show, so it
                        // applies when the dialog opens.
                        userView_dialog.getWindow().getAttributes().windowAnimations = R.style.UserDialogAnimation;
                        userView_dialog.show();
                    }
                });

            }

            // A failed read is ignored, leaving the default picture set above.
            @Override
            public void onCancelled(@NonNull DatabaseError databaseError) {

            }
        });
    }

    @Override
    public int getItemCount() {
        return answer_list.size();
    }
}
