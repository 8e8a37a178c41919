/*
 * Screen that shows the chat list and the project sharing form as two swipeable pages under a
 * toolbar, with a tab strip linked to the pager.
 */
package com.obsavik.sheha.developerhub;

import Adapters.UserProfileTabAdapter;

import Fragments.ChatsFragment;
import Fragments.ProjectFragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;

/**
 * The developers' hub: the chat list and the project sharing form as two tabs.
 */
public class DevHub extends AppCompatActivity
{
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dev_hub_activity);

        Toolbar toolbar = findViewById(R.id.dev_hub_toolBar);
        setSupportActionBar(toolbar);

        ViewPager viewPager = findViewById(R.id.dev_hub_view_pager);
        // The fragments are added in this order with these titles before the adapter is handed to
        // the pager.
        UserProfileTabAdapter adapter = new UserProfileTabAdapter(getSupportFragmentManager());
        adapter.addFragment(new ChatsFragment(), "Chats");
        adapter.addFragment(new ProjectFragment(), "Share project");
        viewPager.setAdapter(adapter);

        TabLayout tabLayout = findViewById(R.id.dev_hub_tab_layout);
        // Runs after setAdapter, so the tabs are built from pages that already exist.
        tabLayout.setupWithViewPager(viewPager);
    }
}
