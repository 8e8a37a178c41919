package Fragments;

import Adapters.OneThreadSwipeAdapter;

import Dialog.MyAnswer;

import Model.Thread_FB;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.obsavik.sheha.developerhub.R;

/**
 * One thread's description, code, images and answers as swipeable pages, with a button to answer
 * it. Each opening counts one more view of the thread.
 */
@SuppressLint("ValidFragment")
public class OneThreadView extends Fragment implements View.OnClickListener
{
    private static final String[] PAGE_TITLES = {"Description", "Code", "Images", "Answers"};

    private String selected_thread;
    private String selected_user;
    /**
     * Where the thread was opened from: ExtClass.From.THREAD_VIEW_MORE or "noti".
     */
    private String from;

    public OneThreadView()
    {
    }

    @SuppressLint("ValidFragment")
    public OneThreadView(String selected_thread, String selected_user, String from)
    {
        // Kept as arguments, which a re-created screen reads back in onCreate.
        Bundle arguments = threadArguments(selected_thread);
        arguments.putString("selected_user", selected_user);
        arguments.putString("from", from);
        setArguments(arguments);
    }

    /**
     * Arguments that carry a thread id, for this screen and the pages and dialog in it, which read
     * it back as getArguments().getString("selected_thread").
     */
    public static Bundle threadArguments(String selected_thread)
    {
        Bundle arguments = new Bundle();
        arguments.putString("selected_thread", selected_thread);
        return arguments;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        selected_thread = getArguments().getString("selected_thread");
        selected_user = getArguments().getString("selected_user");
        from = getArguments().getString("from");
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState)
    {
        return inflater.inflate(R.layout.one_thread_view, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);

        ViewPager viewPager = view.findViewById(R.id.one_thread_view_pager);
        viewPager.setOffscreenPageLimit(3);
        viewPager.setAdapter(new OneThreadSwipeAdapter(getChildFragmentManager(), selected_thread));

        TabLayout tabLayout = view.findViewById(R.id.one_thread_tab_layout);
        tabLayout.setupWithViewPager(viewPager);
        for (int i = 0; i < PAGE_TITLES.length; i++)
        {
            tabLayout.getTabAt(i).setText(PAGE_TITLES[i]);
        }

        FloatingActionButton answer_btn = view.findViewById(R.id.one_thread_answer_btn);
        answer_btn.setOnClickListener(this);

        countView();
    }

    /**
     * Adds one to the thread's views, the count that the "most views" filter and the statistics
     * read, and shows the thread's title on the holder's toolbar.
     */
    private void countView()
    {
        final DatabaseReference thread_ref = FirebaseDatabase.getInstance().getReference("thread").child(selected_thread);
        thread_ref.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                Thread_FB thread_fb = dataSnapshot.getValue(Thread_FB.class);
                if (thread_fb != null)
                {
                    thread_ref.child("views").setValue(thread_fb.getViews() + 1);
                    Toolbar toolbar = getActivity() == null ? null : (Toolbar) getActivity().findViewById(R.id.holder_toolBar);
                    if (toolbar != null)
                    {
                        toolbar.setTitle(thread_fb.getTitle());
                        toolbar.setSubtitle("");
                    }
                }
            }

            @Override
            public void onCancelled(@NonNull DatabaseError databaseError) {

            }
        });
    }

    @Override
    public void onClick(View view)
    {
        new MyAnswer(selected_thread).show(getChildFragmentManager(), "my_answer");
    }
}
