/*
 * Shows the user's threads as rows with alternating shades and two toggle buttons. The first
 * button switches a thread's "status" between active and inactive after a confirmation dialog. The
 * second switches "solve_status" between solve and not_solve at once. Each toggle writes the new
 * value to thread/<primaryKey>/<field> in the Realtime Database. Only a successful write updates
 * the in-memory Thread_FB and the button. Tapping the row opens MyHolderActivity. The dialogs, the
 * colours and the launch all use the static UserProfileFragment_2.context, so that must be set
 * before any row is bound.
 */
package Fragments;

import Model.Thread_FB;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.FirebaseDatabase;
import com.obsavik.sheha.developerhub.MyHolderActivity;
import com.obsavik.sheha.developerhub.R;

import java.util.ArrayList;

/**
 * Keeps the caller's list by reference, so changes the caller makes to it appear only after a
 * notify call.
 */
class MyThreadViewAdapter extends RecyclerView.Adapter {

    /**
     * Row positions index straight into this list, so its order is the display order.
     */
    private ArrayList<Thread_FB> thread_list;

    public MyThreadViewAdapter(ArrayList<Thread_FB> thread_list) {
        this.thread_list = thread_list;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        Context context = parent.getContext();
        LayoutInflater inflater = LayoutInflater.from(context);
        // attachToRoot is false because the RecyclerView adds the row itself; the parent is passed
        // only to supply layout params.
        View viewItem = inflater.inflate(R.layout.my_thread_list_item_design,parent,false);
        MyThreadViewHolder viewHolder = new MyThreadViewHolder(viewItem);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {
        // The listeners below capture this object and read its status when clicked, so they see
        // changes made by earlier successful writes.
        final Thread_FB thread_fb = thread_list.get(position);
        final MyThreadViewHolder myThreadViewHolder = (MyThreadViewHolder) holder;
        myThreadViewHolder.title.setText(thread_fb.getTitle());
        myThreadViewHolder.sub_title.setText(thread_fb.getSub_title());
        myThreadViewHolder.view_count.setText(String.valueOf(thread_fb.getViews()));
        myThreadViewHolder.answer_count.setText(String.valueOf(thread_fb.getAnswers()));
        myThreadViewHolder.date.setText(thread_fb.getDate());
        // Even positions take colorMyThreadBack and odd ones colorMyThreadBack2: rows 0 and 2 get
        // the first colour, row 1 the second.
        if(position%2 == 0){
            myThreadViewHolder.root.setBackgroundColor(ContextCompat.getColor(UserProfileFragment_2.context,R.color.colorMyThreadBack));
        }else {
            myThreadViewHolder.root.setBackgroundColor(ContextCompat.getColor(UserProfileFragment_2.context,R.color.colorMyThreadBack2));
        }

        // Only the exact strings "active" and "inactive" set the button; any other status value
        // sets nothing here.
        if(thread_fb.getStatus().equals("active")){
            myThreadViewHolder.btn1.setBackgroundResource(R.drawable.user_profile_my_thread_active_btn_bg);
            myThreadViewHolder.btn1.setText("ACTIVE");
        }else if(thread_fb.getStatus().equals("inactive")){
            myThreadViewHolder.btn1.setBackgroundResource(R.drawable.user_profile_my_thread_intactive_btn_bg);
            myThreadViewHolder.btn1.setText("INACTIVE");
        }

        // As with status, only "solve" and "not_solve" set the text; any other value leaves it as
        // it was.
        if(thread_fb.getSolve_status().equals("solve")){
            myThreadViewHolder.btn2.setText("SOLVE");
        }else if(thread_fb.getSolve_status().equals("not_solve")){
            myThreadViewHolder.btn2.setText("NOT SOLVE");
        }

        // The current status is checked when the button is clicked, so the dialog offers the
        // opposite change; a status that is neither value shows no dialog.
        myThreadViewHolder.btn1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AlertDialog.Builder builder = new AlertDialog.Builder(UserProfileFragment_2.context,R.style.UserProfileAlertDialogTheme);

                if(thread_fb.getStatus().equals("active")){
                    builder.setTitle("Are you sure want to inactive?");
                    builder.setMessage("after inactive can't see your thread to others");
                    // The dialog is not cancelable, so the back key and outside taps do nothing
                    // and only its two buttons close it.
                    builder.setCancelable(false);
                    builder.setIcon(R.drawable.ic_check_mark_white_on_red_circular_background);
                    builder.setPositiveButton("Inactive", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                            //change status of the thread from active to inactive
                            FirebaseDatabase.getInstance().getReference("thread")
                                    .child(thread_fb.getPrimaryKey())
                                    .child("status")
                                    .setValue("inactive")
                                    .addOnSuccessListener(new OnSuccessListener<Void>() {
                                        @Override
                                        public void onSuccess(Void aVoid) {
                                            // The model and the button change only in the success
                                            // callback; a failed write leaves both as they were,
                                            // with no message to the user.
                                            thread_fb.setStatus("inactive");
                                            myThreadViewHolder.btn1.setBackgroundResource(R.drawable.user_profile_my_thread_intactive_btn_bg);
                                            myThreadViewHolder.btn1.setText("INACTIVE");
                                        }
                                    });

                        }
                    });
                    // Closing only dismisses the dialog; nothing is written.
                    builder.setNegativeButton("close", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
                    // show() builds the dialog and displays it in one call.
                    builder.show();
                }else if(thread_fb.getStatus().equals("inactive")){
                    builder.setTitle("Are you sure want to active?");
                    builder.setMessage("after active can see your thread to others");
                    builder.setCancelable(false);
                    builder.setIcon(R.drawable.ic_check_mark_white_on_black_circular_background);
                    builder.setPositiveButton("Active", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                            //change status of the thread from inactive to active
                            FirebaseDatabase.getInstance().getReference("thread")
                                    .child(thread_fb.getPrimaryKey())
                                    .child("status")
                                    .setValue("active")
                                    .addOnSuccessListener(new OnSuccessListener<Void>() {
                                        @Override
                                        public void onSuccess(Void aVoid) {
                                            thread_fb.setStatus("active");
                                            myThreadViewHolder.btn1.setBackgroundResource(R.drawable.user_profile_my_thread_active_btn_bg);
                                            myThreadViewHolder.btn1.setText("ACTIVE");
                                        }
                                    });

                        }
                    });
                    builder.setNegativeButton("close", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
                    builder.show();
                }
            }
        });

        // Unlike the status button, this toggle has no confirmation and writes as soon as it is
        // tapped.
        myThreadViewHolder.btn2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(thread_fb.getSolve_status().equals("solve")){

                    //change thread solve status as not solve
                    FirebaseDatabase.getInstance().getReference("thread")
                            .child(thread_fb.getPrimaryKey())
                            .child("solve_status")
                            .setValue("not_solve")
                            .addOnSuccessListener(new OnSuccessListener<Void>() {
                                @Override
                                public void onSuccess(Void aVoid) {
                                    // The local value follows the server only after it confirms
                                    // the write, so a second tap before then sends the same change
                                    // again.
                                    thread_fb.setSolve_status("not_solve");
                                    myThreadViewHolder.btn2.setText("NOT SOLVE");
                                }
                            });

                }else if(thread_fb.getSolve_status().equals("not_solve")){

                    //change thread solve status as solve
                    FirebaseDatabase.getInstance().getReference("thread")
                            .child(thread_fb.getPrimaryKey())
                            .child("solve_status")
                            .setValue("solve")
                            .addOnSuccessListener(new OnSuccessListener<Void>() {
                                @Override
                                public void onSuccess(Void aVoid) {
                                    thread_fb.setSolve_status("solve");
                                    myThreadViewHolder.btn2.setText("SOLVE");
                                }
                            });
                }
            }
        });

        myThreadViewHolder.clickable_root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The extras carry a mode key, the thread's primary key and the signed-in user's
                // uid. FirebaseAuth.getUid() gives null when no user is signed in.
                Intent intent2 = new Intent(UserProfileFragment_2.context , MyHolderActivity.class);
                intent2.putExtra("go","one_thread_view");
                intent2.putExtra("selected_thread",thread_fb.getPrimaryKey());
                intent2.putExtra("selected_user", FirebaseAuth.getInstance().getUid());
                UserProfileFragment_2.context.startActivity(intent2);
            }
        });

    }

    @Override
    public int getItemCount() {
        // The count comes straight from the shared list, so it reflects any change the caller has
        // made to that list.
        return thread_list.size();
    }


}
