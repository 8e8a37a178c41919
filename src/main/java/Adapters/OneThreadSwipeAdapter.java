/*
 * Shows one thread across four swipeable pages, in the order description, code, image and answers.
 * Each fragment is built on demand with the thread id passed to the constructor, so every page
 * receives the same id.
 */
package Adapters;

import Fragments.OneThreadFragmentAnswers;
import Fragments.OneThreadFragmentCode;
import Fragments.OneThreadFragmentDes;
import Fragments.OneThreadFragmentImg;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

public class OneThreadSwipeAdapter extends FragmentStatePagerAdapter
{


    /**
     * Fixed for the adapter's lifetime, so showing another thread needs a new adapter.
     */
    private String selected_thread_id;

    public OneThreadSwipeAdapter(FragmentManager fm, String selected_thread) {
        super(fm);
        this.selected_thread_id = selected_thread;


    }

    @Override
    public Fragment getItem(int position)
    {

        Fragment fragment = null;

        switch (position)
        {

            case 0:

                fragment = new OneThreadFragmentDes(selected_thread_id);

                break;

            case 1:

                fragment = new OneThreadFragmentCode(selected_thread_id);

                break;

            case 2:

                fragment = new OneThreadFragmentImg(selected_thread_id);

                break;
            case 3:

                fragment = new OneThreadFragmentAnswers(selected_thread_id);

                break;


        }


        return fragment;
    }

    @Override
    public int getCount()
    {
        // Must match the four cases in getItem, since an uncovered position returns null.
        return 4;
    }


}
