/*
 * Images page of one thread, built on OneThreadPage. For each of img1 to img3 that is set, it asks
 * storage under thread/ for a download URL. When the URL arrives, it makes the matching image view
 * visible and loads the URL into it with Glide.
 */
package Fragments;

import Model.Thread_FB;

import android.annotation.SuppressLint;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.storage.FirebaseStorage;
import com.obsavik.sheha.developerhub.R;

/**
 * The thread's images page: each of the thread's stored images, loaded from storage. A thread
 * with no images leaves the page empty.
 */
@SuppressLint("ValidFragment")
public class OneThreadFragmentImg extends OneThreadPage
{
    public OneThreadFragmentImg()
    {
        this(null);
    }

    @SuppressLint("ValidFragment")
    public OneThreadFragmentImg(String selected_thread_id)
    {
        super(selected_thread_id, R.layout.one_thread_fragment_img);
    }

    @Override
    void showThread(View view, Thread_FB thread_fb)
    {
        // names[i] pairs with images[i], so img1 always goes to the first view. An unset name
        // leaves its view as the layout has it.
        String[] names = {thread_fb.getImg1(), thread_fb.getImg2(), thread_fb.getImg3()};
        int[] images = {R.id.one_thread_img_1, R.id.one_thread_img_2, R.id.one_thread_img_3};
        for (int i = 0; i < names.length; i++) {
            if (names[i] != null) {
                showImage(names[i], (ImageView) view.findViewById(images[i]));
            }
        }
    }

    private void showImage(String name, final ImageView imageView)
    {
        FirebaseStorage.getInstance().getReference("thread").child(name).getDownloadUrl().addOnSuccessListener(new OnSuccessListener<Uri>() {
            @Override
            public void onSuccess(Uri uri) {
                // The URL arrives asynchronously, after the page may have been removed. Glide.with
                // on a fragment that is not attached fails, so the load happens only while the
                // page is added.
                if (isAdded()) {
                    imageView.setVisibility(View.VISIBLE);
                    Glide.with(OneThreadFragmentImg.this).load(uri).into(imageView);
                }
            }
        });
    }
}
