package Fragments;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.BottomNavigationView;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.obsavik.sheha.developerhub.R;

import java.util.List;
import java.util.Map;

/**
 * The thread composer. A bottom navigation bar switches between the tags, description, images and
 * code child fragments. Menu items 1 to 3 are enabled only while a matching draft key exists in
 * shared preferences.
 */
public class HomeFragment_2 extends Fragment
{
    // fields of add thread fragments
    private BottomNavigationView bottomNavigationView;
    /**
     * Static so other classes can reach the container; it holds the view of the latest instance.
     */
    public static FrameLayout frameLayout;
    private View view;
    private SharedPreferences sharedPreferences;

    public static boolean isDesEnable=false;
    public static boolean isImgEnable=false;
    public static boolean isCodeEnable=false;

    // on create method
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState)
    {
        // layout for add_thread_fragmennt
        view=inflater.inflate(R.layout.home_fragment_2,container,false);

        // components
        initComponents();

        // initializing objects
        initObj();

        // checking drafts are saved or not
        checkDraftExist();

        // loading default fragment
        getChildFragmentManager().beginTransaction().replace(R.id.add_thread_fragment_container,new AddThreadFragmentTags()).commit();

        return view;
    }

    /**
     * Disables items 1 to 3 first, then re-enables each one whose draft key is present. Item 0 is
     * never disabled. Index 1 follows title_draft, index 2 follows code_draft, and index 3 follows
     * any of the three image drafts.
     */
    private void checkDraftExist()
    {
        // disabling the menu options
        bottomNavigationView.getMenu().getItem(1).setEnabled(false);

        bottomNavigationView.getMenu().getItem(2).setEnabled(false);

        bottomNavigationView.getMenu().getItem(3).setEnabled(false);

        // getting all drafts from shred pref
        Map<String,?> map=sharedPreferences.getAll();

        // checking details draft exist
        for(Map.Entry<String,?> s:map.entrySet())
        {
            // title draft
            if(s.getKey().equals("title_draft"))
            {
                // enabling the menu options
                bottomNavigationView.getMenu().getItem(1).setEnabled(true);
                System.out.println("title found");
            }

            // code draft
            if(s.getKey().equals("code_draft"))
            {
                // enabling the menu options
                bottomNavigationView.getMenu().getItem(2).setEnabled(true);
            }

            // image drafts
            if(s.getKey().equals("img1_draft") || s.getKey().equals("img2_draft") || s.getKey().equals("img3_draft"))
            {
                // enabling the menu options
                bottomNavigationView.getMenu().getItem(3).setEnabled(true);
            }
        }
    }

    /**
     * This must run before checkDraftExist, which uses bottomNavigationView. initObj must also run
     * first, because the draft check reads sharedPreferences.
     */
    private void initComponents()
    {
        // getting the nav bar in activity for fragment changing
        bottomNavigationView=view.findViewById(R.id.add_thread_top_nav);

        // getting the frame layout object which is used to changing the fragments
        frameLayout=view.findViewById(R.id.add_thread_fragment_container);

        // setting the navigation bar listeners for changing the fragment
        bottomNavigationView.setOnNavigationItemSelectedListener(nav_listener);
    }

    // method to initialize the objects
    private void initObj()
    {
        // shared pref to store the draft
        sharedPreferences=getActivity().getSharedPreferences("thread_draft_share_pref",getActivity().MODE_PRIVATE);
    }

    // listener for botom nav view for fragment replace
    private BottomNavigationView.OnNavigationItemSelectedListener nav_listener=new BottomNavigationView.OnNavigationItemSelectedListener() {
        // The draft check runs again on every selection, so an item unlocks as soon as its draft
        // has been saved.
        @Override
        public boolean onNavigationItemSelected(@NonNull MenuItem item)
        {
            // checking the draft
           checkDraftExist();

           // fragment for view change
            Fragment fragment=null;

            switch (item.getItemId())
            {
                // tags
                case R.id.add_thread_nav_tags:
                    fragment=new AddThreadFragmentTags();
                    break;

                    // description
                case R.id.add_thread_nav_des:
                    fragment=new AddThreadFragmentDes();
                    break;

                    // images
                case R.id.add_thread_nav_img:
                    fragment=new AddThreadFragmentImages();
                    break;

                    // code
                case R.id.add_thread_nav_code:
                    fragment=new AddThreadFragmentCode();
                    break;
            }

            // replace
            if(fragment!=null)
            {
                // removing all views from frame layout
                frameLayout.removeAllViews();

                // replacing the view
                getChildFragmentManager().beginTransaction().replace(R.id.add_thread_fragment_container,fragment).commit();
            }

            // Returning true marks the item as selected, even when its id matched no case.
            return true;
        }
    };

    /**
     * Every child fragment receives the result, whichever one started the request, so each child
     * has to check requestCode itself.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        // forwarding the result to the child fragments
        System.out.println("home 2 fragment");

        List<Fragment> fragmentList=getChildFragmentManager().getFragments();
        if(fragmentList!=null)
        {
            for(Fragment f:fragmentList)
            {
                f.onActivityResult(requestCode,resultCode,data);
            }
        }
    }
}
