/*
 * Description page of one thread, built on OneThreadPage. The base reads the thread once and calls
 * showThread, which fills the title, subtitle, content, tags and date views.
 */
package Fragments;

import Model.Tags;
import Model.Thread_FB;

import android.annotation.SuppressLint;
import android.text.Html;
import android.view.View;
import android.widget.TextView;

import com.obsavik.sheha.developerhub.R;

/**
 * The thread's first page: title, subtitle, the content rendered from its HTML, tags and date.
 */
@SuppressLint("ValidFragment")
public class OneThreadFragmentDes extends OneThreadPage
{
    public OneThreadFragmentDes()
    {
        // A null id makes the base skip setArguments, so a re-created page keeps its saved
        // arguments.
        this(null);
    }

    @SuppressLint("ValidFragment")
    public OneThreadFragmentDes(String selected_thread_id)
    {
        super(selected_thread_id, R.layout.one_thread_fragment_des);
    }

    @Override
    void showThread(View view, Thread_FB thread_fb)
    {
        ((TextView) view.findViewById(R.id.one_thread_title)).setText(thread_fb.getTitle());
        ((TextView) view.findViewById(R.id.one_thread_sub_title)).setText(thread_fb.getSub_title());
        if (thread_fb.getContent() != null) {
            ((TextView) view.findViewById(R.id.one_thread_content)).setText(Html.fromHtml(thread_fb.getContent()));
        }
        // Each tag becomes "#label" followed by two spaces, and the end is trimmed. For example,
        // labels a and b give "#a  #b". A thread with no tags gives an empty line.
        String tag_line = "";
        if (thread_fb.getTags() != null) {
            for (Tags tag : thread_fb.getTags()) {
                tag_line += "#" + tag.getLabel() + "  ";
            }
        }
        ((TextView) view.findViewById(R.id.one_thread_tags)).setText(tag_line.trim());
        ((TextView) view.findViewById(R.id.one_thread_date)).setText(thread_fb.getDate());
    }
}
