/*
 * Shows the signed-in user's notifications, each with its title, content, date and a red or black
 * badge for pending_read or any other status. For thread_type rows it reads the thread and then
 * the sender's user record. It then loads the sender's image with Glide and sets a click handler
 * that marks the notification read and opens OneThreadView. Other types get a fixed icon and a
 * click handler that only marks the notification read. The code relies on Notification_Fragment's
 * static context and fragmentManager being set beforehand.
 */
package Fragments;

import Model.Notification_FB;
import Model.Thread_FB;
import Model.User;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.obsavik.sheha.developerhub.R;

import java.util.ArrayList;

class NotificationViewAdapater extends RecyclerView.Adapter {

    /**
     * The same list object that Notification_Fragment clears and refills, so rows follow its live
     * listener.
     */
    private ArrayList<Notification_FB> noti_list;

    public NotificationViewAdapater(ArrayList<Notification_FB> noti_list) {
        this.noti_list = noti_list;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        Context context = parent.getContext();
        LayoutInflater inflater = LayoutInflater.from(context);
        View viewItem = inflater.inflate(R.layout.notification_list_item_design,parent,false);
        NotificationViewHolder viewHolder = new NotificationViewHolder(viewItem);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int i) {
        final Notification_FB notification_fb = noti_list.get(i);
        final NotificationViewHolder holder = (NotificationViewHolder) viewHolder;
        holder.title.setText(notification_fb.getTitle());
        holder.content.setText(notification_fb.getContent());
        holder.date.setText(notification_fb.getDate());
        // Any status other than "pending_read", "read" for example, shows the black badge.
        if(notification_fb.getStatus().equals("pending_read")){
            holder.noti_status.setImageResource(R.drawable.ic_check_mark_white_on_red_circular_background);
        }else {
            holder.noti_status.setImageResource(R.drawable.ic_check_mark_white_on_black_circular_background);
        }

        // The row remembers which notification it shows, so lookups for one it no longer shows are
        // dropped.
        holder.itemView.setTag(notification_fb);
        if(notification_fb.getType().equals("thread_type")){
            // no action until the lookups below return
            ((ConstraintLayout) holder.title.getParent()).setOnClickListener(null);
            // The two reads are chained: users/<from_user> is requested only inside the thread
            // read's callback, so the thread value is already known when the click handler is
            // built.
            FirebaseDatabase.getInstance().getReference("thread")
                    .child(notification_fb.getThread_id())
                    .addListenerForSingleValueEvent(new ValueEventListener() {
                        @Override
                        public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                            // getValue gives null when the thread node has no data; the value is
                            // captured for the click handler below.
                            final Thread_FB thread_fb = dataSnapshot.getValue(Thread_FB.class);

                            //load sender image of the notification
                            FirebaseDatabase.getInstance().getReference("users")
                                    .child(notification_fb.getFrom_user())
                                    .addListenerForSingleValueEvent(new ValueEventListener() {
                                        @Override
                                        public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                                            User value = dataSnapshot.getValue(User.class);
                                            // The tag is compared by reference, so a row that has
                                            // been rebound to any other notification object drops
                                            // this result and keeps the handler its newer binding
                                            // gives it.
                                            if(holder.itemView.getTag() != notification_fb){
                                                return;
                                            }
                                            // When there is no user record, the icon is left
                                            // unchanged, but the click action is still set.
                                            if(value != null){
                                                // The sender's image is loaded with the fragment's
                                                // static context and cropped to a circle before it
                                                // fills the icon view.
                                                Glide.with(Notification_Fragment.context)
                                                        .load(value.getImg())
                                                        .apply(RequestOptions.circleCropTransform())
                                                        .into(holder.noti_img);
                                            }

                                            //set action for notification
                                            ConstraintLayout constraintLayout = (ConstraintLayout) holder.title.getParent();
                                            // The click target is the title's parent, which must
                                            // be a ConstraintLayout or the cast throws.
                                            constraintLayout.setOnClickListener(new View.OnClickListener() {
                                                @Override
                                                public void onClick(View v) {

                                                    //change status to read
                                                    if(notification_fb.getStatus().equals("pending_read")){
                                                        // This write does not change the local object, so
                                                        // the badge updates only when the fragment's live
                                                        // listener rebuilds the list after the change.
                                                        FirebaseDatabase.getInstance().getReference("notifications")
                                                                .child(notification_fb.getPrimary_key())
                                                                .child("status")
                                                                .setValue("read");
                                                    }

                                                    //load one view thread, unless it was deleted
                                                    if(thread_fb != null){
                                                        // replace swaps out whatever is in
                                                        // holder_fragment_container, and without
                                                        // addToBackStack the back key does not return to
                                                        // this list.
                                                        Notification_Fragment.fragmentManager.beginTransaction()
                                                                .replace(R.id.holder_fragment_container,new OneThreadView(thread_fb.getPrimaryKey(),thread_fb.getUid(),"noti"))
                                                                .commit();
                                                    }
                                                }
                                            });
                                        }

                                        // If the user read fails, the row keeps the null click
                                        // listener set before the lookups.
                                        @Override
                                        public void onCancelled(@NonNull DatabaseError databaseError) {

                                        }
                                    });
                        }

                        // If the thread read fails, the user read never starts and the row stays
                        // without a click action.
                        @Override
                        public void onCancelled(@NonNull DatabaseError databaseError) {

                        }
                    });
        }else if(notification_fb.getType().equals("friend_type")){
            // friend_type rows get a fixed icon, and their click only marks the notification read.
            holder.noti_img.setImageResource(R.drawable.ic_add_to_hub_ico);
            ConstraintLayout constraintLayout = (ConstraintLayout) holder.title.getParent();
            constraintLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    //change status to read
                    if(notification_fb.getStatus().equals("pending_read")){
                        FirebaseDatabase.getInstance().getReference("notifications")
                                .child(notification_fb.getPrimary_key())
                                .child("status")
                                .setValue("read");
                    }
                }
            });
        }else {
            // Any other type falls back to this icon and the same mark-as-read action.
            holder.noti_img.setImageResource(R.drawable.ic_notification_back_red_icon);
            ConstraintLayout constraintLayout = (ConstraintLayout) holder.title.getParent();
            constraintLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    //change status to read
                    if(notification_fb.getStatus().equals("pending_read")){
                        FirebaseDatabase.getInstance().getReference("notifications")
                                .child(notification_fb.getPrimary_key())
                                .child("status")
                                .setValue("read");
                    }
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        // Reads the shared list's size, so the count changes as the fragment refills that list.
        return noti_list.size();
    }
}
