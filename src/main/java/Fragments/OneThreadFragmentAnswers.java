/*
 * Answers page of one thread. It lists the answers whose thread_id matches the id in its
 * arguments, in a RecyclerView backed by AnswerViewAdapater. A live listener on the answers query
 * rebuilds the list on every change and tells the adapter to redraw. The listener is attached in
 * onViewCreated and removed in onDestroyView, so a re-created view does not leave an old listener
 * running.
 */
package Fragments;

import Model.Answer_FB;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.Query;
import com.google.firebase.database.ValueEventListener;
import com.obsavik.sheha.developerhub.R;

import java.util.ArrayList;

/**
 * The thread's answers, oldest first, kept up to date while the page is shown.
 */
@SuppressLint("ValidFragment")
public class OneThreadFragmentAnswers extends Fragment
{
    /**
     * Set in onViewCreated. AnswerViewAdapater uses it for Glide, colours, the clipboard and the
     * user card.
     */
    public static Context context;

    private String selected_thread_id;
    /**
     * query and listener are kept so that onDestroyView detaches exactly the listener attached in
     * onViewCreated, from the same query.
     */
    private Query query;
    private ValueEventListener listener;

    /**
     * The empty constructor is used when the page is re-created; the thread id then comes from the
     * saved arguments.
     */
    public OneThreadFragmentAnswers()
    {
    }

    @SuppressLint("ValidFragment")
    public OneThreadFragmentAnswers(String selected_thread_id)
    {
        // Kept as an argument, which a re-created page reads back.
        setArguments(OneThreadView.threadArguments(selected_thread_id));
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState)
    {
        return inflater.inflate(R.layout.one_thread_fragment_answers, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);
        // This static field is overwritten on each view creation, so it holds the context of the
        // answers page created most recently.
        context = getContext();
        selected_thread_id = getArguments().getString("selected_thread");

        // The adapter holds this list object, so the listener clears and refills it in place
        // instead of replacing it.
        final ArrayList<Answer_FB> answer_list = new ArrayList<>();
        final RecyclerView recyclerView = view.findViewById(R.id.one_thread_answer_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setAdapter(new AnswerViewAdapater(answer_list));

        // equalTo on thread_id keeps only this thread's answers. Children with equal values of the
        // ordered child come back sorted by key.
        query = FirebaseDatabase.getInstance().getReference("answers").orderByChild("thread_id").equalTo(selected_thread_id);
        listener = query.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                // Clearing first makes each snapshot a full replacement, so removed answers
                // disappear and none is listed twice.
                answer_list.clear();
                for (DataSnapshot snapshot : dataSnapshot.getChildren()) {
                    answer_list.add(snapshot.getValue(Answer_FB.class));
                }
                recyclerView.getAdapter().notifyDataSetChanged();
            }

            @Override
            public void onCancelled(@NonNull DatabaseError databaseError) {

            }
        });
    }

    @Override
    public void onDestroyView()
    {
        super.onDestroyView();
        // Without this, the listener would keep refilling a list and adapter whose view is gone.
        query.removeEventListener(listener);
    }
}
