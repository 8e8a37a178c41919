/*
 * Builds a screen of three swipeable pages with a tab strip. onCreateView inflates the layout, and
 * onViewCreated then looks up the pager and tab strip before filling the pager. The pages are the
 * child fragments titled Profile, My Threads and Friends. initComponents must run before
 * setUpViewPager, because the latter uses the two fields that the former assigns.
 */
package Fragments;

import Adapters.UserProfileTabAdapter;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.obsavik.sheha.developerhub.R;

public class HomeFragment_3 extends Fragment {

    private ViewPager viewPager;
    private TabLayout tabLayout;
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.home_fragment_3,container,false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initComponents();
        setUpViewPager();
    }

    private void initComponents() {
        // getView() is not null here because onViewCreated runs only after onCreateView has
        // returned the inflated view.
        viewPager = getView().findViewById(R.id.user_profile_view_pager);
        tabLayout = getView().findViewById(R.id.user_profile_tab_layout);
    }

    private void setUpViewPager(){
        // The child fragment manager nests the page fragments inside this fragment's lifecycle
        // instead of the activity's.
        UserProfileTabAdapter adapter = new UserProfileTabAdapter(getChildFragmentManager());
        adapter.addFragment(new UserProfileFragment_1(),"Profile");
        adapter.addFragment(new UserProfileFragment_2(),"My Threads");
        adapter.addFragment(new UserProfileFragment_3(),"Friends");
        viewPager.setAdapter(adapter);
        // Linking the two creates one tab per adapter page and keeps the selected tab and the
        // visible page in step.
        tabLayout.setupWithViewPager(viewPager);
    }
}
