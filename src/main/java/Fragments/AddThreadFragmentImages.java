/*
 * Images step of a thread draft. Up to three picked image URIs are kept in the draft preferences
 * under three fixed keys and shown in three image views; the finish button opens the final dialog.
 * The pick button first looks for a free key. With none left it shows a warning; otherwise it
 * launches a content picker, whose result fills the first free key and redraws the views. Nothing
 * in this class clears a slot, so the preferences decide what is shown.
 */
package Fragments;

import Classes.ExtClass.Const;

import Dialog.Add_thread_final_dialog;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.Snackbar;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.obsavik.sheha.developerhub.R;

//this fragment is responsible for up to three pictures of the thread, and opens the final dialog
public class AddThreadFragmentImages extends Fragment implements View.OnClickListener
{
    /**
     * Request code for the picture picker, matched in onActivityResult.
     */
    private static final int PICK_IMG_REQ_CODE = 1240;
    /**
     * Index i of this array pairs with index i of images, so slots fill in the order of these
     * keys.
     */
    private static final String[] IMG_KEYS = {Const.DRAFT_IMG1_SP, Const.DRAFT_IMG2_SP, Const.DRAFT_IMG3_SP};

    private View view;
    private ImageView[] images;
    private Button pick_btn, finish_btn;
    private SharedPreferences sharedPreferences;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState)
    {
        view = inflater.inflate(R.layout.add_thread_fragment_images, container, false);
        sharedPreferences = getActivity().getSharedPreferences(Const.DRAFT_SP, Context.MODE_PRIVATE);

        // The view order here must match IMG_KEYS: key 1 shows in add_thread_img_1, and so on.
        images = new ImageView[]{view.findViewById(R.id.add_thread_img_1), view.findViewById(R.id.add_thread_img_2), view.findViewById(R.id.add_thread_img_3)};
        pick_btn = view.findViewById(R.id.add_thread_pick_img_btn);
        finish_btn = view.findViewById(R.id.add_thread_finish_btn);
        pick_btn.setOnClickListener(this);
        finish_btn.setOnClickListener(this);

        showDraftImages();
        return view;
    }

    private void showDraftImages()
    {
        for (int i = 0; i < IMG_KEYS.length; i++)
        {
            // A key with no draft is skipped, so its view keeps whatever it already showed.
            String uri = sharedPreferences.getString(IMG_KEYS[i], null);
            if (uri != null)
            {
                images[i].setImageURI(Uri.parse(uri));
            }
        }
    }

    /**
     * The first image key with no draft yet, or null when all three are taken.
     */
    private String freeImageKey()
    {
        // A slot counts as taken when its key exists, whatever its value.
        for (String key : IMG_KEYS)
        {
            if (!sharedPreferences.contains(key))
            {
                return key;
            }
        }
        return null;
    }

    @Override
    public void onClick(View v)
    {
        // Finishing needs no image. The dialog goes on the activity's fragment manager, not this
        // fragment's child manager.
        if (v == finish_btn)
        {
            new Add_thread_final_dialog().show(getActivity().getSupportFragmentManager(), "add_thread_final");
        }
        else if (freeImageKey() == null)
        {
            Snackbar msg = Snackbar.make(view, "only three images can be added", Snackbar.LENGTH_SHORT);
            msg.getView().setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.colorAleartDangerBack));
            TextView textView = msg.getView().findViewById(R.id.snackbar_text);
            textView.setTextColor(Color.BLACK);
            msg.show();
        }
        else
        {
            Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
            intent.setType("image/*");
            // The request code lets onActivityResult ignore results that belong to other requests.
            startActivityForResult(intent, PICK_IMG_REQ_CODE);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);

        // The free key is looked up again here rather than carried over from the click. With all
        // three slots taken the pick is dropped.
        String key = freeImageKey();
        if (requestCode == PICK_IMG_REQ_CODE && resultCode == Activity.RESULT_OK && data != null && data.getData() != null && key != null)
        {
            // Only the URI string is stored; showDraftImages reads the image from it each time it
            // runs.
            sharedPreferences.edit().putString(key, data.getData().toString()).apply();
            showDraftImages();
        }
    }
}
