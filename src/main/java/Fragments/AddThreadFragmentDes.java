/*
 * Description step of a thread draft. It fills title, subtitle and content from the draft
 * preferences. On its button it refuses a blank title with a coloured snackbar; otherwise it saves
 * the three fields and moves the container on to the code step. Content goes into storage as
 * Html.toHtml. It comes back through Html.fromHtml and is flattened to plain text, so styling is
 * not restored in the field.
 */
package Fragments;

import Classes.ExtClass.Const;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.BottomNavigationView;
import android.support.design.widget.Snackbar;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.obsavik.sheha.developerhub.R;

//this fragment is responsible for getting the title, subtitle and content of the thread
public class AddThreadFragmentDes extends Fragment implements View.OnClickListener
{
    private View view;
    private EditText title, sub_title, content;
    private Button btn;
    private SharedPreferences sharedPreferences;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState)
    {
        view = inflater.inflate(R.layout.add_thread_fragment_des, container, false);
        sharedPreferences = getActivity().getSharedPreferences(Const.DRAFT_SP, Context.MODE_PRIVATE);

        title = view.findViewById(R.id.add_thread_title);
        sub_title = view.findViewById(R.id.add_thread_sub_title);
        content = view.findViewById(R.id.add_thread_content);
        btn = view.findViewById(R.id.save_des_btn);
        btn.setOnClickListener(this);

        // the saved draft comes back into the fields
        title.setText(sharedPreferences.getString(Const.DRAFT_TITLE_SP, ""));
        sub_title.setText(sharedPreferences.getString(Const.DRAFT_SUBTITLE_SP, ""));
        // toString drops the styled spans, and trim removes the trailing newlines that HTML
        // paragraphs become. An empty draft stays empty.
        content.setText(Html.fromHtml(sharedPreferences.getString(Const.DRAFT_CONTENT_SP, "")).toString().trim());

        return view;
    }

    @Override
    public void onClick(View v)
    {
        // Only the title is required, and whitespace alone counts as missing. In that case nothing
        // is saved and the step does not change.
        if (title.getText().toString().trim().isEmpty())
        {
            Snackbar msg = Snackbar.make(view, "please add a title", Snackbar.LENGTH_SHORT);
            msg.getView().setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.colorAleartDangerBack));
            // snackbar_text is the design library's id for the snackbar's message view. It is
            // recoloured to stay readable on the alert background.
            TextView textView = msg.getView().findViewById(R.id.snackbar_text);
            textView.setTextColor(Color.BLACK);
            msg.show();
            return;
        }

        // the content is kept as HTML, which the final dialog and the thread view render
        String content_html = content.getText().toString().trim().isEmpty() ? "" : Html.toHtml(content.getText());
        // Title and subtitle are stored untrimmed, even though the check above trims. Blank
        // content is stored as the empty string rather than as HTML for whitespace.
        sharedPreferences.edit()
                .putString(Const.DRAFT_TITLE_SP, title.getText().toString())
                .putString(Const.DRAFT_SUBTITLE_SP, sub_title.getText().toString())
                .putString(Const.DRAFT_CONTENT_SP, content_html)
                .apply();

        BottomNavigationView navigationView = getActivity().findViewById(R.id.add_thread_top_nav);
        getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.add_thread_fragment_container, new AddThreadFragmentCode()).commit();
        // Index 2 is checked and enabled to match the code step just placed in the container.
        navigationView.getMenu().getItem(2).setChecked(true);
        navigationView.getMenu().getItem(2).setEnabled(true);
    }
}
