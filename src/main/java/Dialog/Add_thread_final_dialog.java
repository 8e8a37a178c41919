/*
 * Shows a read-only preview of a thread draft kept in the "thread_draft_share_pref" preferences
 * and publishes it to Firebase when the publish button is tapped. onCreateDialog binds the views,
 * opens the preferences and then loads the draft. Loading fills both the preview views and the
 * fields that publishing reads back: the tag list, the raw HTML note and the image URIs.
 * Publishing pushes a new key under "thread", uploads each drafted image to Storage under that key
 * and writes the thread record. Once the record is stored, it writes one notification for every
 * other user. Image names reach the record only through the upload callbacks, which write their
 * own child values.
 */
package Dialog;

import Classes.CheckStuffs;

import Model.Notification_FB;
import Model.Tags;
import Model.Thread_FB;
import Model.User;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.support.design.widget.Snackbar;
import android.support.v4.app.DialogFragment;
import android.support.v4.content.ContextCompat;
import android.text.Html;
import android.text.method.ScrollingMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.google.firebase.storage.FirebaseStorage;
import com.google.firebase.storage.StorageReference;
import com.google.firebase.storage.UploadTask;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.obsavik.sheha.developerhub.R;

import java.io.FileNotFoundException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class Add_thread_final_dialog extends DialogFragment implements View.OnClickListener {

    /**
     * Tags parsed from the draft JSON; stays null when the draft has no tag list, and is passed as
     * is into the published thread.
     */
    private ArrayList<Tags> sharedPrefTagList;
    /**
     * Raw HTML of the note, kept because the view holds only the rendered text; stays null when
     * the draft has no content or the content is empty.
     */
    private String content_html;
    /**
     * Image URIs from the draft; a null URI means that slot is not uploaded.
     */
    private Uri img_1_uri, img_2_uri, img_3_uri;
    private TextView tags_txt, title_txt, sub_title_txt, note_txt, code_txt;
    private TextView note_lbl,code_lbl;
    private SharedPreferences sharedPreferences;
    private ImageView img1, img2, img3;
    private Button add;
    private ImageButton close;
    private View view;
    /**
     * Shown while publishing and dismissed only in the record write's success listener.
     */
    private ProgressDialog progressDialog ;
    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {

        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        view = LayoutInflater.from(getContext()).inflate(R.layout.add_thread_final_dialog,null);
        builder.setView(view);
        AlertDialog alertDialog =  builder.create();
        // Back presses and outside touches do not close the dialog, so it is left through the
        // close button.
        setCancelable(false);
        // initComponents and initObj must run before loadDraft, which writes into the views and
        // reads the preferences; in another order those references would still be null.
        initComponents();
        initObj();
        loadDraft();
        return alertDialog ;
    }

    private void initComponents() {
        tags_txt  = view.findViewById(R.id.tag_final);
        title_txt  = view.findViewById(R.id.title_final);
        sub_title_txt  = view.findViewById(R.id.subtitle_final);
        note_txt  = view.findViewById(R.id.note_final);
        code_txt  = view.findViewById(R.id.code_final);
        note_lbl = view.findViewById(R.id.textView12);
        code_lbl=view.findViewById(R.id.textView13);
        img1 = view.findViewById(R.id.img_1_final);
        img2 = view.findViewById(R.id.img_2_final);
        img3 = view.findViewById(R.id.img_3_final);
        add = view.findViewById(R.id.publish_btn);
        close = view.findViewById(R.id.close_dialog_btn2);
        // Each preview text view scrolls on its own, so long draft text can be read inside the
        // view.
        tags_txt.setMovementMethod(new ScrollingMovementMethod());
        title_txt.setMovementMethod(new ScrollingMovementMethod());
        sub_title_txt.setMovementMethod(new ScrollingMovementMethod());
        note_txt.setMovementMethod(new ScrollingMovementMethod());
        code_txt.setMovementMethod(new ScrollingMovementMethod());
        close.setOnClickListener(this);
        add.setOnClickListener(this);
    }

    private void initObj() {
        // Private preferences file holding the draft; loadDraft reads every key from it.
        sharedPreferences = getContext().getSharedPreferences("thread_draft_share_pref", Context.MODE_PRIVATE);
        progressDialog = new ProgressDialog(getContext());
    }

    private void loadDraft() {
        // Walks every stored entry and acts by key, so keys absent from the draft leave their view
        // and field untouched, and unknown keys are ignored.
        Map<String, ?> keys = sharedPreferences.getAll();
        for (Map.Entry<String, ?> entry : keys.entrySet()) {
            final Gson gson = new Gson();

            if (entry.getKey().equals("tag_list_draft")) {
                String tag_list_draft = keys.get("tag_list_draft").toString();
                TypeToken<ArrayList<Tags>> typeToken = new TypeToken<ArrayList<Tags>>() {
                };
                // The tag list is stored as JSON; the TypeToken gives Gson the generic
                // ArrayList<Tags> type so the elements come back as Tags.
                sharedPrefTagList = gson.fromJson(tag_list_draft, typeToken.getType());
                // Labels are joined one per line with a trailing newline: tags "java" and "ui"
                // show as "java\nui\n".
                String tags = "";
                for (Tags label : sharedPrefTagList) {
                    tags += label.getLabel() + '\n';
                }
                tags_txt.setText(tags);
            }

            if (entry.getKey().equals("title_draft")) {
                title_txt.setText(keys.get("title_draft").toString());
            }

            if (entry.getKey().equals("subtitle_draft")) {
                sub_title_txt.setText(keys.get("subtitle_draft").toString());
            }

            if (entry.getKey().equals("content_draft")) {
                // An empty note hides both its label and its text, and leaves content_html null.
                if(keys.get("content_draft").toString().isEmpty())
                {
                    note_lbl.setVisibility(View.GONE);
                    note_txt.setVisibility(View.GONE);
                }
                else {
                    // Keeps the raw HTML for publishing while the view shows the form rendered by
                    // Html.fromHtml.
                    content_html = keys.get("content_draft").toString();
                    note_txt.setText(Html.fromHtml(keys.get("content_draft").toString()));
                }
            }

            if (entry.getKey().equals("code_draft")) {
                // An empty code draft hides the code label and view; the published code is then
                // the empty text of the hidden view.
                if(keys.get("code_draft").toString().isEmpty()){

                    code_lbl.setVisibility(View.GONE);
                    code_txt.setVisibility(View.GONE);
                }
                else {
                    code_txt.setText(keys.get("code_draft").toString());
                }
            }

            if (entry.getKey().equals("img1_draft")) {
                // Parsed URIs are kept for upload in onClick as well as shown in the preview.
                img_1_uri = Uri.parse(keys.get("img1_draft").toString());
                img1.setImageURI(img_1_uri);
            }

            if (entry.getKey().equals("img2_draft")) {
                img_2_uri= Uri.parse(keys.get("img2_draft").toString());
                img2.setImageURI(img_2_uri);
            }

            if (entry.getKey().equals("img3_draft")) {
                img_3_uri = Uri.parse(keys.get("img3_draft").toString());
                img3.setImageURI(img_3_uri);
            }
        }
    }

    @RequiresApi(api = Build.VERSION_CODES.N)
    @Override
    public void onClick(View view) {
        // Views are matched by identity with the stored buttons.
        if (view == close) {
            dismiss();
        }
         else if (view == add) {
            progressDialog.setMessage("Publishing...");
            progressDialog.show();

            // push() makes a fresh unique key locally before anything is written, so the same key
            // can name the thread record and its image files.
            DatabaseReference db_ref = FirebaseDatabase.getInstance().getReference("thread").push();
            StorageReference stg_ref = FirebaseStorage.getInstance().getReference("thread");

            // A signed-in user is a precondition here, since getUid is called directly on the
            // result of getCurrentUser.
            String uid = FirebaseAuth.getInstance().getCurrentUser().getUid();
            String title = title_txt.getText().toString();
            String sub_title = sub_title_txt.getText().toString();
            String code = code_txt.getText().toString();
            // Timestamp text from the local clock; the notifications in this file use the same
            // pattern.
            String date = new SimpleDateFormat("yyy-MM-dd hh:mm:ss a").format(new Date(System.currentTimeMillis()));
            // Image slots start null and are filled later by the upload callbacks; the two numeric
            // arguments start at 0, and "active" and "not_solve" are stored as given.
            final Thread_FB thread_fb = new Thread_FB(db_ref.getKey(), title, sub_title, content_html, code, sharedPrefTagList, null, null, null, date, uid, 0, 0, "active","not_solve");

            // One try covers all three stream openings, so a FileNotFoundException on an earlier
            // image skips the later uploads, yet the thread record is still written below.
            try {
                if (img_1_uri != null) {
                    InputStream stream = getContext().getContentResolver().openInputStream(img_1_uri);
                    // Each image is stored at "thread/<key>_<n>", where n is its slot number.
                    UploadTask uploadTask = stg_ref.child(db_ref.getKey() + "_1").putStream(stream);
                    uploadTask.addOnCompleteListener(new OnCompleteListener<UploadTask.TaskSnapshot>() {
                        @Override
                        public void onComplete(@NonNull Task<UploadTask.TaskSnapshot> task) {
                            // This runs when the upload completes, after the thread itself is
                            // written, so the name is written too. A failed upload names no image.
                            if (task.isSuccessful()) {
                                // Only the Storage object name is saved in the record, the same
                                // name the file was uploaded under.
                                thread_fb.setImg1(db_ref.getKey() + "_1");
                                db_ref.child("img1").setValue(thread_fb.getImg1());
                            }
                            System.out.println("img 1 added " + thread_fb.getImg1());
                        }
                    });
                }

                if (img_2_uri != null) {
                    InputStream stream = getContext().getContentResolver().openInputStream(img_2_uri);
                    UploadTask uploadTask = stg_ref.child(db_ref.getKey() + "_2").putStream(stream);
                    uploadTask.addOnCompleteListener(new OnCompleteListener<UploadTask.TaskSnapshot>() {
                        @Override
                        public void onComplete(@NonNull Task<UploadTask.TaskSnapshot> task) {
                            if (task.isSuccessful()) {
                                thread_fb.setImg2(db_ref.getKey() + "_2");
                                db_ref.child("img2").setValue(thread_fb.getImg2());
                            }
                            System.out.println("img 2 added " + thread_fb.getImg2());

                        }
                    });
                }

                if (img_3_uri != null) {
                    InputStream stream = getContext().getContentResolver().openInputStream(img_3_uri);
                    UploadTask uploadTask = stg_ref.child(db_ref.getKey() + "_3").putStream(stream);
                    uploadTask.addOnCompleteListener(new OnCompleteListener<UploadTask.TaskSnapshot>() {
                        @Override
                        public void onComplete(@NonNull Task<UploadTask.TaskSnapshot> task) {
                            if (task.isSuccessful()) {
                                thread_fb.setImg3(db_ref.getKey() + "_3");
                                db_ref.child("img3").setValue(thread_fb.getImg3());
                            }
                            System.out.println("img 3 added " + thread_fb.getImg3());
                        }
                    });
                }

            } catch (FileNotFoundException e) {
                // The missing file is only logged, and publishing goes on.
                e.printStackTrace();
            }

            // The record write starts right after the uploads are started and does not wait for
            // them.
            db_ref.setValue(thread_fb).addOnSuccessListener(new OnSuccessListener<Void>() {
                @Override
                public void onSuccess(Void aVoid) {

                    progressDialog.dismiss();
                    // A published draft is not published again by another tap.
                    add.setEnabled(false);
                    CheckStuffs.removeSharedPref(getContext());

                    // Notifications go out only once the thread record is stored, so each one
                    // points at a key that exists.
                    sendNotificationToOthers(thread_fb);
                    // An indefinite Snackbar stays up until it is dismissed or replaced.
                    Snackbar snackbar = Snackbar.make(Add_thread_final_dialog.this.view,"Thread published!", Snackbar.LENGTH_INDEFINITE);
                    snackbar.getView().setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.colorAleartSuccessBack));
                    TextView textView = snackbar.getView().findViewById(R.id.snackbar_text);
                    textView.setTextColor(Color.BLACK);
                    snackbar.show();
                }
            });
        }
    }

    /**
     * Reads the whole "users" node once and pushes one notification under "notifications" for each
     * user other than the signed-in one, each under its own key. With three users including the
     * author, two notifications are written. The try covers only registering the listener; the
     * callback runs later, outside it.
     */
    private void sendNotificationToOthers(final Thread_FB thread_fb) {
        try {
            final DatabaseReference db_ref_noti = FirebaseDatabase.getInstance().getReference("notifications");
            final FirebaseUser sender = FirebaseAuth.getInstance().getCurrentUser();



            FirebaseDatabase.getInstance().getReference().child("users").addListenerForSingleValueEvent(new ValueEventListener() {
                @Override
                public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                    // The raw map is read only for logging.
                    HashMap<String, Object> map = (HashMap<String, Object>) dataSnapshot.getValue();
                    System.out.println("hash " + map);

                    for (DataSnapshot ds : dataSnapshot.getChildren()) {
                        final User user = ds.getValue(User.class);
                        System.out.println("user is " + user.getDisplay_name());
                        // Skips the signed-in user by uid, so the author is not notified of their
                        // own thread.
                        if (!FirebaseAuth.getInstance().getUid().equals(user.getUid())) {
                            String date = new SimpleDateFormat("yyy-MM-dd hh:mm:ss a").format(new Date(System.currentTimeMillis()));
                            DatabaseReference push_ref = db_ref_noti.push();
                            // Addressed to this user's uid and sent from the author's uid; it
                            // carries the thread title and key, with status "pending_read".
                            Notification_FB notification_fb = new Notification_FB(push_ref.getKey(), "thread_type", sender.getDisplayName() + " added new thread", thread_fb.getTitle(), thread_fb.getPrimaryKey(), user.getUid(), date, "pending_read",sender.getUid());
                            push_ref.setValue(notification_fb).addOnSuccessListener(new OnSuccessListener<Void>() {
                                @Override
                                public void onSuccess(Void aVoid) {
                                    System.out.println("notification send for " + user.getUid());
                                }
                            });
                        }
                    }

                }

                // A cancelled read sends no notifications.
                @Override
                public void onCancelled(@NonNull DatabaseError databaseError) {

                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
