package com.obsavik.sheha.developerhub;

import Classes.ExtClass.From;

import Fragments.Notification_Fragment;
import Fragments.OneThreadView;
import Fragments.SettingsFragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;

/**
 * Holds one full-screen fragment under its own toolbar, chosen by the "go" extra: a thread
 * (with "selected_thread" and "selected_user"), the notifications or the settings.
 */
public class MyHolderActivity extends AppCompatActivity
{
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.my_holder_activity);

        Fragment fragment = null;
        String go = getIntent().getStringExtra("go");
        if (From.THREAD_VIEW_MORE.equals(go))
        {
            fragment = new OneThreadView(getIntent().getStringExtra("selected_thread"), getIntent().getStringExtra("selected_user"), go);
        }
        else if (From.NOTIFICATION.equals(go))
        {
            fragment = new Notification_Fragment();
        }
        else if (From.SETTINGS.equals(go))
        {
            fragment = new SettingsFragment();
        }

        // A re-created holder gets its fragment back from the saved state.
        if (fragment != null && savedInstanceState == null)
        {
            getSupportFragmentManager().beginTransaction().replace(R.id.holder_fragment_container, fragment).commit();
        }
    }
}
