/*
 * Shows the signed-in user's friend relations, read from their Firebase "users" node: accepted
 * friends appear as a horizontal strip of avatar views, and pending requests or pending approvals
 * appear in a RecyclerView, chosen by two radio buttons. onViewCreated runs initComponents, which
 * finds the views and wires the radio group, and then loadData, which attaches a value listener to
 * the user's node. Each data update rebuilds the strip, giving every accepted friend its own
 * listener that keeps the name, picture and online icon current, and refills the list the adapter
 * reads. onDestroyView detaches the main listener and every per-friend listener.
 */
package Fragments;

import Model.Friends;
import Model.User;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.Query;
import com.google.firebase.database.ValueEventListener;
import com.obsavik.sheha.developerhub.OneChatView;
import com.obsavik.sheha.developerhub.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class UserProfileFragment_3 extends Fragment {

    private LinearLayout linearLayout;
    private View layoutView[];
    private RecyclerView recyclerView;
    private DatabaseReference databaseReference,databaseReference2;
    private ArrayList<Friends> friends_list;
    private RadioGroup radioGroup;
    private RadioButton req_radio_btn, approve_radio_btn;
    private HorizontalScrollView horizontalScrollView;
    /**
     * Set from getContext in initComponents and used as the Intent context when a friend's avatar
     * is tapped.
     */
    public static Context context;
    private TextView default_txt;
    /**
     * Holds the current main listener so that the next loadData run and onDestroyView can detach
     * it from friends_query.
     */
    private ValueEventListener valueEventListener, valueEventListener2;
    /**
     * The main listener must be removed from this same query object, so it is kept alongside the
     * listener.
     */
    private Query friends_query;
    /**
     * The live listener on each accepted friend's node, with that node. They all go when the strip
     * is rebuilt and when the view goes.
     */
    private final HashMap<ValueEventListener, DatabaseReference> friend_listeners = new HashMap<>();


    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.user_profile_fragment_3, container, false);
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // initComponents must run first, because loadData uses recyclerView, the radio buttons,
        // linearLayout and default_txt, which are only assigned there.
        initComponents();
        loadData();
    }

    /**
     * Runs when the view is created and again on every radio change. Each run makes a new list and
     * a new adapter and attaches a new listener in place of the previous run's.
     */
    private void loadData() {
        // On the first run there is nothing to detach; on later runs the old listener is removed,
        // so only one listener feeds the list and each change does not trigger extra rebuilds.
        if (valueEventListener != null) {
            friends_query.removeEventListener(valueEventListener);
        }
        // The adapter set at the end of this method holds this same list object, so the listener's
        // clear and add calls change what the RecyclerView shows.
        friends_list = new ArrayList<>();
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(layoutManager);

        // The path is users/<uid of the signed-in user>, and the listener receives that whole node
        // as one snapshot.
        databaseReference = FirebaseDatabase.getInstance().getReference().child("users").child(FirebaseAuth.getInstance().getUid());
        friends_query = databaseReference.orderByChild("date");

        valueEventListener = new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                // Cleared on every update so that repeated callbacks do not pile up duplicate
                // entries.
                friends_list.clear();
                HashMap map = (HashMap) dataSnapshot.getValue();
                System.out.println("hash " + map);
                // Null when the node does not exist; the list then stays empty and the strip and
                // default text keep their previous state.
                User user = dataSnapshot.getValue(User.class);
                if (user != null) {
                    ArrayList<Friends> get_friends_list = user.getFriend_list();
                    // With an empty friend list the strip, its listeners and default_txt are left
                    // as they were from the last update.
                    if (!get_friends_list.isEmpty()) {

                        // Views and their listeners go together: keeping old listeners would make
                        // them write into detached views, and each update would add another set.
                        linearLayout.removeAllViews();
                        removeFriendListeners();
                        View layoutViewOne = null;
                        LayoutInflater inflater = null;
                        // Becomes true once any accepted friend is added to the strip, which
                        // decides default_txt's visibility below.
                        boolean f=false;
                        // Accepted friends go to the horizontal strip, pending requests to the list
                        for (final Friends friends : get_friends_list) {
                            // Entries with status "admin" are skipped entirely, appearing neither
                            // in the strip nor in the list.
                            if (!friends.getStatus().equals("admin")) {
                                if (friends.getStatus().equals("friends") && getActivity() != null) {
                                    f=true;
                                    final DatabaseReference databaseReferenceOne = FirebaseDatabase.getInstance().getReference("users")
                                            .child(friends.getFriend_uid());
                                    inflater = LayoutInflater.from(getContext());
                                    layoutViewOne = inflater.inflate(R.layout.user_profile_one_friend_view, null);
                                    final TextView user_profile_one_friend_name =layoutViewOne.findViewById(R.id.user_profile_one_friend_name);
                                    final ImageView img = layoutViewOne.findViewById(R.id.user_profile_one_friend_img);
                                    final ImageView status_img = layoutViewOne.findViewById(R.id.user_profile_one_friend_online_status_img);
                                    // addValueEventListener returns the listener it was given, so
                                    // it is stored as the key with its reference for
                                    // removeFriendListeners to detach later.
                                    friend_listeners.put(databaseReferenceOne.addValueEventListener(new ValueEventListener() {
                                        @Override
                                        public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                                        // Callbacks can arrive after the fragment is detached;
                                        // isAdded guards Glide.with(this) and the view updates.
                                        if(isAdded()) {
                                            final User my_friend = dataSnapshot.getValue(User.class);
                                            if (my_friend != null) {
                                                user_profile_one_friend_name.setText(my_friend.getDisplay_name());
                                                Glide.with(UserProfileFragment_3.this).load(my_friend.getImg())
                                                        .apply(RequestOptions.circleCropTransform()).into(img);

                                                // Any online_status other than "user_online" shows
                                                // the offline icon.
                                                if (my_friend.getOnline_status().equals("user_online")) {
                                                    status_img.setImageResource(R.drawable.ic_online_icon);
                                                } else {
                                                    status_img.setImageResource(R.drawable.ic_offline_icon);
                                                }

                                                // The click listener is replaced on every update, so
                                                // a tap always opens the chat for the uid in the
                                                // latest snapshot.
                                                img.setOnClickListener(new View.OnClickListener() {
                                                    @Override
                                                    public void onClick(View view) {
                                                        Intent intent = new Intent(context, OneChatView.class);
                                                        intent.putExtra("to_uid", my_friend.getUid());
                                                        startActivity(intent);
                                                    }
                                                });
                                            }
                                        }
                                        }

                                        @Override
                                        public void onCancelled(@NonNull DatabaseError databaseError) {

                                        }
                                    }), databaseReferenceOne);
                                    linearLayout.addView(layoutViewOne);
                                }
                                // The checked radio decides which pending status is listed: with
                                // the request button checked, an entry with "pending_req" is added
                                // and one with "pending_approve" is not, and the reverse holds for
                                // the approve button. A "friends" entry matches neither and shows
                                // only in the strip.
                                if (req_radio_btn.isChecked()) {
                                    if (friends.getStatus().equals("pending_req")) {
                                        friends_list.add(friends);
                                    }
                                } else if (approve_radio_btn.isChecked()) {
                                    if (friends.getStatus().equals("pending_approve")) {
                                        friends_list.add(friends);
                                    }
                                }
                                recyclerView.getAdapter().notifyDataSetChanged();
                            }
                        }
                        // The default text is shown only when no accepted friend was added to the
                        // strip.
                        if(f){
                            default_txt.setVisibility(View.GONE);
                        }else{
                            default_txt.setVisibility(View.VISIBLE);
                        }


                    }
                }
                // Reverses in place the list the adapter reads, so [a, b, c] becomes [c, b, a].
                Collections.reverse(friends_list);
            }

            @Override
            public void onCancelled(@NonNull DatabaseError databaseError) {

            }
        };
        friends_query.addValueEventListener(valueEventListener);
        // The adapter receives the list instance that the listener clears and fills, rather than a
        // copy.
        recyclerView.setAdapter(new FriendsViewAdapater(friends_list));
    }

    private void initComponents() {
        context=getContext();
        linearLayout = getView().findViewById(R.id.user_profile_friends_list_lin_layout);
        layoutView = new View[5];
        recyclerView = getView().findViewById(R.id.user_profile_friends_recycle_view);
        radioGroup = getView().findViewById(R.id.user_profile_friends_radio_group);
        req_radio_btn = getView().findViewById(R.id.user_profile_friends_radio_req);
        approve_radio_btn = getView().findViewById(R.id.user_profile_friends_radio_approve);
        horizontalScrollView = getView().findViewById(R.id.user_profile_friends_list_layout);
        default_txt=getView().findViewById(R.id.user_profile_friends_default_txt);
        // Every radio change runs loadData again, which swaps the listener, list and adapter for
        // the newly chosen filter.
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {
                loadData();
            }
        });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Both kinds of listener are detached here so that no callback touches this fragment's
        // views after they are destroyed.
        friends_query.removeEventListener(valueEventListener);
        removeFriendListeners();
    }

    /**
     * Detaches each stored listener from the reference it was added to, then empties the map so
     * the next rebuild starts fresh.
     */
    private void removeFriendListeners() {
        for (Map.Entry<ValueEventListener, DatabaseReference> entry : friend_listeners.entrySet()) {
            entry.getValue().removeEventListener(entry.getKey());
        }
        friend_listeners.clear();
    }
}
