/*
 * Drives the settings screen: a shake switch saved per user in the database, removing a draft,
 * sharing an app link, rating the app in the store, and signing out. onViewCreated binds the views
 * and listeners first and only then loads the stored shake state, so the switch exists before the
 * read's reply can reach it. Each tap is dispatched by view id in onClick, and the share and
 * sign-out actions finish in asynchronous callbacks.
 */
package Fragments;

import Classes.CheckStuffs;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.Snackbar;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.obsavik.sheha.developerhub.R;
import com.obsavik.sheha.developerhub.SignIn;

public class SettingsFragment extends Fragment implements View.OnClickListener {
    /**
     * Belongs to the host activity, not to this fragment's layout.
     */
    private Toolbar toolbar;
    private LinearLayout share_app, remove_draft, rate_app, sign_out,shake_detect_lin;
    private Switch shake_swtch;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.settings_fragment, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        initComponents();
        loadSwitch();
    }

    private void loadSwitch() {
        // Reads user_settings/<uid>/isShakeOn once. Any stored value other than "true"
        // (case-insensitive), none included, leaves the switch unchecked.
        FirebaseDatabase.getInstance().getReference("user_settings").child(FirebaseAuth.getInstance().getUid()).child("isShakeOn").addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                // String.valueOf turns a missing value into "null", which parses as false.
                if(Boolean.parseBoolean(String.valueOf(dataSnapshot.getValue())))
                {
                    // setChecked fires the change listener when the state actually changes.
                    // Because that listener is already attached, a loaded value that differs from
                    // the switch is written back to the same path.
                    shake_swtch.setChecked(true);
                }
                else
                {
                    shake_swtch.setChecked(false);
                }
            }

            @Override
            public void onCancelled(@NonNull DatabaseError databaseError) {

            }
        });
    }

    private void initComponents() {
        // Looked up in the activity rather than in getView(), so the title and subtitle change for
        // the whole screen while this fragment is shown.
        toolbar = getActivity().findViewById(R.id.holder_toolBar);
        toolbar.setTitle("Settings");
        toolbar.setSubtitle("");

        share_app = getView().findViewById(R.id.item_1_lin);
        remove_draft = getView().findViewById(R.id.item_2_lin);
        rate_app = getView().findViewById(R.id.item_3_lin);
        sign_out = getView().findViewById(R.id.item_4_lin);
        shake_detect_lin=getView().findViewById(R.id.item_0_lin);
        shake_swtch=getView().findViewById(R.id.settings_shake);

        share_app.setOnClickListener(this);
        remove_draft.setOnClickListener(this);
        rate_app.setOnClickListener(this);
        sign_out.setOnClickListener(this);
        shake_detect_lin.setOnClickListener(this);
        // Every change writes the boolean to user_settings/<uid>/isShakeOn, whether it comes from
        // a tap, a row click or setChecked. Only success is handled, and it is merely logged.
        shake_swtch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                FirebaseDatabase.getInstance().getReference("user_settings").child(FirebaseAuth.getInstance().getUid()).child("isShakeOn").setValue(isChecked).addOnSuccessListener(new OnSuccessListener<Void>() {
                    @Override
                    public void onSuccess(Void aVoid) {
                        System.out.println("shake updated");
                    }
                });
            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId())
        {
            case R.id.item_2_lin:
                // The confirmation snackbar is shown right after this call returns, anchored to
                // the row that was tapped.
                CheckStuffs.removeSharedPref(getContext());
                Snackbar snackbar = Snackbar.make(remove_draft, "draft removed!", Snackbar.LENGTH_SHORT);
                snackbar.getView().setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.colorAleartSuccessBack));
                TextView textView = snackbar.getView().findViewById(android.support.design.R.id.snackbar_text);
                textView.setTextColor(Color.BLACK);
                snackbar.show();
                break;
            case R.id.item_1_lin:
                // Reads settings/share_link once on each tap and hands its text to an ACTION_SEND
                // intent as plain text, letting the user pick the app to share with.
                FirebaseDatabase.getInstance().getReference("settings").child("share_link").addListenerForSingleValueEvent(new ValueEventListener() {
                    @Override
                    public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                        String link = dataSnapshot.getValue().toString();
                        System.out.println("link is " + link);
                        Intent share = new Intent();
                        share.setAction(Intent.ACTION_SEND);
                        share.putExtra(Intent.EXTRA_TEXT, link);
                        share.setType("text/plain");
                        startActivity(share);
                    }

                    @Override
                    public void onCancelled(@NonNull DatabaseError databaseError) {

                    }
                });
                break;
            // The row toggles its switch, whose listener stores the new state.
            case R.id.item_0_lin:
                shake_swtch.toggle();
                break;
            case R.id.item_3_lin:
                // Tries the market: URI first. If no installed app can handle it, startActivity
                // throws ActivityNotFoundException and the web page of the same store listing is
                // opened instead.
                try{
                    Uri uri=Uri.parse("market://details?id="+getActivity().getPackageName());
                    startActivity(new Intent(Intent.ACTION_VIEW,uri));
                }catch (ActivityNotFoundException e)
                {
                    startActivity(new Intent(Intent.ACTION_VIEW,
                            Uri.parse("http://play.google.com/store/apps/details?id="+getActivity().getPackageName())));
                }
                break;
            case R.id.item_4_lin:
                // setCancelable(false) means the dialog can be closed only through Yes or No, not
                // with back or an outside tap.
                AlertDialog.Builder builder=new AlertDialog.Builder(getContext(), R.style.UserProfileAlertDialogTheme);
                builder.setMessage("Are you sure want to sign out?")
                        .setCancelable(false)
                        .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // The sign-in options are rebuilt so that GoogleSignIn.getClient
                                // returns a client for the Google account in use, which can then
                                // be signed out.
                                GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                                        .requestIdToken(getString(R.string.default_web_client_id1))
                                        .requestEmail()
                                        .build();
                                GoogleSignInClient mGoogleSignInClient=GoogleSignIn.getClient(getActivity().getBaseContext(),gso);
                                // Firebase sign-out, the preference clearing and the move to
                                // SignIn all happen only after the Google sign-out succeeds; if it
                                // fails, nothing else runs.
                                mGoogleSignInClient.signOut().addOnSuccessListener(new OnSuccessListener<Void>() {
                                    @Override
                                    public void onSuccess(Void aVoid) {
                                        FirebaseAuth.getInstance().signOut();
                                        CheckStuffs.removeSharedPref(getActivity().getApplicationContext());
                                        Intent i=new Intent(getActivity(), SignIn.class);
                                        // CLEAR_TOP plus finish() takes the user to SignIn and
                                        // closes the current activity, so back does not return to
                                        // it.
                                        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                        startActivity(i);
                                        getActivity().finish();
                                    }
                                });
                            }
                        })
                        .setNegativeButton("No", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.cancel();
                            }
                        });
                builder.create().show();
                break;
        }
    }

}
