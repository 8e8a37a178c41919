package Fragments;

import Model.Thread_FB;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

/**
 * A page of one thread: it inflates its layout, reads the thread once and shows what it needs of
 * it. A thread that no longer exists leaves the page as its layout has it.
 */
@SuppressLint("ValidFragment")
abstract class OneThreadPage extends Fragment
{
    private final int layout;

    /**
     * The id goes into the arguments, which a page re-created without one (a null id) reads back.
     */
    OneThreadPage(String selected_thread_id, int layout)
    {
        this.layout = layout;
        if (selected_thread_id != null)
        {
            setArguments(OneThreadView.threadArguments(selected_thread_id));
        }
    }

    abstract void showThread(View view, Thread_FB thread_fb);

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState)
    {
        return inflater.inflate(layout, container, false);
    }

    @Override
    public void onViewCreated(@NonNull final View view, @Nullable Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);

        FirebaseDatabase.getInstance().getReference("thread").child(getArguments().getString("selected_thread")).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                Thread_FB thread_fb = dataSnapshot.getValue(Thread_FB.class);
                if (thread_fb != null && isAdded()) {
                    showThread(view, thread_fb);
                }
            }

            @Override
            public void onCancelled(@NonNull DatabaseError databaseError) {

            }
        });
    }
}
