/*
 * Shows the signed-in user's own threads in a list, and a pie chart of their activity inside a
 * sliding panel. When the view is created, the widgets are bound and a live query over "thread"
 * keeps the list filled with the user's threads. A chain of one-shot reads then gathers answer,
 * friend, thread and view counts into pieEntries before the chart is drawn. The live query and its
 * listener are kept in fields so onDestroyView can detach them. The panel's label text follows
 * whether the panel is expanded or collapsed.
 */
package Fragments;

import Model.Answer_FB;
import Model.Friends;
import Model.Thread_FB;
import Model.User;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.github.mikephil.charting.animation.Easing;
import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.data.PieEntry;
import com.github.mikephil.charting.utils.ColorTemplate;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.Query;
import com.google.firebase.database.ValueEventListener;
import com.sothree.slidinguppanel.SlidingUpPanelLayout;
import com.obsavik.sheha.developerhub.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;

public class UserProfileFragment_2 extends Fragment {
    private PieChart pieChart;
    private ArrayList<PieEntry>pieEntries;
    private SlidingUpPanelLayout slidingUpPanelLayout;
    private RecyclerView recyclerView;
    private ArrayList<Thread_FB> my_thread_fbArrayList;
    private TextView pie_label;
    /**
     * Static, so it is shared by all instances and overwritten each time a view is created. It
     * keeps the last view's Context after that view is gone.
     */
    public static Context context;
    /**
     * Kept together with my_thread_listener so that onDestroyView removes exactly the pair
     * registered in loadData.
     */
    private Query my_thread_query;
    private ValueEventListener my_thread_listener;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.user_profile_fragment_2,container,false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // An exception thrown during setup is printed and skips the remaining steps. Exceptions
        // inside the database callbacks happen later, on delivery, and are not caught here.
        try{
            initComponents();
            loadData();
            setAnswerCount();
        }catch (Exception e){
            e.printStackTrace();
        }

    }

    private void loadChart() {

        // Slices are labelled as shares of the total of all entries. For example, Answered 2,
        // Friends 3, Threads 1 and Views 4 make a total of 10, so Answered shows 20%.
        pieChart.setUsePercentValues(true);
        pieChart.getDescription().setEnabled(false);
        pieChart.setExtraOffsets(5,10,5,5);
        pieChart.setDragDecelerationFrictionCoef(.99f);
        pieChart.setDrawHoleEnabled(false);
        pieChart.setHoleColor(R.color.colorHomeBack);
        pieChart.setTransparentCircleRadius(61f);
        pieChart.animateY(2000, Easing.EaseInOutCubic);

        // The entries appear in the order the chain added them; the data set has an empty label.
        PieDataSet pieDataSet=new PieDataSet(pieEntries,"");
        pieDataSet.setSliceSpace(3);
        pieDataSet.setSelectionShift(5);
        pieDataSet.setColors(ColorTemplate.JOYFUL_COLORS);

        PieData pieData =new PieData(pieDataSet);
        pieData.setValueTextSize(15);
        pieData.setValueTextColor(Color.BLACK);

        pieChart.setData(pieData);
    }

    private void loadData() {
        // A new list is made for each view. The adapter gets this same list object, so the
        // listener's clear and add calls change what the adapter shows.
        my_thread_fbArrayList=new ArrayList<>();

        LinearLayoutManager linearLayoutManager=new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(linearLayoutManager);
        DatabaseReference ref= FirebaseDatabase.getInstance().getReference().child("thread");
        // addValueEventListener stays registered and fires again on every change under "thread",
        // until the view goes. Children arrive in ascending "date" order.
        my_thread_query = ref.orderByChild("date");
        my_thread_listener = my_thread_query.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                // Each delivery carries the whole node, so the list is rebuilt from scratch;
                // without the clear, every change would append all matching threads again.
                my_thread_fbArrayList.clear();
                Object data =dataSnapshot.getValue();
                HashMap<String,Object>hash= (HashMap<String, Object>) data;
                System.out.println("hash "+hash);
                for (DataSnapshot ds: dataSnapshot.getChildren()
                ) {
                    final Thread_FB thread_fb =ds.getValue(Thread_FB.class);
                    // Only threads written by the signed-in uid are kept.
                    if(thread_fb.getUid().equals(FirebaseAuth.getInstance().getUid())){
                        my_thread_fbArrayList.add(thread_fb);
                        recyclerView.getAdapter().notifyDataSetChanged();
                    }

                }
                // newest threads first
                Collections.reverse(my_thread_fbArrayList);
            }

            @Override
            public void onCancelled(@NonNull DatabaseError databaseError) {
            }
        });
        // The adapter is set after the listener is registered, but database callbacks are
        // delivered later on the main thread, so the adapter is already in place when the first
        // snapshot arrives.
        recyclerView.setAdapter(new MyThreadViewAdapter(my_thread_fbArrayList));
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Without this call, the query would keep delivering snapshots into widgets that belong to
        // a destroyed view.
        my_thread_query.removeEventListener(my_thread_listener);
    }

    private void initComponents() {
        // A fresh list is made for each view, and the count chain appends its slices to it.
        pieEntries=new ArrayList<>();
        recyclerView=getView().findViewById(R.id.user_profile_mythread_recycleView);
        pieChart=getView().findViewById(R.id.pie);
        slidingUpPanelLayout=getView().findViewById(R.id.sliding_layout);
        pie_label=getView().findViewById(R.id.pie_label);

        context=getContext();

        slidingUpPanelLayout.addPanelSlideListener(new SlidingUpPanelLayout.PanelSlideListener() {
            @Override
            public void onPanelSlide(View panel, float slideOffset) {

            }

            @Override
            public void onPanelStateChanged(View panel, SlidingUpPanelLayout.PanelState previousState, SlidingUpPanelLayout.PanelState newState) {
                // Other panel states, such as dragging or anchored, leave the label text
                // unchanged.
                if (newState == SlidingUpPanelLayout.PanelState.EXPANDED){
                    pie_label.setText("hide chart here");
                }
                else if (newState == SlidingUpPanelLayout.PanelState.COLLAPSED){
                    pie_label.setText("click here to show in chart");
                }
            }
        });
    }

    // chart entries are gathered in a chain: answers, friends, threads and views, then the chart is drawn
    private void setAnswerCount() {
        // The friend step starts only after this count is delivered, so "Answered" is always the
        // first slice. A failed read here stops the chain, and the chart is never drawn.
        final DatabaseReference ref= FirebaseDatabase.getInstance().getReference().child("answers");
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
                pieEntries.add(new PieEntry(count,"Answered"));
                setFriendCount();


            }

            @Override
            public void onCancelled(@NonNull DatabaseError databaseError) {

            }
        });
    }

    private void setThreadCount() {
        DatabaseReference ref= FirebaseDatabase.getInstance().getReference().child("thread");
        ref.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                int count=0;
                int thread_count=0;
                for (DataSnapshot ds:dataSnapshot.getChildren()
                ) {
                    Thread_FB thread_fb=ds.getValue(Thread_FB.class);
                    if(thread_fb!=null){
                        if(thread_fb.getUid().equals(FirebaseAuth.getInstance().getUid())){
                            thread_count++;
                            // Views are summed over the user's own threads. For example, two
                            // threads with 5 and 7 views give Threads 2 and Views 12.
                            count+=thread_fb.getViews();
                        }
                    }
                }
               pieEntries.add(new PieEntry(thread_count,"Threads"));
               pieEntries.add(new PieEntry(count,"Views"));

                // The chart gets its data only here, at the end of the chain, so it stays empty
                // until all three reads have returned.
                loadChart();
            }

            @Override
            public void onCancelled(@NonNull DatabaseError databaseError) {

            }
        });
    }

    private void setFriendCount() {
        DatabaseReference ref =FirebaseDatabase.getInstance().getReference("users").child(FirebaseAuth.getInstance().getUid());
        ref.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {

                User user =dataSnapshot.getValue(User.class);
                if(user!=null){
                    ArrayList<Friends> list=user.getFriend_list();
                    // An empty friend list adds no "Friends" slice but still moves on to the
                    // thread step. A null user ends the chain, so no chart is drawn.
                    if(!list.isEmpty()){
                        int count=0;
                        for (Friends friends:list
                        ) {
                            if(friends.getStatus().equals("friends")){
                                count++;
                            }
                        }
                        pieEntries.add(new PieEntry(count,"Friends"));

                    }
                    setThreadCount();

                }
            }

            @Override
            public void onCancelled(@NonNull DatabaseError databaseError) {

            }
        });


    }
}
