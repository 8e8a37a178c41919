/*
 * Badge page of the home filter pager: seven badges, each sending a fixed sort or filter keyword
 * with empty search text to HomeFragment_1.filterThreads. The fragment itself is the single click
 * listener and dispatches on the clicked view's id. HomeFragment_1 keeps only threads with status
 * "active" and reverses the loaded list.
 */
package Fragments;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.obsavik.sheha.developerhub.R;

import su.levenetc.android.badgeview.BadgeView;

public class HomeFilterFragment_2 extends Fragment implements View.OnClickListener
{
    // fields of fragment 2
    private BadgeView bg1;
    private BadgeView bg2;
    private BadgeView bg3;
    private BadgeView bg4;
    private BadgeView bg5;
    private BadgeView bg6;
    private BadgeView bg7;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View view=inflater.inflate(R.layout.home_filter_fragment_2,container,false);

        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        initComponents();
    }

    private void initComponents()
    {
        // Looked up from onViewCreated, so getView() has the inflated layout.
        bg1=getView().findViewById(R.id.home_filter2_badge_1);
        bg2=getView().findViewById(R.id.home_filter2_badge_2);
        bg3=getView().findViewById(R.id.home_filter2_badge_3);
        bg4=getView().findViewById(R.id.home_filter2_badge_4);
        bg5=getView().findViewById(R.id.home_filter2_badge_5);
        bg6=getView().findViewById(R.id.home_filter2_badge_6);
        bg7=getView().findViewById(R.id.home_filter2_badge_7);

        // All seven badges share this fragment as listener, which is why onClick switches on the
        // view id.
        bg1.setOnClickListener(this);
        bg2.setOnClickListener(this);
        bg3.setOnClickListener(this);
        bg4.setOnClickListener(this);
        bg5.setOnClickListener(this);
        bg6.setOnClickListener(this);
        bg7.setOnClickListener(this);
    }

    @Override
    public void onClick(View view)
    {
        // These keywords must match the strings checked in HomeFragment_1.filterThreads. An
        // unknown keyword falls back to date order, or to a title search when there is search
        // text.
        switch (view.getId())
        {
            // most views
            case R.id.home_filter2_badge_1:

                // Orders by views; the reversal after loading puts the highest counts first.
                HomeFragment_1.newInstance().filterThreads("","most_views");
                break;

              // most ans
            case R.id.home_filter2_badge_2:

                // Orders by answers, so after the reversal the most answered threads come first.
                HomeFragment_1.newInstance().filterThreads("","most_ans");
                break;

               // latest threads
            case R.id.home_filter2_badge_3:

                HomeFragment_1.newInstance().filterThreads("","latest_threads");
                break;

                // less ans
            case R.id.home_filter2_badge_4:

                // Only threads whose answers value equals 0.
                HomeFragment_1.newInstance().filterThreads("","less_ans");
                break;

                // solve threads
            case R.id.home_filter2_badge_5:

                // Only threads whose solve_status equals "solve".
                HomeFragment_1.newInstance().filterThreads("","solve");
                break;

                // not solve threads
            case R.id.home_filter2_badge_6:

                // Only threads whose solve_status equals "not_solve".
                HomeFragment_1.newInstance().filterThreads("","not_solve");
                break;

                // mine threads
            case R.id.home_filter2_badge_7:

                // Only threads whose uid equals the signed-in user's uid; search text is always
                // empty from this page.
                HomeFragment_1.newInstance().filterThreads("","mine");
                break;
        }
    }
}
