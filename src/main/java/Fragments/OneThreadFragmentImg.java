package Fragments;

import Model.Thread_FB;

import android.annotation.SuppressLint;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.google.firebase.storage.FirebaseStorage;
import com.obsavik.sheha.developerhub.R;

/**
 * The thread's images page: each of the thread's stored images, loaded from storage.
 */
@SuppressLint("ValidFragment")
public class OneThreadFragmentImg extends Fragment
{
    private String selected_thread_id;

    @SuppressLint("ValidFragment")
    public OneThreadFragmentImg(String selected_thread_id)
    {
        this.selected_thread_id = selected_thread_id;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState)
    {
        return inflater.inflate(R.layout.one_thread_fragment_img, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);

        final ImageView[] images = {view.findViewById(R.id.one_thread_img_1), view.findViewById(R.id.one_thread_img_2), view.findViewById(R.id.one_thread_img_3)};

        FirebaseDatabase.getInstance().getReference("thread").child(selected_thread_id).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                Thread_FB thread_fb = dataSnapshot.getValue(Thread_FB.class);
                if (thread_fb == null) return;
                String[] names = {thread_fb.getImg1(), thread_fb.getImg2(), thread_fb.getImg3()};
                for (int i = 0; i < names.length; i++) {
                    if (names[i] != null) {
                        showImage(names[i], images[i]);
                    }
                }
            }

            @Override
            public void onCancelled(@NonNull DatabaseError databaseError) {

            }
        });
    }

    private void showImage(String name, final ImageView imageView)
    {
        FirebaseStorage.getInstance().getReference("thread").child(name).getDownloadUrl().addOnSuccessListener(new OnSuccessListener<Uri>() {
            @Override
            public void onSuccess(Uri uri) {
                if (isAdded()) {
                    imageView.setVisibility(View.VISIBLE);
                    Glide.with(OneThreadFragmentImg.this).load(uri).into(imageView);
                }
            }
        });
    }
}
