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
import android.widget.TextView;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.obsavik.sheha.developerhub.R;

/**
 * The thread's code page.
 */
@SuppressLint("ValidFragment")
public class OneThreadFragmentCode extends Fragment
{
    private String selected_thread_id;

    @SuppressLint("ValidFragment")
    public OneThreadFragmentCode(String selected_thread_id)
    {
        this.selected_thread_id = selected_thread_id;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState)
    {
        return inflater.inflate(R.layout.one_thread_fragment_code, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);

        final TextView code = view.findViewById(R.id.one_thread_code);

        FirebaseDatabase.getInstance().getReference("thread").child(selected_thread_id).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                Thread_FB thread_fb = dataSnapshot.getValue(Thread_FB.class);
                if (thread_fb != null && thread_fb.getCode() != null && !thread_fb.getCode().isEmpty()) {
                    code.setText(thread_fb.getCode());
                }
            }

            @Override
            public void onCancelled(@NonNull DatabaseError databaseError) {

            }
        });
    }
}
