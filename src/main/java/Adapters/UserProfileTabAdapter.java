/*
 * Backs a tabbed pager with two parallel lists. addFragment appends a page and its title at the
 * same index, and getItem, getCount and getPageTitle read them back by position.
 */
package Adapters;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Pages added with their tab titles, shown in the order they were added.
 */
public class UserProfileTabAdapter extends FragmentPagerAdapter
{
    private final List<Fragment> fragment_list = new ArrayList<>();
    private final List<String> title_list = new ArrayList<>();

    public UserProfileTabAdapter(FragmentManager fm)
    {
        super(fm);
    }

    /**
     * Both lists grow together, so any position valid for getItem is also valid for getPageTitle.
     * Nothing in this class removes an entry.
     */
    public void addFragment(Fragment fragment, String title)
    {
        fragment_list.add(fragment);
        title_list.add(title);
    }

    @Override
    public Fragment getItem(int position)
    {
        return fragment_list.get(position);
    }

    @Override
    public int getCount()
    {
        return fragment_list.size();
    }

    @Override
    public CharSequence getPageTitle(int position)
    {
        return title_list.get(position);
    }
}
