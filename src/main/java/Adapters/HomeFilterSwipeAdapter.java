/*
 * Supplies a view pager with two filter pages, building a fresh fragment for position 0 or 1 each
 * time the pager asks. FragmentStatePagerAdapter may destroy pages that scroll away and later
 * recreate them through getItem.
 */
package Adapters;

import Fragments.HomeFilterFragment_1;
import Fragments.HomeFilterFragment_2;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

public class HomeFilterSwipeAdapter extends FragmentStatePagerAdapter
{


    public HomeFilterSwipeAdapter(FragmentManager fm)
    {

        super(fm);


    }

    @Override
    public Fragment getItem(int position)
    {

        // Stays null for any position other than 0 or 1.
        Fragment fragment = null;

        switch (position)
        {

            case 0:

                fragment = new HomeFilterFragment_1();

                break;

            case 1:

                fragment = new HomeFilterFragment_2();

                break;


        }


        return fragment;
    }

    @Override
    public int getCount() {
        return 2;
    }
}
