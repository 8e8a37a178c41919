/*
 * Entry screen for signing in. If a Firebase user already exists, it goes straight to
 * HomeActivity. Otherwise the button starts the Google sign-in flow, and the result returns to
 * onActivityResult. A successful Google sign-in becomes a Firebase sign-in through the account's
 * ID token. createRecordsIfNew then opens home at once for an existing record, and for a new
 * account opens it only after users/<uid> is written.
 */
package com.obsavik.sheha.developerhub;

import Classes.ExtClass.Const;

import Model.Friends;
import Model.User;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.auth.GoogleAuthProvider;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

/**
 * The launcher. A signed-in user goes straight to the home screen; anyone else signs in with
 * Google, and the first sign-in of an account writes its users/<uid> and user_settings/<uid>.
 */
public class SignIn extends AppCompatActivity implements View.OnClickListener
{
    /**
     * Matched in onActivityResult to recognise the sign-in result.
     */
    private static final int RC_SIGN_IN = 9001;
    private Button sign_in_btn;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // Returns before setContentView, so a signed-in user never sees the sign-in layout.
        if (FirebaseAuth.getInstance().getCurrentUser() != null)
        {
            openHome();
            return;
        }

        setContentView(R.layout.sign_in);
        sign_in_btn = findViewById(R.id.sign_in_btn);
        sign_in_btn.setOnClickListener(this);
    }

    @Override
    public void onClick(View view)
    {
        // Requesting an ID token for the web client ID is what lets account.getIdToken() return a
        // token for the Firebase credential.
        GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestIdToken(getString(R.string.default_web_client_id1))
                .requestEmail()
                .build();
        startActivityForResult(GoogleSignIn.getClient(this, gso).getSignInIntent(), RC_SIGN_IN);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);

        // Results for any other request code are ignored.
        if (requestCode == RC_SIGN_IN)
        {
            // Any failure shows the same "cancelled" toast, whether the user backed out or the
            // sign-in failed.
            GoogleSignIn.getSignedInAccountFromIntent(data).addOnSuccessListener(new OnSuccessListener<GoogleSignInAccount>() {
                @Override
                public void onSuccess(GoogleSignInAccount account) {
                    firebaseSignIn(account);
                }
            }).addOnFailureListener(new OnFailureListener() {
                @Override
                public void onFailure(@NonNull Exception e) {
                    Toast.makeText(SignIn.this, "sign in cancelled", Toast.LENGTH_SHORT).show();
                }
            });
        }
    }

    private void firebaseSignIn(GoogleSignInAccount account)
    {
        // The Firebase credential is built from the Google ID token alone. No access token is
        // passed.
        FirebaseAuth.getInstance().signInWithCredential(GoogleAuthProvider.getCredential(account.getIdToken(), null))
                .addOnSuccessListener(new OnSuccessListener<AuthResult>() {
                    @Override
                    public void onSuccess(AuthResult authResult) {
                        // The signed-in user from the result provides the uid, name, email and
                        // photo for the new record.
                        createRecordsIfNew(authResult.getUser());
                    }
                }).addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(@NonNull Exception e) {
                        Toast.makeText(SignIn.this, "sign in failed", Toast.LENGTH_SHORT).show();
                    }
                });
    }

    /**
     * A new account gets its user record and its settings; one seen before keeps what it has. The
     * friend list starts with the account's own "admin" entry, which no screen lists or counts.
     */
    private void createRecordsIfNew(final FirebaseUser firebaseUser)
    {
        final DatabaseReference user_ref = FirebaseDatabase.getInstance().getReference("users").child(firebaseUser.getUid());
        user_ref.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                // An existing record is left untouched, so edits the user made earlier survive
                // another sign-in.
                if (dataSnapshot.exists())
                {
                    openHome();
                    return;
                }
                String date = new SimpleDateFormat("yyy-MM-dd hh:mm:ss a").format(new Date());
                ArrayList<Friends> friend_list = new ArrayList<>();
                friend_list.add(new Friends(firebaseUser.getUid(), date, "admin"));
                // getPhotoUrl can be null, for example on an account without a photo, and is
                // stored as "" in that case.
                String img = firebaseUser.getPhotoUrl() == null ? "" : firebaseUser.getPhotoUrl().toString();
                User user = new User(firebaseUser.getUid(), firebaseUser.getDisplayName(), firebaseUser.getEmail(), img,
                        "no mobile", "", "", Const.ONLINE, friend_list);
                // This write is not awaited. Only the user record's write decides when home opens.
                FirebaseDatabase.getInstance().getReference("user_settings").child(firebaseUser.getUid()).child("isShakeOn").setValue(false);
                // Home opens only after the user record is written. If that write fails, the user
                // stays on this screen.
                user_ref.setValue(user).addOnSuccessListener(new OnSuccessListener<Void>() {
                    @Override
                    public void onSuccess(Void aVoid) {
                        openHome();
                    }
                });
            }

            // If the read is cancelled, nothing happens and the user stays on the sign-in screen.
            @Override
            public void onCancelled(@NonNull DatabaseError databaseError) {

            }
        });
    }

    private void openHome()
    {
        startActivity(new Intent(this, HomeActivity.class));
        // Finishing this activity keeps it off the back stack, so Back from home does not return
        // to sign-in.
        finish();
    }
}
