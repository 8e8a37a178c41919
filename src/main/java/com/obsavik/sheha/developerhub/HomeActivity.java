/*
 * Sets up the home screen. A pager holds three fragments from HomeSwipeAdapter, and a tab strip is
 * linked to it and then given fixed titles by index. The options menu gets a badge on its icon.
 * Its notification and settings items start MyHolderActivity, passing a "go" extra that the holder
 * uses to choose which fragment to show.
 */
package com.obsavik.sheha.developerhub;

import Adapters.HomeSwipeAdapter;

import Classes.CheckStuffs;
import Classes.ExtClass.From;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;

/**
 * Home screen: the thread list, the thread composer and the profile as three swipeable pages, and
 * the notification bell with its unread count in the app bar.
 */
public class HomeActivity extends AppCompatActivity
{
    /**
     * Tab titles are matched by index, so entry i names page i of HomeSwipeAdapter.
     */
    private static final String[] PAGE_TITLES = {"Threads", "Ask", "Profile"};

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.home_activity);

        Toolbar toolbar = findViewById(R.id.home_toolBar);
        setSupportActionBar(toolbar);

        ViewPager viewPager = findViewById(R.id.home_view_pager);
        // A limit of 2 keeps pages within two places of the current one alive. With three pages,
        // that means every page stays alive from any position, so switching tabs does not rebuild
        // them.
        viewPager.setOffscreenPageLimit(2);
        viewPager.setAdapter(new HomeSwipeAdapter(getSupportFragmentManager()));

        TabLayout tabLayout = findViewById(R.id.home_tab_layout);
        tabLayout.setupWithViewPager(viewPager);
        // Runs after setupWithViewPager, which builds the tabs, so these texts override whatever
        // titles it set. Needs at least three tabs, because getTabAt returns null for a missing
        // index.
        for (int i = 0; i < PAGE_TITLES.length; i++)
        {
            tabLayout.getTabAt(i).setText(PAGE_TITLES[i]);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        getMenuInflater().inflate(R.menu.home_menu, menu);
        // Runs after the inflate call, because the badge is applied to items of the menu that was
        // just filled.
        CheckStuffs.setAppBarIconBadge(menu, this);
        // Returning true makes the menu show.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        switch (item.getItemId())
        {
            case R.id.action_notifi:
                openHolder(From.NOTIFICATION);
                return true;
            case R.id.action_settings:
                openHolder(From.SETTINGS);
                return true;
        }
        // Any other item, such as the up button, goes to the default handling.
        return super.onOptionsItemSelected(item);
    }

    private void openHolder(String go)
    {
        // MyHolderActivity reads "go" and compares it with the From constants to pick the
        // notification or settings fragment. An unknown value leaves the holder empty.
        Intent intent = new Intent(this, MyHolderActivity.class);
        intent.putExtra("go", go);
        startActivity(intent);
    }
}
