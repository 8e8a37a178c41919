/*
 * Search page of the home filter pager: every keystroke reruns the thread query in HomeFragment_1
 * as a title-prefix search with no sort keyword. That query rebuilds the list, adapter and
 * listener on each call.
 */
package Fragments;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.obsavik.sheha.developerhub.R;

public class HomeFilterFragment_1 extends Fragment
{
    // fields of home filter fragment 1
    private EditText search;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState)
    {
                                                                            // layout for home filter 1
        View view=inflater.inflate(R.layout.home_filter_fragment_1,container,false);

        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);

        initComponents();
    }

    private void initComponents()
    {
        // getView() is not null here because initComponents runs from onViewCreated.
        search=getView().findViewById(R.id.home_filter_search);

        search.addTextChangedListener(new TextWatcher()
        {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2)
            {
                // newInstance returns the static HomeFragment_1 set in its onCreate, so that
                // fragment must already exist. The keyword is empty, so the text alone decides,
                // and clearing the box returns to date order.
                HomeFragment_1.newInstance().filterThreads(charSequence.toString(),"");
            }

            @Override
            public void afterTextChanged(Editable editable)
            {

            }
        });
    }
}
