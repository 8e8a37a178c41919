/*
 * Lets a user write an answer to one thread, optionally loading a plain-text file into the code
 * field, and post it to Firebase. The thread id comes from the fragment arguments under
 * "selected_thread". Posting is a chain of callbacks: the answer is pushed under "answers", the
 * thread is read once and its "answers" count is rewritten one higher. Then, unless the poster
 * wrote the thread, a notification is pushed to the thread's author before the dialog closes. The
 * poster's picture is loaded from their "users" record when the dialog is built.
 */
package Dialog;

import Fragments.OneThreadView;

import Model.Answer_FB;
import Model.Notification_FB;
import Model.Thread_FB;
import Model.User;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.obsavik.sheha.developerhub.R;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.text.SimpleDateFormat;
import java.util.Date;

@SuppressLint("ValidFragment")
public class MyAnswer extends DialogFragment implements View.OnClickListener {
    private View view;
    private ImageButton close;
    private Button open_txt_btn, post_answer;
    private EditText answer, code, links;
    private InputMethodManager inputMethodManager;
    private Thread_FB thread_fb;
    /**
     * Request code that marks the file picker's result in onActivityResult.
     */
    private static final int OPEN_REQ_CODE = 1230;
    private ImageView imageView;
    /**
     * Read from the arguments in onCreateDialog; used for the answer record and for the thread
     * lookup.
     */
    private String selected_thread_id;
    private ProgressBar progressBar;

    /**
     * No-argument constructor for when the framework re-creates the fragment; the id then comes
     * from the saved arguments.
     */
    public MyAnswer() {
    }

