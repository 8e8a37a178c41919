/*
 * Code page of one thread, built on OneThreadPage. The base reads the thread once and calls
 * showThread, which puts the thread's code in the code text view when it is non-empty.
 */
package Fragments;

import Model.Thread_FB;

import android.annotation.SuppressLint;
import android.view.View;
import android.widget.TextView;

import com.obsavik.sheha.developerhub.R;

/**
 * The thread's code page. A thread with no code keeps the layout's "no code added".
 */
@SuppressLint("ValidFragment")
public class OneThreadFragmentCode extends OneThreadPage
{
    public OneThreadFragmentCode()
    {
        // Re-creation passes a null id, so the base keeps the saved arguments instead of replacing
        // them.
        this(null);
    }

    @SuppressLint("ValidFragment")
    public OneThreadFragmentCode(String selected_thread_id)
    {
        super(selected_thread_id, R.layout.one_thread_fragment_code);
    }

    @Override
    void showThread(View view, Thread_FB thread_fb)
    {
        if (thread_fb.getCode() != null && !thread_fb.getCode().isEmpty()) {
            ((TextView) view.findViewById(R.id.one_thread_code)).setText(thread_fb.getCode());
        }
    }
}
