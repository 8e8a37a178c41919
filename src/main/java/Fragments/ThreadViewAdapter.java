/*
 * Shows a list of Thread_FB entries as rows. Text fields come straight from each entry, while the
 * author's image and name come from a one-time read of users/<uid> on each bind. Once the author
 * record arrives, its listeners open a user dialog from the image, open the thread in
 * MyHolderActivity from the row's layout, and answer a long press with a toast. The list passed in
 * is kept as given, and getItemCount follows its size.
 */
package Fragments;

import Dialog.UserView_dialog;

import Model.Thread_FB;
import Model.User;

import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.obsavik.sheha.developerhub.MyHolderActivity;
import com.obsavik.sheha.developerhub.R;

import java.util.ArrayList;

class ThreadViewAdapter extends RecyclerView.Adapter {
    private ArrayList<Thread_FB> thread_list;

    public ThreadViewAdapter(ArrayList<Thread_FB> thread_list) {
        this.thread_list = thread_list;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        // The view type argument is ignored, so every row uses the same layout and holder.
        View view= LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.thread_list_item_design, viewGroup, false);
        return new ThreadViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final RecyclerView.ViewHolder viewHolder, int i) {
        final Thread_FB thread_fb=thread_list.get(i);
        final ThreadViewHolder threadViewHolder=(ThreadViewHolder)viewHolder;
        threadViewHolder.title.setText(thread_fb.getTitle());
        threadViewHolder.sub_title.setText(thread_fb.getSub_title());
        threadViewHolder.view_count.setText(String.valueOf(thread_fb.getViews()));
        threadViewHolder.answer_count.setText(String.valueOf(thread_fb.getAnswers()));

        System.out.println(thread_fb.getDate());
        threadViewHolder.date.setText(thread_fb.getDate());

        // One read of users/<uid> per bind. With recycling, the reply can arrive after this holder
        // has been rebound to another row; the row's tag tells, and such a reply is dropped.
        threadViewHolder.itemView.setTag(thread_fb);
        FirebaseDatabase.getInstance().getReference("users").child(thread_fb.getUid()).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                System.out.println(dataSnapshot.getChildrenCount());
                System.out.println(dataSnapshot.getKey());
                final User user=dataSnapshot.getValue(User.class);
                // A missing author record leaves the row without author and clicks.
                if(user==null || threadViewHolder.itemView.getTag()!=thread_fb){
                    return;
                }
                // Glide loads the author's image URL into the holder's image view, circle-cropped,
                // using the context kept in HomeFragment_1.
                Glide.with(HomeFragment_1.context).load(user.getImg()).apply(RequestOptions.circleCropTransform()).into(threadViewHolder.user_img);
                threadViewHolder.name.setText("By "+user.getDisplay_name());

                threadViewHolder.user_img.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        final UserView_dialog dialog=new UserView_dialog(HomeFragment_1.context,user);

                        dialog.getWindow().getAttributes().windowAnimations = R.style.UserDialogAnimation;
                        dialog.show();
                    }
                });

                // Assumes the name view's direct parent is a ConstraintLayout; any other parent
                // would make this cast throw.
                ConstraintLayout constraintLayout= (ConstraintLayout) threadViewHolder.name.getParent();
                constraintLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The extras name the target screen and pass the thread's primary key and
                        // the author's uid.
                        Intent intent=new Intent(HomeFragment_1.context, MyHolderActivity.class);
                        intent.putExtra("go","one_thread_view");
                        intent.putExtra("selected_thread",thread_fb.getPrimaryKey());
                        intent.putExtra("selected_user",user.getUid());
                        HomeFragment_1.context.startActivity(intent);
                    }
                });

                constraintLayout.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View view) {

                        Toast.makeText(HomeFragment_1.context, "long", Toast.LENGTH_SHORT).show();
                        // Returning true consumes the long press, so no ordinary click follows it.
                        return true;
                    }
                });
            }

            @Override
            public void onCancelled(@NonNull DatabaseError databaseError) {

            }
        });

    }

    @Override
    public int getItemCount() {
        return thread_list.size();
    }
}