    @SuppressLint("ValidFragment")
    public MyAnswer(String selected_thread_id) {
        // The id is kept in the arguments too, which a re-created dialog reads back.
        setArguments(OneThreadView.threadArguments(selected_thread_id));
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        // The arguments must hold the "selected_thread" key; with no arguments set, getArguments()
        // is null and this line throws.
        selected_thread_id = getArguments().getString("selected_thread");
        // The activity window pans rather than resizes when the keyboard opens.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        view = LayoutInflater.from(getContext()).inflate(R.layout.my_answer_dialog, null);
        builder.setView(view);
        AlertDialog alertDialog = builder.create();
        setCancelable(false);
        // A failure while binding views or starting the picture read is only logged; the dialog is
        // still returned.
        try {
            initComponents();
            setMyUserImage();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return alertDialog;
    }

    private void initComponents() {
     System.out.println("created....");
        close = view.findViewById(R.id.my_answer_close_dialog_btn);
        close.setOnClickListener(this);
        open_txt_btn = view.findViewById(R.id.my_answer_open_txt);
        open_txt_btn.setOnClickListener(this);
        answer = view.findViewById(R.id.my_answer_answer_short);
        code = view.findViewById(R.id.my_answer_answer_brief);
        post_answer = view.findViewById(R.id.my_answer_post_answer);
        post_answer.setOnClickListener(this);
        links = view.findViewById(R.id.my_answer_answer_links);
        imageView = view.findViewById(R.id.my_answer_user_img);
        progressBar = view.findViewById(R.id.my_answer_progressBar);
        // Progress stays hidden until a post starts; INVISIBLE keeps its space in the layout.
        progressBar.setVisibility(View.INVISIBLE);
    }

    private void setMyUserImage() {
        // Reads the signed-in user's record once, keyed by their uid.
        FirebaseDatabase.getInstance().getReference("users").child(FirebaseAuth.getInstance().getUid()).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                User user = dataSnapshot.getValue(User.class);
                // A missing record, or a dialog closed before the read returns, keeps the
                // default picture.
                if (user != null && getContext() != null) {
                    Glide.with(getContext()).load(user.getImg()).apply(RequestOptions.circleCropTransform()).into(imageView);
                }
            }

            @Override
            public void onCancelled(@NonNull DatabaseError databaseError) {

            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {

            case R.id.my_answer_close_dialog_btn:
                dismiss();
                break;
            case R.id.my_answer_open_txt:
                Intent fileIntent = new Intent(Intent.ACTION_GET_CONTENT);
                // Asks any app that can supply plain text; the chosen file arrives in
                // onActivityResult under OPEN_REQ_CODE.
                fileIntent.setType("text/plain");
                startActivityForResult(fileIntent, OPEN_REQ_CODE);
                break;
            case R.id.my_answer_post_answer:

                // Only the short answer is required; empty code and links fields are stored as
                // empty strings.
                if (!answer.getText().toString().isEmpty()) {

                progressBar.setVisibility(View.VISIBLE);
                    // A fresh key under "answers" becomes the answer's own id.
                    final DatabaseReference db_ref = FirebaseDatabase.getInstance().getReference("answers").push();
                 // Ties the answer to the thread id and the poster's uid, with status "active".
                 final Answer_FB answer_fb = new Answer_FB(db_ref.getKey(), selected_thread_id, FirebaseAuth.getInstance().getUid(), answer.getText().toString(), code.getText().toString(), links.getText().toString(), new SimpleDateFormat("yyy-MM-dd hh:mm:ss a").format(new Date(System.currentTimeMillis())), "active");

                    db_ref.setValue(answer_fb).addOnSuccessListener(new OnSuccessListener<Void>() {
                        @Override
                        public void onSuccess(Void aVoid) {

                            final DatabaseReference db_ref_thread = FirebaseDatabase.getInstance().getReference("thread");
                            // The thread is read only after the answer is stored, so the count
                            // changes only for a saved answer.
                            db_ref_thread.child(selected_thread_id).addListenerForSingleValueEvent(new ValueEventListener() {
                                @Override
                                public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                                    thread_fb = dataSnapshot.getValue(Thread_FB.class);
                                    // If the thread record is missing, the chain stops here: the
                                    // answer stays saved and the dialog stays open with its
                                    // progress bar showing.
                                    if (thread_fb != null) {

                                        // The count is read and then written back one higher, so a
                                        // thread read with 4 answers is set to 5.
                                        db_ref_thread.child(selected_thread_id).child("answers").setValue(thread_fb.getAnswers() + 1).addOnSuccessListener(new OnSuccessListener<Void>() {
                                            @Override
                                            public void onSuccess(Void aVoid) {
                                                final FirebaseUser sender = FirebaseAuth.getInstance().getCurrentUser();
                                                final String author_uid = thread_fb.getUid();
                                                // Only another user's thread gets a notification,
                                                // addressed to its author.
                                                if(!FirebaseAuth.getInstance().getUid().equals(author_uid)) {
                                                    DatabaseReference db_ref_noti = FirebaseDatabase.getInstance().getReference("notifications");
                                                    String date = new SimpleDateFormat("yyy-MM-dd hh:mm:ss a").format(new Date(System.currentTimeMillis()));
                                                    DatabaseReference push_ref = db_ref_noti.push();
                                                    // Carries the answer text, the thread key and the
                                                    // sender and recipient uids, with status
                                                    // "pending_read".
                                                    Notification_FB notification_fb = new Notification_FB(push_ref.getKey(), "thread_type", sender.getDisplayName() + " added new answer", answer_fb.getAnswer(), thread_fb.getPrimaryKey(), author_uid, date, "pending_read",sender.getUid());
                                                    push_ref.setValue(notification_fb).addOnSuccessListener(new OnSuccessListener<Void>() {
                                                        @Override
                                                        public void onSuccess(Void aVoid) {
                                                            System.out.println("notification send for author " + author_uid);
                                                            // For another user's thread, the dialog closes only
                                                            // after the notification write succeeds.
                                                            progressBar.setVisibility(View.GONE);
                                                            System.out.println("posted...");
                                                            answer.setText("");
                                                            dismiss();
                                                        }
                                                    });
                                                } else {
                                                    // answering one's own thread needs no notification
                                                    progressBar.setVisibility(View.GONE);
                                                    answer.setText("");
                                                    dismiss();
                                                }
                                            }
                                        });
                                    }
                                }

                                @Override
                                public void onCancelled(@NonNull DatabaseError databaseError) {

                                }
                            });

                        }
                    });
                }


                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Results for other request codes go only to super.
        if (requestCode == OPEN_REQ_CODE) {
            if (resultCode == getActivity().RESULT_OK) {

                if (selected_thread_id.isEmpty()) {
                    System.out.println("empty");
                }
                Toast.makeText(getContext(), "result " + resultCode, Toast.LENGTH_SHORT).show();
                // The picked document's content URI is read through the content resolver.
                Uri uri = data.getData();
                System.out.println(data.getData().toString());
                StringBuilder sb = new StringBuilder();
                // try-with-resources closes the reader and the stream even when reading fails.
                try (InputStream inputStream = getActivity().getContentResolver().openInputStream(uri);
                     BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(inputStream))) {
                    String line;
                    // Lines are joined again with '\n', so the text ends with a newline and
                    // "a\r\nb" becomes "a\nb\n".
                    while ((line = bufferedReader.readLine()) != null) {
                        sb.append(line);
                        sb.append('\n');
                    }
                    System.out.println(sb.toString());
                    // The file's text replaces whatever the code field held.
                    code.setText(sb.toString());


                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            } else if (resultCode == getActivity().RESULT_CANCELED) {
                Toast.makeText(getActivity(), "failed to read file", Toast.LENGTH_SHORT).show();
            }
        }
    }
}
