package Fragments;

import Model.Tags;
import Model.Thread_FB;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.Html;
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
 * The thread's first page: title, subtitle, the content rendered from its HTML, tags and date.
 */
@SuppressLint("ValidFragment")
public class OneThreadFragmentDes extends Fragment
{
    private String selected_thread_id;

    @SuppressLint("ValidFragment")
    public OneThreadFragmentDes(String selected_thread_id)
    {
        this.selected_thread_id = selected_thread_id;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState)
    {
        return inflater.inflate(R.layout.one_thread_fragment_des, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);

        final TextView title = view.findViewById(R.id.one_thread_title);
        final TextView sub_title = view.findViewById(R.id.one_thread_sub_title);
        final TextView content = view.findViewById(R.id.one_thread_content);
        final TextView tags = view.findViewById(R.id.one_thread_tags);
        final TextView date = view.findViewById(R.id.one_thread_date);

        FirebaseDatabase.getInstance().getReference("thread").child(selected_thread_id).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                Thread_FB thread_fb = dataSnapshot.getValue(Thread_FB.class);
                if (thread_fb == null) return;
                title.setText(thread_fb.getTitle());
                sub_title.setText(thread_fb.getSub_title());
                if (thread_fb.getContent() != null) {
                    content.setText(Html.fromHtml(thread_fb.getContent()));
                }
                String tag_line = "";
                if (thread_fb.getTags() != null) {
                    for (Tags tag : thread_fb.getTags()) {
                        tag_line += "#" + tag.getLabel() + "  ";
                    }
                }
                tags.setText(tag_line.trim());
                date.setText(thread_fb.getDate());
            }

            @Override
            public void onCancelled(@NonNull DatabaseError databaseError) {

            }
        });
    }
}
