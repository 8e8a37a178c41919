/*
 * Backs a view pager with three home pages, creating a new fragment on each getItem request. The
 * count from getCount keeps the pager's positions in the range 0 to 2.
 */
package Adapters;

import Fragments.HomeFragment_1;
import Fragments.HomeFragment_2;
import Fragments.HomeFragment_3;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

public class HomeSwipeAdapter extends FragmentStatePagerAdapter
{


    public HomeSwipeAdapter(FragmentManager fm)
    {

        super(fm);

    }

    @Override
    public Fragment getItem(int position)
    {

        // Null is returned for positions past 2, which the pager does not request while getCount
        // returns 3.
        Fragment fragment = null;

        switch (position)
        {

            case 0:

                fragment = new HomeFragment_1();

                break;

            case 1:

                fragment = new HomeFragment_2();

                break;

            case 2:

                fragment = new HomeFragment_3();

                break;


        }


        return fragment;
    }

    @Override
    public int getCount() {
        return 3;
    }
}
