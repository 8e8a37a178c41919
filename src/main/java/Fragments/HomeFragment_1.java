package Fragments;

import Adapters.HomeFilterSwipeAdapter;

import Classes.CheckStuffs;

import Model.Thread_FB;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.chip.ChipGroup;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.Query;
import com.google.firebase.database.ValueEventListener;
import com.treebo.internetavailabilitychecker.InternetAvailabilityChecker;
import com.obsavik.sheha.developerhub.DevHub;
import com.obsavik.sheha.developerhub.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;

/**
 * The thread list with a swipeable filter header above it. The filter pages reach it through the
 * static instance.
 */
public class HomeFragment_1 extends Fragment
{
    // fields of home fragment 1 (all fragments)
    private View view;
    private RecyclerView recyclerView;
    private ArrayList<Thread_FB> thread_fbArrayList;
    private ChipGroup chipGroup;
    private ViewPager viewPager;
    private FloatingActionButton floatingActionButton;
    private ProgressBar progressBar;
    private CoordinatorLayout coordinatorLayout;
    private Query lastQuery;
    private ValueEventListener lastListener;
    /**
     * Set in onCreate to the hosting activity. Other classes read it as a shared context.
     */
    public static Context context;
    /**
     * Set in onCreate and returned by newInstance; it stays null until the first onCreate.
     */
    private static HomeFragment_1 homeFragment_1;

    // internet availiblity checker
    private InternetAvailabilityChecker mInternetAvailabilityChecker;

    // oncreateview method
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState)
    {
        // initComponents must run before filterThreads and setSwipeAdapter, because they read
        // recyclerView, progressBar and viewPager.
        System.out.println("in on create view");

        // layout for home activity fragment 1
        view=inflater.inflate(R.layout.home_fragment_1,container,false);

        // checking internet availibility
        new CheckStuffs().checkInternetHard(getContext());

        // initializing
        initComponents();

        // loading default threads
        filterThreads("","");

        // for swipeing
        setSwipeAdapter();

        // return layout
        return view;

    }

    /**
     * The child fragment manager scopes the filter pages to this fragment, not to the activity.
     */
    private void setSwipeAdapter()
    {
        // swipe
        viewPager.setOffscreenPageLimit(1);

        // defining swipe for home activity fragment 1
        HomeFilterSwipeAdapter pagerAdapter=new HomeFilterSwipeAdapter(getChildFragmentManager());
        viewPager.setAdapter(pagerAdapter);
        viewPager.setCurrentItem(0);
    }


    // oncreate method
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // initializing
        context=getActivity();
        // Each new instance replaces the previous one as the target of newInstance.
        this.homeFragment_1=this;
        System.out.println("in on create");
    }

    // filter the threads
    public void filterThreads(String search_data,String keywords)
    {
        // progress bar show
        progressBar.setVisibility(ProgressBar.VISIBLE);

        // arraylist to store the threads
        thread_fbArrayList=new ArrayList<>();

        // layout manager for recycle view in threads
        LinearLayoutManager linearLayoutManager=new LinearLayoutManager(context);
        // Each call creates a new list, layout manager, query listener and adapter. The listener
        // attached by the previous call is removed first.
        recyclerView.setLayoutManager(linearLayoutManager);

        // defining query
        DatabaseReference reference=FirebaseDatabase.getInstance().getReference().child("thread");

        // query to search
        Query query=null;

        // query for search
        if(search_data.equals(""))
            query=reference.orderByChild("date");
        else
            query=reference.orderByChild("title").startAt(search_data).endAt(search_data + "\uf8ff");

        // query for sorting
        if(keywords.equals("most_views"))
            query=reference.orderByChild("views");

        else if(keywords.equals("most_ans"))
            query=reference.orderByChild("answers");

        else if(keywords.equals("latest_threads"))
            query=reference.orderByChild("date");

        else if(keywords.equals("less_ans"))
            query=reference.orderByChild("answers").equalTo(0);

        else if (keywords.equals("solve"))
            query=reference.orderByChild("solve_status").equalTo("solve");

        else if (keywords.equals("not_solve"))
            query=reference.orderByChild("solve_status").equalTo("not_solve");

        else if (keywords.equals("mine"))
            query=reference.orderByChild("uid").equalTo(FirebaseAuth.getInstance().getUid());

        // removing the listener of the previous call
        if(lastQuery!=null)
            lastQuery.removeEventListener(lastListener);

        // getting the data from database and storing thread in arraylist
        lastQuery=query;
        lastListener=query.addValueEventListener(new ValueEventListener()
        {
            @Override
            public void onDataChange(@NonNull DataSnapshot dataSnapshot)
            {
                // clearing the arraylist
                thread_fbArrayList.clear();

                // checking the threads
               HashMap<String,Object> hashMap= (HashMap<String, Object>) dataSnapshot.getValue();
                // hashMap is only logged.
                System.out.println("hash "+hashMap);

                for(DataSnapshot d:dataSnapshot.getChildren())
                {
                    // Every thread must have a status, and only "active" ones are listed.
                    Thread_FB thread_fb=d.getValue(Thread_FB.class);

                    // check for alive
                    if(thread_fb.getStatus().equals("active"))
                    {
                        // add data to arraylist
                        thread_fbArrayList.add(thread_fb);

                        // set the data to adapter
                        recyclerView.getAdapter().notifyDataSetChanged();
                    }
                }

                // Results come back in ascending order of the sorted field, so reversing lists the
                // highest first. For example, views 3, 10 and 42 show as 42, 10, 3.
                Collections.reverse(thread_fbArrayList);

                // progress bar hide
                progressBar.setVisibility(ProgressBar.INVISIBLE);
            }

            // Errors are ignored, and the progress bar stays visible.
            @Override
            public void onCancelled(@NonNull DatabaseError databaseError)
            {

            }
        });

        // adapter for recycle view of threads
        ThreadViewAdapter adapter = new ThreadViewAdapter(thread_fbArrayList);
        // The adapter wraps the same list object the listener fills, so notifyDataSetChanged shows
        // the updates.
        recyclerView.setAdapter(adapter);
    }

    // initializing the method
    private void initComponents()
    {
        // getting the recycle view for thread list adapter
        recyclerView=view.findViewById(R.id.recycle_thread_list);

        // getting the view pager for swipe filter
        viewPager=view.findViewById(R.id.home_filter_container);

        // getting the progress bar
        progressBar=view.findViewById(R.id.home_fragment_progress_bar);

        // The button opens the DevHub activity.
        floatingActionButton= view.findViewById(R.id.fab_btn);

        floatingActionButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(getContext(),DevHub.class));
            }
        });
    }

    // removing the listener of the last call when the view goes
    @Override
    public void onDestroyView()
    {
        super.onDestroyView();
        if(lastQuery!=null)
            lastQuery.removeEventListener(lastListener);
    }

    // method for loading thread list
    private void loadThreadList()
    {
        // layout manager for recycle view in threads
        LinearLayoutManager linearLayoutManager=new LinearLayoutManager(context);
        recyclerView.setLayoutManager(linearLayoutManager);

        // adapter for recycle view of threads
        ThreadViewAdapter adapter = new ThreadViewAdapter(thread_fbArrayList);
        recyclerView.setAdapter(adapter);
    }

    // method to return object of this class
    public static HomeFragment_1 newInstance()
    {
        // Returns the instance stored in onCreate instead of creating one, so it is null before
        // any onCreate.
        return homeFragment_1;
    }
}
