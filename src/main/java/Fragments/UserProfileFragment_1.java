/*
 * Shows the signed-in user's profile and lets them edit it and switch their online status, all
 * through the Firebase Realtime Database. Once the view exists, the widgets are bound and then
 * four separate one-shot reads start. The whole "answers" and "thread" nodes are scanned to count
 * entries whose uid matches the signed-in uid. The user node's friend list is counted, and the
 * user node also fills the text fields and the status switch. The switch writes online_status back
 * as it changes, and the update button writes the edited fields into the same user node. Each read
 * fills only its own views, so the reads may finish in any order.
 */
package Fragments;

import Model.Answer_FB;
import Model.Friends;
import Model.Thread_FB;
import Model.User;

import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.Snackbar;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Switch;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.obsavik.sheha.developerhub.R;

import java.util.ArrayList;

public class UserProfileFragment_1 extends Fragment implements View.OnClickListener {
    /**
     * Null until the profile read in setValues returns. The switch listener dereferences it, and
     * that listener is only registered once the read has produced a non-null user.
     */
    private User current_user;
    private ImageView imageView;
    private TextView name,email,thread_count,answer_count,friend_count;
    private Switch online_status;
    private ImageView online_status_img;
    private EditText quli,phone,des;
    private boolean isPhoneTyped=false,isQuliTyped=false,isDesTyped=false;
    private Button button;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.user_profile_fragment_1,container,false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Must run first because every read callback writes into the widgets bound here.
        initComponents();
        setAnswerCount();
        setThreadCount();
        setFriendCount();
        setValues();


    }

    private void setValues() {
        // Reads the user node once, so a later change to the stored profile does not refresh these
        // fields.
        DatabaseReference ref= FirebaseDatabase.getInstance().getReference("users").child(FirebaseAuth.getInstance().getUid());
        ref.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                current_user=dataSnapshot.getValue(User.class);
                // The callback can arrive after the fragment has been detached, when getContext()
                // would return null for Glide. In that case the result is dropped.
                if(current_user!=null && isAdded()){
                    Glide.with(getContext()).load(current_user.getImg()).apply(RequestOptions.circleCropTransform()).into(imageView);
                    name.setText(current_user.getDisplay_name());
                    email.setText(current_user.getEmail());
                    // A stored mobile of "no mobile", or an empty qualification or description,
                    // leaves that EditText with the text it has from the layout.
                    if(!current_user.getMobile().equals("no mobile")){
                        phone.setText(current_user.getMobile());
                    }
                    if(!current_user.getQulifications().equals("")){
                        quli.setText(current_user.getQulifications());
                    }
                    if(!current_user.getDes().equals("")){
                        des.setText(current_user.getDes());
                    }

                    // Any value other than "user_online" is shown as offline.
                    if(current_user.getOnline_status().equals("user_online")){
                        online_status.setChecked(true);
                        online_status_img.setImageResource(R.drawable.ic_online_icon);
                    }else{
                        online_status.setChecked(false);
                        online_status_img.setImageResource(R.drawable.ic_offline_icon);
                    }
                    // The listener is registered only after setChecked, so setting the initial
                    // state does not fire it and write the same value straight back.
                    online_status.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                        @Override
                        public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                            // Writes only the online_status child of the user node, so the user's
                            // other fields stay as stored.
                            DatabaseReference ref= FirebaseDatabase.getInstance().getReference("users").child(current_user.getUid()).child("online_status");

                            if(b){
                                ref.setValue("user_online");
                                online_status_img.setImageResource(R.drawable.ic_online_icon);
                            }else{
                                ref.setValue("user_offline");
                                online_status_img.setImageResource(R.drawable.ic_offline_icon);
                            }
                        }
                    });

                }
            }

            // A failed or denied read leaves the widgets as laid out, and the switch never gets
            // its listener, so toggling it writes nothing.
            @Override
            public void onCancelled(@NonNull DatabaseError databaseError) {

            }
        });
    }

    private void initComponents() {
        imageView=getView().findViewById(R.id.user_profile_img);
        name=getView().findViewById(R.id.user_profile_name);
        email=getView().findViewById(R.id.user_profile_email);
        online_status=getView().findViewById(R.id.user_profile_online_status);
        quli=getView().findViewById(R.id.user_profile_quli);
        des=getView().findViewById(R.id.user_profile_des);
        phone=getView().findViewById(R.id.user_profile_phone);
        thread_count=getView().findViewById(R.id.user_profile_thread_count);
        answer_count=getView().findViewById(R.id.user_profile_answer_count);
        friend_count=getView().findViewById(R.id.user_profile_friend_count);
        online_status_img=getView().findViewById(R.id.user_profile_online_status_img);
        button=getView().findViewById(R.id.user_profile_update_btn);
        // The fragment itself handles clicks, and onClick filters on the button's id.
        button.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        if(view.getId()==R.id.user_profile_update_btn){
            DatabaseReference ref;
            // Each field is written as its own child of the user node, so the other stored fields
            // are left untouched. The node is the signed-in uid's, which is known before the
            // profile read returns.
            ref= FirebaseDatabase.getInstance().getReference("users").child(FirebaseAuth.getInstance().getUid()).child("mobile");
            final DatabaseReference ref2;
            ref2= FirebaseDatabase.getInstance().getReference("users").child(FirebaseAuth.getInstance().getUid()).child("qulifications");
            final DatabaseReference ref3;
            ref3= FirebaseDatabase.getInstance().getReference("users").child(FirebaseAuth.getInstance().getUid()).child("des");
            // Empty input is skipped, so clearing a field never erases the stored value. A typed
            // field is flagged as it is written, so this tap's message tells of this tap's writes.
            if(!phone.getText().toString().isEmpty()){
                isPhoneTyped=true;
                ref.setValue(phone.getText().toString());
            }
            if(!quli.getText().toString().isEmpty()){
                isQuliTyped=true;
                ref2.setValue(quli.getText().toString());
            }
            if(!des.getText().toString().isEmpty()){
                isDesTyped=true;
                ref3.setValue(des.getText().toString());
            }
            // When all three inputs are empty, nothing is written and no message appears.
            if(isPhoneTyped || isDesTyped || isQuliTyped){
                Snackbar snackbar=Snackbar.make(button,"update success!",Snackbar.LENGTH_SHORT);
                snackbar.getView().setBackgroundColor(ContextCompat.getColor(getActivity(),R.color.colorAleartSuccessBack));
                // snackbar_text is the support library's id for the Snackbar's message TextView,
                // so the text colour can be set on it directly.
                TextView textView= snackbar.getView().findViewById(R.id.snackbar_text);
                textView.setTextColor(Color.BLACK);
                snackbar.show();
                isDesTyped=false;
               isPhoneTyped=false;
               isQuliTyped=false;
            }


        }
    }

    private void setAnswerCount() {
        // The entire "answers" node is downloaded and filtered here, so the cost grows with every
        // user's answers, not only this user's. For example, three answers of which two carry the
        // signed-in uid give "2".
        DatabaseReference ref= FirebaseDatabase.getInstance().getReference().child("answers");
        ref.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                int count=0;
                for (DataSnapshot ds:dataSnapshot.getChildren()
                ) {
                    Answer_FB answer =ds.getValue(Answer_FB.class);
                    if(answer!=null){
                        if(answer.getUid().equals(FirebaseAuth.getInstance().getUid())){
                            count++;
                        }
                    }
                }
                // The count is turned into a String because TextView.setText(int) would treat the
                // number as a resource id.
                answer_count.setText(""+count);
            }

            @Override
            public void onCancelled(@NonNull DatabaseError databaseError) {

            }
        });
    }

    private void setThreadCount() {
        // Downloads all of "thread" and counts the entries whose uid is the signed-in uid. For
        // example, five threads with one of them matching show "1".
        DatabaseReference ref= FirebaseDatabase.getInstance().getReference().child("thread");
        ref.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                int count=0;
                for (DataSnapshot ds:dataSnapshot.getChildren()
                ) {
                    Thread_FB thread_fb=ds.getValue(Thread_FB.class);
                    if(thread_fb!=null){
                        if(thread_fb.getUid().equals(FirebaseAuth.getInstance().getUid())){
                            count++;
                        }
                    }
                }
                thread_count.setText(""+count);
            }

            @Override
            public void onCancelled(@NonNull DatabaseError databaseError) {

            }
        });
    }

    private void setFriendCount() {
        // Reads the same user node as setValues, but as a separate request, so the two callbacks
        // are not ordered.
        DatabaseReference ref =FirebaseDatabase.getInstance().getReference("users").child(FirebaseAuth.getInstance().getUid());
        ref.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                User user =dataSnapshot.getValue(User.class);
                if(user!=null){
                    ArrayList<Friends> list=user.getFriend_list();
                    // An empty friend list leaves friend_count with its layout text. Entries whose
                    // status is anything other than "friends" are not counted: for example, three
                    // entries with two marked "friends" show "2".
                    if(!list.isEmpty()){
                        int count=0;
                        for (Friends friends:list
                        ) {
                            if(friends.getStatus().equals("friends")){
                                count++;
                            }
                        }
                        friend_count.setText(""+count);
                    }

                }
            }

            @Override
            public void onCancelled(@NonNull DatabaseError databaseError) {

            }
        });
    }
}
