/*
 * Lists the signed-in user's notifications, newest first, with a clear-all button. onViewCreated
 * runs init, which finds the views, sets the toolbar and publishes the static context and
 * fragmentManager that the adapter uses. It then runs loadNotifications, which attaches a live
 * listener to notifications ordered by date. Each change rebuilds the shared list from entries
 * whose to_uid matches the current user, reverses it and refreshes the adapter. onDestroyView
 * detaches that listener.
 */
package Fragments;

import Model.Notification_FB;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.Snackbar;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.Query;
import com.google.firebase.database.ValueEventListener;
import com.obsavik.sheha.developerhub.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Objects;

public class Notification_Fragment extends Fragment implements View.OnClickListener {

    /**
     * Static so NotificationViewAdapater can reach it; init overwrites it each time the view is
     * created.
     */
    public static Context context;

    /**
     * The adapter holds this same object, so clearing and refilling it in place and then notifying
     * refreshes the rows.
     */
    private ArrayList<Notification_FB> notification_fb_list;
    private RecyclerView recyclerView;
    private Toolbar toolbar;
    private Button btn;

    /**
     * Static for the adapter's row clicks; set in init to the activity's manager.
     */
    public static FragmentManager fragmentManager;

    private RelativeLayout relativeLayout;
    private Query notifications_query;
    private ValueEventListener notifications_listener;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.notification_fragment, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // An exception from either step is printed and not rethrown, and if init throws,
        // loadNotifications never runs.
        try {
            init();
            loadNotifications();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void loadNotifications() {
        // A fresh list and adapter are made each time the view is created.
        notification_fb_list = new ArrayList<>();
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(new NotificationViewAdapater(notification_fb_list));

        // The listener is kept with its query, which removes it when the view goes.
        notifications_query = FirebaseDatabase.getInstance().getReference()
                .child("notifications")
                .orderByChild("date");
        // addValueEventListener returns the listener it was given, which is stored so
        // onDestroyView can remove it.
        notifications_listener = notifications_query.addValueEventListener(new ValueEventListener() {
                    @Override
                    public void onDataChange(@NonNull DataSnapshot dataSnapshot1) {
                        // Clearing first makes each snapshot rebuild the list instead of appending
                        // to what is already there.
                        notification_fb_list.clear();

                        // The raw value is only printed; the loop below reads the children.
                        HashMap<String, String> hashMap = (HashMap<String, String>) dataSnapshot1.getValue();
                        System.out.println("hash " + hashMap);

                        // Children arrive in the query's ascending date order, and only those
                        // addressed to the current user are kept.
                        for (DataSnapshot snapShot : dataSnapshot1.getChildren()) {
                            Notification_FB notification_fb = snapShot.getValue(Notification_FB.class);
                            // Entries that do not map to Notification_FB are skipped, and every
                            // entry is skipped while no user is signed in.
                            if (notification_fb != null && FirebaseAuth.getInstance().getCurrentUser() != null) {
                                if (FirebaseAuth.getInstance().getUid().equals(notification_fb.getTo_uid())) {
                                    notification_fb_list.add(notification_fb);
                                    Objects.requireNonNull(recyclerView.getAdapter()).notifyDataSetChanged();
                                }
                            }
                        }
                        // The list is reversed to put the newest first: dates d1 < d2 < d3 are
                        // read as d1, d2, d3 and shown as d3, d2, d1.
                        Collections.reverse(notification_fb_list);
                        Objects.requireNonNull(recyclerView.getAdapter()).notifyDataSetChanged();
                    }

                    @Override
                    public void onCancelled(@NonNull DatabaseError databaseError) {

                    }
                });
    }

    private void init() {
        // The toolbar belongs to the activity's layout, not this fragment's view, so it is found
        // through getActivity().
        toolbar = getActivity().findViewById(R.id.holder_toolBar);
        context = getContext();
        relativeLayout = getView().findViewById(R.id.noti_root_layout);

        // The activity's manager is used so that OneThreadView replaces the activity's container,
        // not a child of this fragment.
        fragmentManager = getActivity().getSupportFragmentManager();

        recyclerView = getView().findViewById(R.id.notification_list);
        btn = getView().findViewById(R.id.clear_all_btn);
        btn.setOnClickListener(this);

        toolbar.setTitle("Notifications");
        toolbar.setSubtitle("");
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Removing the listener stops later snapshots from rebuilding the list and notifying an
        // adapter whose view is gone.
        notifications_query.removeEventListener(notifications_listener);
    }

    /**
     * Sets a new layout manager and adapter over the current list without attaching any database
     * listener.
     */
    private void loadThreadList() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(new NotificationViewAdapater(notification_fb_list));
    }

    @Override
    public void onClick(View v) {
        // Only the clear-all button is handled; clicks on other ids do nothing.
        switch (v.getId()) {
            case R.id.clear_all_btn:
                // A single read, not a live one: it deletes the notifications present at this
                // moment.
                FirebaseDatabase.getInstance().getReference()
                        .child("notifications")
                        .orderByChild("date")
                        .addListenerForSingleValueEvent(new ValueEventListener() {
                            @Override
                            public void onDataChange(@NonNull DataSnapshot dataSnapshot1) {
                                HashMap<String, String> hashMap = (HashMap<String, String>) dataSnapshot1.getValue();
                                System.out.println("hash " + hashMap);

                                for (DataSnapshot snapShot : dataSnapshot1.getChildren()) {
                                    final Notification_FB notification_fb = snapShot.getValue(Notification_FB.class);
                                    // The same filter as the live listener, so only the signed-in
                                    // user's notifications are removed.
                                    if (notification_fb != null && FirebaseAuth.getInstance().getCurrentUser() != null) {
                                        if (FirebaseAuth.getInstance().getUid().equals(notification_fb.getTo_uid())) {

                                            // Each notification is removed by its own call, so
                                            // with three of them there are three deletions and up
                                            // to three Snackbars. The live listener rebuilds the
                                            // list after each removal.
                                            FirebaseDatabase.getInstance().getReference("notifications")
                                                    .child(notification_fb.getPrimary_key())
                                                    .removeValue(new DatabaseReference.CompletionListener() {
                                                        @Override
                                                        public void onComplete(@Nullable DatabaseError databaseError, @NonNull DatabaseReference databaseReference) {
                                                            //show the success msg, once removed, while the screen is still there
                                                            if (databaseError != null || getActivity() == null) {
                                                                return;
                                                            }
                                                            // The message is anchored to the fragment's root
                                                            // layout.
                                                            Snackbar snackbar = Snackbar.make(relativeLayout, "notifications cleared!", Snackbar.LENGTH_SHORT);
                                                            snackbar.getView().setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.colorAleartSuccessBack));
                                                            // snackbar_text is the Support Library's id for the
                                                            // TextView that holds the Snackbar message.
                                                            TextView mainTextView = (snackbar.getView()).findViewById(R.id.snackbar_text);
                                                            mainTextView.setTextColor(Color.BLACK);
                                                            snackbar.show();
                                                        }
                                                    });
                                        }
                                    }
                                }
                            }

                            @Override
                            public void onCancelled(@NonNull DatabaseError databaseError) {

                            }
                        });
                break;
        }
    }

}
