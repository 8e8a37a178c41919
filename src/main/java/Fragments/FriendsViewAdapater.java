/*
 * Lists friend-request entries and lets the signed-in user accept or delete each one. Binding a
 * row shows its stored date and hides the two action buttons when the status is "pending_approve".
 * It then reads the friend's record from "users/<friend_uid>" once, fills in name, qualifications
 * and a circle-cropped image, and attaches the buttons. Each button opens a confirmation dialog
 * whose positive choice calls updateFriendStatus with "friends" or "cancel". That method updates
 * the matching entries in both users' friend lists and then pushes a notification. The row's tag,
 * set to the bound entry, is how a late database reply tells whether the row still shows that
 * entry.
 */
package Fragments;

import Model.Friends;
import Model.Notification_FB;
import Model.User;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.obsavik.sheha.developerhub.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

class FriendsViewAdapater extends RecyclerView.Adapter
{
    /**
     * Held by reference, not copied, so changes the owner makes to this list reach the rows only
     * after a notify call on the adapter.
     */
    private ArrayList<Friends> friends_list;

    public FriendsViewAdapater(ArrayList<Friends> friends_list) {
        this.friends_list = friends_list;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int i) {

        // attachToRoot is false because RecyclerView adds the row to the parent itself; the parent
        // is still passed so the layout's params resolve against it.
        View view= LayoutInflater.from(parent.getContext()).inflate(R.layout.user_profile_friends_list_item_design,parent,false);

        FriendsViewHolder friendsViewHolder=new FriendsViewHolder(view);

        return friendsViewHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int i)
    {
        Friends friends=friends_list.get(i);

        // The cast holds because onCreateViewHolder only ever creates FriendsViewHolder; final
        // lets the database listener below reach it.
        final FriendsViewHolder friendsViewHolder=(FriendsViewHolder)viewHolder;

        // hide the accept and deny buttons while the request awaits approval
        if(friends.getStatus().equals("pending_approve"))
        {
            friendsViewHolder.btn1.setVisibility(View.GONE);
            friendsViewHolder.btn2.setVisibility(View.GONE);
        }
        else
        {
            // Rows are recycled, so both branches set visibility explicitly; otherwise a row last
            // used for a pending entry would keep its buttons hidden.
            friendsViewHolder.btn1.setVisibility(View.VISIBLE);
            friendsViewHolder.btn2.setVisibility(View.VISIBLE);
        }
        // Until the lookup below returns, the buttons act on nobody, and a reply for a row since
        // bound to another entry is dropped.
        friendsViewHolder.btn1.setOnClickListener(null);
        friendsViewHolder.btn2.setOnClickListener(null);
        // The reply check compares this tag to the entry by reference, so a row rebound to another
        // element, even one with equal fields, counts as stale and is left alone.
        friendsViewHolder.itemView.setTag(friends);

        // Set before the lookup, so the date shows even if the user record never arrives.
        friendsViewHolder.date.setText(friends.getDate());

        // show the info of friend list
        FirebaseDatabase.getInstance().getReference("users")
                .child(friends.getFriend_uid())
                .addListenerForSingleValueEvent(new ValueEventListener() {
                    @Override
                    public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                        // getValue gives null when users/<friend_uid> does not exist, and then
                        // nothing in the row is changed.
                        User user=dataSnapshot.getValue(User.class);
                        if(user!=null && friendsViewHolder.itemView.getTag()==friends)
                        {
                            friendsViewHolder.name.setText(user.getDisplay_name());
                            friendsViewHolder.quli.setText(user.getQulifications());

                            // Glide and both dialogs take the static UserProfileFragment_3.context
                            // rather than this row's view context.
                            Glide.with(UserProfileFragment_3.context)
                                    .load(user.getImg())
                                    .apply(RequestOptions.circleCropTransform())
                                    .into(friendsViewHolder.imageView);

                            // btn1 accepts: the dialog's "yes" sets the status to "friends" on
                            // both sides.
                            friendsViewHolder.btn1.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {

                                    AlertDialog.Builder alert=new AlertDialog.Builder(UserProfileFragment_3.context,R.style.UserProfileAlertDialogTheme);

                                    alert.setTitle("Add as developer");
                                    alert.setMessage("are you sure want to confirm?");
                                    // With setCancelable false, the back key and taps outside do
                                    // nothing; the dialog closes only through its two buttons.
                                    alert.setCancelable(false);
                                    alert.setIcon(R.drawable.ic_check_mark_white_on_black_circular_background);

                                    alert.setPositiveButton("yes", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialogInterface, int i) {
                                            // The user object is the one read when this row was
                                            // bound, so its friend_list is that snapshot, not a
                                            // fresh read.
                                            updateFriendStatus(user,"friends");
                                        }
                                    });

                                    alert.setNegativeButton("close", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialogInterface, int i) {
                                            dialogInterface.dismiss();
                                        }
                                    });

                                    alert.show();
                                }
                            });


                            // btn2 deletes the request: its "delete request" choice sets the
                            // status to "cancel".
                            friendsViewHolder.btn2.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {

                                    AlertDialog.Builder alert=new AlertDialog.Builder(UserProfileFragment_3.context,R.style.UserProfileAlertDialogTheme);

                                    alert.setTitle("Delete request");
                                    alert.setMessage("after deleting request you can't add "+user.getDisplay_name()+" as a friend in future");
                                    alert.setCancelable(false);
                                    alert.setIcon(R.drawable.ic_check_mark_white_on_red_circular_background);

                                    alert.setPositiveButton("delete request", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialogInterface, int i) {
                                            updateFriendStatus(user,"cancel");
                                        }
                                    });

                                    alert.setNegativeButton("close", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialogInterface, int i) {
                                            dialogInterface.dismiss();
                                        }
                                    });

                                    alert.show();

                                }
                            });
                        }
                    }

                    // A failed read leaves both buttons without listeners, so the row offers no
                    // action.
                    @Override
                    public void onCancelled(@NonNull DatabaseError databaseError) {

                    }
                });
    }

    /**
     * The update runs as a chain. First, the other user's entry for the signed-in uid gets the new
     * status and is written back. Only after that write succeeds is the
     * signed-in user's record read fresh and updated the same way. Only after that second write
     * succeeds is a notification pushed. If any step fails, the later steps never run, so one side
     * can end up changed alone.
     */
    private void updateFriendStatus(final User user, final String status)
    {
        // for user
        final DatabaseReference reference=FirebaseDatabase.getInstance().getReference("users").child(user.getUid());
        // This list comes from the snapshot read when the row was bound. Only the entry that
        // changes is written back, so entries added to that list since then are kept; with no
        // match the list is written back as it was read.
        final ArrayList<Friends> friend_list=user.getFriend_list();
        // Starts as the whole list path and is narrowed to one index only when the signed-in uid
        // is found.
        DatabaseReference changed_ref=reference.child("friend_list");
        Object changed_value=friend_list;

        // An empty list skips every step, so neither record changes and no notification is sent.
        if(!friend_list.isEmpty())
        {
            for(int i=0;i<friend_list.size();i++)
            {
                Friends friends=friend_list.get(i);
                System.out.println("old friend is "+friends.getFriend_uid()+" "+friends.getStatus());

                // getUid() gives the signed-in user's uid; because of the break, only the first
                // matching entry changes.
                if(friends.getFriend_uid().equals(FirebaseAuth.getInstance().getUid()))
                {
                    System.out.println("friends my id found in i"+i);

                    friends.setStatus(status);
                    friend_list.set(i,friends);
                    // Example: a match at index 2 turns the path into users/<uid>/friend_list/2
                    // and the value into that single entry, so the write touches only that child.
                    changed_ref=changed_ref.child(String.valueOf(i));
                    changed_value=friends;
                    break;
                }
            }

            for (Friends friends : friend_list)
                System.out.println("new friend is "+friends.getFriend_uid()+" "+friends.getStatus());

            changed_ref.setValue(changed_value).addOnSuccessListener(new OnSuccessListener<Void>() {
                @Override
                public void onSuccess(Void aVoid) {

                    // Read only after the first write succeeds, so this list is whatever the
                    // database holds at that moment, not a bound snapshot.
                    final DatabaseReference my_ref=FirebaseDatabase.getInstance().getReference("users").child(FirebaseAuth.getInstance().getUid());
                    my_ref.addListenerForSingleValueEvent(new ValueEventListener() {
                        @Override
                        public void onDataChange(@NonNull DataSnapshot dataSnapshot) {

                            final User me=dataSnapshot.getValue(User.class);
                            if(me!=null)
                            {
                                final ArrayList<Friends> friend_list=me.getFriend_list();
                                // If the signed-in user's list is empty, the first write stays in
                                // place but nothing further happens.
                                if(!friend_list.isEmpty())
                                {
                                    for(int i=0;i<friend_list.size();i++)
                                    {
                                        Friends friends=friend_list.get(i);

                                        // Matched by the other user's uid; the break limits the
                                        // change to the first match.
                                        if(friends.getFriend_uid().equals(user.getUid()))
                                        {
                                            friends.setStatus(status);
                                            friend_list.set(i,friends);
                                            break;
                                        }
                                    }

                                    // Unlike the first step, the whole list is written back; with
                                    // no match it is written unchanged and the notification still
                                    // goes out.
                                    my_ref.child("friend_list").setValue(friend_list).addOnSuccessListener(new OnSuccessListener<Void>() {
                                        @Override
                                        public void onSuccess(Void aVoid)
                                        {
                                            System.out.println("friends update success");

                                            // now sending notification
                                            String date=new SimpleDateFormat("yyy-MM-dd hh:mm:ss a").format(new Date());
                                            // push creates a child with a unique generated key,
                                            // which is reused as the notification's own id so the
                                            // record carries its key.
                                            final DatabaseReference reference=FirebaseDatabase.getInstance().getReference("notifications").push();
                                            Notification_FB notify=null;

                                            // if the user accept the request
                                            if(status.equals("friends"))
                                            {
                                                // Addressed to the other user's uid and sent from
                                                // the signed-in user's uid, starting with status
                                                // "pending_read".
                                                notify=new Notification_FB(reference.getKey(),"friend_type",
                                                        "request accepted",me.getDisplay_name()+" accept your request","",
                                                        user.getUid(),date,"pending_read",me.getUid());
                                            }

                                            // if the user click on cancel btn
                                            else {

                                                // Any status other than "friends" gets the deleted
                                                // wording; the only other value passed here is
                                                // "cancel".
                                                notify=new Notification_FB(reference.getKey(),"friend_type",
                                                        "request deleted",me.getDisplay_name()+" delete your request","",
                                                        user.getUid(),date,"pending_read",me.getUid());
                                            }

                                            // Success only logs, and no failure listener is
                                            // attached.
                                            reference.setValue(notify).addOnSuccessListener(new OnSuccessListener<Void>() {
                                                @Override
                                                public void onSuccess(Void aVoid) {
                                                    System.out.println("noti sent to "+user.getDisplay_name());
                                                }
                                            });
                                        }
                                    });
                                }
                            }
                        }

                        @Override
                        public void onCancelled(@NonNull DatabaseError databaseError) {

                        }
                    });
                }
            });
        }

    }

    @Override
    public int getItemCount() {
        // Counts the list handed to the constructor.
        return friends_list.size();
    }
}
