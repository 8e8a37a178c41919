/*
 * Shows a non-cancelable profile card for one user and decides what its action button does, based
 * on the friendship between that user and the signed-in user. onCreate has to find the views in
 * initComponents before setValues fills them from the passed User. setValues starts three
 * independent one-shot database reads that count the shown user's threads, answers and confirmed
 * friends. It also reads the signed-in user's friend_list to pick the button's label and click
 * handler. When no matching entry exists, a click runs a chain of writes: the shown user's list,
 * then the current user's list, then a notification. Each step starts only after the previous one
 * succeeds.
 */
package Dialog;

import Model.Answer_FB;
import Model.Friends;
import Model.Notification_FB;
import Model.Thread_FB;
import Model.User;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.obsavik.sheha.developerhub.OneChatView;
import com.obsavik.sheha.developerhub.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class UserView_dialog extends Dialog implements View.OnClickListener {

    /**
     * View fields are all assigned in initComponents; setValues and the database callbacks depend
     * on that having run first.
     */
    private ImageView close,user_img,online_status;
    private Button button;
    private ProgressBar progressBar;
    private TextView name_txt,quli_txt,des_txt,thread_count,answer_count,friends_count;
    private User user;
    /**
     * Holds the matching entry from the signed-in user's friend_list; it is read both by the
     * status branches and later by the chat button's click handler.
     */
    private Friends friend;
    /**
     * Kept as fields rather than locals because the anonymous listeners increment them; each is
     * shown in its TextView once its read finishes.
     */
    private int thread_count_db=0,answer_count_db=0,friend_count_db=0;
    private boolean isFriendFound;
    /**
     * user may be null; setValues then dismisses the dialog instead of filling it.
     */
    public UserView_dialog(@NonNull Context context, User user) {
        super(context);
        this.user=user;
    }



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, since Android rejects window features requested after
        // content is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.user_view_dialog);
        // Back presses and outside touches no longer close the card, so the close image handled in
        // onClick is the way out.
        setCancelable(false);
        // Order matters: setValues writes to the views looked up here.
        initComponents();
        setValues();
    }

    /**
     * Static profile fields are filled at once; the counts and the action button are filled later,
     * when their database reads return.
     */
    private void setValues() {
        if(user!=null) {
            name_txt.setText(user.getDisplay_name());
            Glide.with(getContext()).load(user.getImg()).apply(RequestOptions.circleCropTransform()).into(user_img);
            // Only the exact string "user_online" shows the online icon; any other value shows the
            // offline one.
            if(user.getOnline_status().equals("user_online")){
                online_status.setImageResource(R.drawable.ic_online_icon);
            }else{
                online_status.setImageResource(R.drawable.ic_offline_icon);
            }
            // A null qualification or description uses GONE, so the empty row takes no space in
            // the layout.
            if(user.getQulifications()!=null){
                quli_txt.setText(user.getQulifications());
            }else{
               quli_txt.setVisibility(View.GONE);
            }
            if(user.getDes()!=null){
                des_txt.setText(user.getDes());
            }else{
                des_txt.setVisibility(View.GONE);
            }
            // The three counters read separate nodes asynchronously, so their results can arrive
            // in any order.
            setThreadCount();
            setAnswerCount();
            setFriendCount();
            // On the signed-in user's own profile there is no relationship to act on, so the
            // button is removed.
            if(user.getUid().equals(FirebaseAuth.getInstance().getUid())){
                //hide add friend
                button.setVisibility(View.GONE);
            }else{

                // The same "users" reference is reused inside the click chain to reach both users'
                // nodes by uid.
                DatabaseReference databaseReference = FirebaseDatabase.getInstance().getReference("users");
                // Reads the signed-in user's node once; the button state reflects the list as it
                // is at that moment and does not update live.
                databaseReference.child(FirebaseAuth.getInstance().getUid()).addListenerForSingleValueEvent(new ValueEventListener() {
                    @Override
                    public void onDataChange(@NonNull DataSnapshot current_user_snapshot) {
                        User current_user = current_user_snapshot.getValue(User.class);
                        if(current_user!=null){
                            ArrayList<Friends> list = current_user.getFriend_list();
                            System.out.println("friend - list size "+ list.size());
                            {
                                // isFriendFound ends true only when the loop breaks on a matching
                                // uid. Otherwise it stays false, also for an empty list, and the
                                // button offers to add the shown user.
                                for (Friends friend: list) {
                                    if(friend.getFriend_uid().equals(user.getUid())){
                                        UserView_dialog.this.friend=friend;
                                        isFriendFound=true;
                                        break;
                                    }else{
                                        isFriendFound=false;
                                    }
                                }
                                // The status string of the matched entry selects the button mode;
                                // each branch replaces the default listener set in initComponents.
                                if(isFriendFound){
                                    System.out.println("friend - requesting user found in current user list");
                                    // "pending_approve" is stored on the side that sent the
                                    // request, so the current user is waiting for the shown user.
                                    if(friend.getStatus().equals("pending_approve")){
                                        //waiting for approve
                                        button.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_waiting_for_clock,0,0,0);
                                        button.setText(" WAITING FOR APPROVE");
                                        button.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View view) {
                                                Toast.makeText(getContext(), "waiting for approve", Toast.LENGTH_SHORT).show();
                                            }
                                        });
                                    }else if(friend.getStatus().equals("pending_req")){
                                        //confirm friend
                                        button.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_check_mark_white_on_black_circular_background,0,0,0);
                                        button.setText(" CONFIRM HERE");
                                        button.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View view) {
                                                Toast.makeText(getContext(), "waiting for confirm", Toast.LENGTH_SHORT).show();
                                            }
                                        });
                                    }else if(friend.getStatus().equals("friends")){
                                        //goto chat screen
                                        button.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_chat,0,0,0);
                                        button.setText(" SEND MESSAGE");
                                        button.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View view) {
                                                // The dialog's Context starts the activity, so the
                                                // chat opens over whatever screen showed the card.
                                                Intent intent = new Intent(getContext(), OneChatView.class);
                                                intent.putExtra("to_uid",friend.getFriend_uid());
                                                getContext().startActivity(intent);
                                            }
                                        });
                                    }else if(friend.getStatus().equals("cancel")){
                                        //hide action button
                                        button.setVisibility(View.INVISIBLE);
                                    }
                                }else{
                                    //add friend logic
                                    System.out.println("friend - new friend");
                                        button.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_add_friend_ico,0,0,0);
                                        button.setText(" ADD AS DEVELOPER");
                                        button.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View view) {
                                                // The progress bar is hidden again only after the
                                                // notification write succeeds at the end of the
                                                // chain.
                                                progressBar.setVisibility(View.VISIBLE);
                                                // One timestamp, taken at click time, is shared by
                                                // both friend entries and the notification, so all
                                                // three records carry the same date string.
                                                String date = new SimpleDateFormat("yyy-MM-dd hh:mm:ss a").format(new Date());
                                                //make the new friend object for current user
                                                Friends current_user_friend = new Friends(UserView_dialog.this.user.getUid(),date,"pending_approve");
                                                //make the new friend object for requesting user
                                                Friends requesting_user_friend = new Friends(current_user.getUid(),date,"pending_req");
                                                // The shown user's node is read again here to get
                                                // the list as it is at click time before appending
                                                // to it.
                                                DatabaseReference requesting_user_child = databaseReference.child(UserView_dialog.this.user.getUid());

                                                requesting_user_child.addListenerForSingleValueEvent(new ValueEventListener() {
                                                    @Override
                                                    public void onDataChange(@NonNull DataSnapshot request_user_snapshot) {
                                                        User req_user = request_user_snapshot.getValue(User.class);

                                                        if(req_user!=null){
                                                            ArrayList<Friends> friend_list = req_user.getFriend_list();
                                                            // The append is local; nothing changes in the
                                                            // database until the whole list is written back
                                                            // below.
                                                            friend_list.add(requesting_user_friend);
                                                            System.out.println("friend - new requesting user list -"+friend_list);
                                                            // setValue replaces the entire friend_list child
                                                            // with the appended copy. For example, a stored list
                                                            // of two entries becomes three.
                                                            requesting_user_child.child("friend_list").setValue(friend_list).addOnSuccessListener(new OnSuccessListener<Void>() {
                                                                @Override
                                                                public void onSuccess(Void unused) {
                                                                    System.out.println("friend - requesting user friend list updated");
                                                                    // The current user's node is read again rather than
                                                                    // reusing current_user from the outer read, so
                                                                    // entries added since the card opened are kept.
                                                                    DatabaseReference current_user_child = databaseReference.child(current_user.getUid());
                                                                    current_user_child.addListenerForSingleValueEvent(new ValueEventListener() {
                                                                        @Override
                                                                        public void onDataChange(@NonNull DataSnapshot snapshot) {
                                                                            User value = snapshot.getValue(User.class);
                                                                            if(value!=null){
                                                                                ArrayList<Friends> friends_list = value.getFriend_list();
                                                                                friends_list.add(current_user_friend);
                                                                                System.out.println("friend - new current user list -"+friends_list);
                                                                                current_user_child.child("friend_list").setValue(friends_list).addOnSuccessListener(new OnSuccessListener<Void>() {
                                                                                    @Override
                                                                                    public void onSuccess(Void unused) {
                                                                                        System.out.println("friend - current user list updated");
                                                                                        // push() creates a new child with a generated key,
                                                                                        // and that key is also stored inside the
                                                                                        // notification as its id.
                                                                                        DatabaseReference child = FirebaseDatabase.getInstance().getReference("notifications").push();
                                                                                        // The notification is addressed to the shown user's
                                                                                        // uid, names the sender by display name, and records
                                                                                        // the sender's uid.
                                                                                        Notification_FB notification = new Notification_FB(child.getKey(),"friend_type","new developer request",value.getDisplay_name()+" sent developer request","",req_user.getUid(),date,"pending_read",value.getUid());
                                                                                        child.setValue(notification).addOnSuccessListener(new OnSuccessListener<Void>() {
                                                                                            @Override
                                                                                            public void onSuccess(Void unused) {
                                                                                                System.out.println("notification send for author "+req_user.getUid());
                                                                                                // After every write has succeeded, the button
                                                                                                // switches to the same waiting state that the
                                                                                                // "pending_approve" branch shows on a later opening.
                                                                                                button.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_waiting_for_clock,0,0,0);
                                                                                                button.setText(" WAITING FOR APPROVE");
                                                                                                button.setOnClickListener(new View.OnClickListener() {
                                                                                                    @Override
                                                                                                    public void onClick(View view) {
                                                                                                        Toast.makeText(getContext(), "waiting for approve", Toast.LENGTH_SHORT).show();
                                                                                                    }
                                                                                                });
                                                                                                progressBar.setVisibility(View.GONE);
                                                                                            }
                                                                                        });
                                                                                    }
                                                                                });
                                                                            }
                                                                        }

                                                                        // An empty handler means a cancelled read stops the
                                                                        // chain at this step with no change to the card.
                                                                        @Override
                                                                        public void onCancelled(@NonNull DatabaseError error) {

                                                                        }
                                                                    });
                                                                }
                                                            });
                                                        }
                                                    }

                                                    @Override
                                                    public void onCancelled(@NonNull DatabaseError error) {

                                                    }
                                                });

                                            }
                                        });
                                }
                            }
                        }
                    }

                    @Override
                    public void onCancelled(@NonNull DatabaseError error) {

                    }
                });
            }
        }else dismiss();
    }

    /**
     * Reads the whole "answers" node once and counts the children whose uid equals the shown
     * user's. For example, five answers of which two are theirs displays "2".
     */
    private void setAnswerCount() {
        DatabaseReference db_for_answer_count = FirebaseDatabase.getInstance().getReference().child("answers");
        db_for_answer_count.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot snapshot) {
                for(DataSnapshot child : snapshot.getChildren()){
                    Answer_FB value = child.getValue(Answer_FB.class);
                    // Children that cannot be mapped to Answer_FB come back null and are skipped
                    // rather than counted.
                    if(value!=null && value.getUid().equals(user.getUid())){
                        //answer from the shown user
                        answer_count_db++;
                    }
                }
                // Concatenating with "" turns the int into text for setText, which would otherwise
                // treat an int as a resource id.
                answer_count.setText(answer_count_db+"");
            }

            @Override
            public void onCancelled(@NonNull DatabaseError error) {

            }
        });
    }

    /**
     * Same scheme as setAnswerCount, over the "thread" node, counting Thread_FB children by uid.
     */
    private void setThreadCount() {
        DatabaseReference db_for_thread_count = FirebaseDatabase.getInstance().getReference().child("thread");
        db_for_thread_count.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot snapshot) {
                for(DataSnapshot child: snapshot.getChildren()){
                    Thread_FB value = child.getValue(Thread_FB.class);
                   if(value!=null && value.getUid().equals(user.getUid())){
                       //thread of the shown user
                       thread_count_db++;
                   }
                }
                // Set once after the loop, so the text shows only the final total and no partial
                // counts.
                thread_count.setText(thread_count_db+"");
            }

            @Override
            public void onCancelled(@NonNull DatabaseError error) {

            }
        });
    }

    /**
     * Counts only entries in the shown user's own friend_list whose status is exactly "friends".
     * For example, [friends, pending_req, friends, cancel] gives 2.
     */
    private void setFriendCount() {
        FirebaseDatabase.getInstance().getReference("users").child(user.getUid()).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot snapshot) {
                User value = snapshot.getValue(User.class);
                if(value!=null){
                    ArrayList<Friends> friend_list = value.getFriend_list();
                    // For an empty list the TextView is not touched and keeps whatever text the
                    // layout gives it.
                    if(!friend_list.isEmpty()){
                        for(Friends friend : friend_list){
                            if(friend.getStatus().equals("friends")){
                                friend_count_db++;
                            }
                        }
                        friends_count.setText(friend_count_db+"");
                    }
                }
            }

            @Override
            public void onCancelled(@NonNull DatabaseError error) {

            }
        });
    }

    /**
     * Looks up every view used elsewhere and wires the default click handling; it runs once from
     * onCreate, before setValues.
     */
    private void initComponents() {
        close = findViewById(R.id.user_dialog_close_btn);
        button = findViewById(R.id.user_dialog_action_btn);
        name_txt = findViewById(R.id.user_dialog_user_name);
        quli_txt = findViewById(R.id.user_dialog_quli);
        des_txt = findViewById(R.id.user_dialog_des);
        user_img = findViewById(R.id.user_dialog_user_img);
        thread_count = findViewById(R.id.user_dialog_thread_count);
        answer_count = findViewById(R.id.user_dialog_answer_count);
        friends_count = findViewById(R.id.user_dialog_friend_count);
        online_status = findViewById(R.id.user_dialog_online_status);
        progressBar = findViewById(R.id.user_dialog_progress);
        // Hidden at start; the add-friend click makes it visible while the write chain runs.
        progressBar.setVisibility(View.INVISIBLE);
        close.setOnClickListener(this);
        // Until setValues' callback installs a mode-specific listener, a press on the action
        // button reaches onClick, which ignores it.
        button.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // Only the close image's id is handled; clicks from any other view routed here have no
        // effect.
        if(view.getId()==R.id.user_dialog_close_btn){
            dismiss();
        }
    }
}
