/*
 * Code step of a thread draft. It fills the code field from the draft preferences. Its button
 * stores the text back under the draft code key, swaps the container to the images step, and
 * checks and enables the fourth tab of the top navigation. The draft lives in shared preferences,
 * so what was typed survives leaving this step and comes back when the step is shown again.
 */
package Fragments;

import Classes.ExtClass.Const;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.BottomNavigationView;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import com.obsavik.sheha.developerhub.R;

//this fragment is responsible for getting the code of the thread, which may be empty
public class AddThreadFragmentCode extends Fragment implements View.OnClickListener
{
    private EditText code;
    private Button btn;
    private SharedPreferences sharedPreferences;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState)
    {
        View view = inflater.inflate(R.layout.add_thread_fragment_code, container, false);
        sharedPreferences = getActivity().getSharedPreferences(Const.DRAFT_SP, Context.MODE_PRIVATE);

        code = view.findViewById(R.id.add_thread_code);
        btn = view.findViewById(R.id.save_code_btn);
        btn.setOnClickListener(this);

        // With no draft yet the field starts empty, because the default is the empty string.
        code.setText(sharedPreferences.getString(Const.DRAFT_CODE_SP, ""));

        return view;
    }

    @Override
    public void onClick(View v)
    {
        // apply writes to disk later, but the preferences in memory already hold the new text, so
        // the images step and the final dialog read the current draft.
        sharedPreferences.edit().putString(Const.DRAFT_CODE_SP, code.getText().toString()).apply();

        BottomNavigationView navigationView = getActivity().findViewById(R.id.add_thread_top_nav);
        getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.add_thread_fragment_container, new AddThreadFragmentImages()).commit();
        // Index 3 is checked and enabled to match the images step just placed in the container.
        navigationView.getMenu().getItem(3).setChecked(true);
        navigationView.getMenu().getItem(3).setEnabled(true);
    }
}
