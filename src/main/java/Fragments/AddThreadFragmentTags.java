/*
 * Collects between two and five tags for a new thread in a chips input that suggests ten fixed
 * tags. On view creation it finds the views, opens the draft preferences, installs the suggestions
 * and the five-chip cap, then restores any saved draft tags as chips. Each later step uses the
 * chips input or the preferences set up before it, so the order matters. The save button checks
 * the chip count. If the selection differs from the restored draft, it writes it as JSON under
 * "tag_list_draft". It then replaces this fragment with AddThreadFragmentDes and enables the
 * second top-navigation item.
 */
package Fragments;

import Model.Tags;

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
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.pchmn.materialchips.ChipsInput;
import com.pchmn.materialchips.model.ChipInterface;
import com.obsavik.sheha.developerhub.R;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

//this fragment is responsible for getting tags from user
public class AddThreadFragmentTags extends Fragment implements View.OnClickListener
{
    private View view;
    private ChipsInput chipsInput;
    private Button btn;
    private SharedPreferences sharedPreferences;
    /**
     * The tag list parsed from the stored draft at view creation. It stays null when no draft
     * exists, and saveTagsAsDraft compares the current selection against it.
     */
    private ArrayList<Tags> sharedPrefTagList;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState)
    {
        view = inflater.inflate(R.layout.add_thread_fragment_tags, container, false);
        // Panning keeps the focused chips input visible above the keyboard instead of resizing the
        // layout. The setting is made on the host activity's window, so it stays after this
        // fragment goes.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);

        initComponents();
        initObj();
        addTagList();
        // A draft that fails to parse or restore is only printed. The view is still returned,
        // holding whichever chips were added before the failure.
        try {
            checkDraftTags();
        }catch (Exception ex)
        {
            ex.printStackTrace();
        }

        return view;
    }

    private void initObj()
    {
        // The private preferences file that checkDraftTags reads and saveTagsAsDraft writes.
        sharedPreferences = getActivity().getSharedPreferences("thread_draft_share_pref", Context.MODE_PRIVATE);
    }

    private void addTagList()
    {
        // Ten fixed suggestions, given to the chips input as its filterable list. Passing Tags
        // here and to addChip requires Tags to be a ChipInterface.
        List<Tags> filteredList = new ArrayList<>();
        Tags tags = new Tags("java");
        filteredList.add(tags);

         tags = new Tags("netbeans");
        filteredList.add(tags);

         tags = new Tags("android");
        filteredList.add(tags);

         tags = new Tags("php");
        filteredList.add(tags);

         tags = new Tags("hibernate");
        filteredList.add(tags);

         tags = new Tags("C#");
        filteredList.add(tags);

        tags = new Tags("firebase");
        filteredList.add(tags);

        tags = new Tags("google map");
        filteredList.add(tags);

        tags = new Tags("linux");
        filteredList.add(tags);

        tags = new Tags("database");
        filteredList.add(tags);

        chipsInput.setFilterableList(filteredList);
        // The cap is checked after the chip has been added, so a fifth chip stays and only further
        // input is blocked.
        chipsInput.addChipsListener(new ChipsInput.ChipsListener() {
            @Override
            public void onChipAdded(ChipInterface chip, int newSize) {

                // The limit is five chips, so adding the fifth (newSize 5) disables the input and
                // stops touch focus. Adding a first to fourth chip re-enables it.
                if(newSize >= 5) {
                    chipsInput.setEnabled(false);
                    chipsInput.setFocusable(false);
                    chipsInput.setFocusableInTouchMode(false);
                    chipsInput.setClickable(false);
                    chipsInput.setLongClickable(false);
                    Toast.makeText(getActivity(), "Maximum added!", Toast.LENGTH_SHORT).show();
                    // The second toast shows the label of the chip that reached the limit.
                    Toast.makeText(getActivity(),chip.getLabel(), Toast.LENGTH_SHORT).show();
                }
                else
                {
                    chipsInput.setEnabled(true);
                }
            }

            // Any removal, whatever the new count, restores all five flags the cap cleared. For
            // example, dropping from five chips to four lets the input accept chips again.
            @Override
            public void onChipRemoved(ChipInterface chip, int newSize) {
                // chip removed, so the input takes chips again
                chipsInput.setEnabled(true);
                chipsInput.setFocusable(true);
                chipsInput.setFocusableInTouchMode(true);
                chipsInput.setClickable(true);
                chipsInput.setLongClickable(true);
            }

            @Override
            public void onTextChanged(CharSequence text) {
                // text changed
            }
        });

    }

    private void checkDraftTags()
    {
        // Scans every stored preference and acts only on the "tag_list_draft" entry. Its value is
        // the JSON string written by saveTagsAsDraft. A TypeToken turns it back into an ArrayList
        // of Tags, because a generic list type cannot be passed as a plain class.
        for(Map.Entry<String,?> subscriber : sharedPreferences.getAll().entrySet())
        {
            Gson gson = new Gson();
            if(subscriber.getKey().equals("tag_list_draft"))
            {
                Type listType = new TypeToken<ArrayList<Tags>>(){}.getType();
                sharedPrefTagList = gson.fromJson(subscriber.getValue().toString(), listType);
                for (Tags temp : sharedPrefTagList)
                {
                    // Null elements, such as JSON null entries in the array, are skipped instead
                    // of being added as chips.
                    if(temp != null)
                    {
                        chipsInput.addChip(temp);
                    }
                }
            }
        }
    }

    private void initComponents()
    {
        btn = view.findViewById(R.id.save_tags_btn);
        chipsInput = view.findViewById(R.id.chips_input);

        btn.setOnClickListener(this);

    }

    private void saveTagsAsDraft()
    {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        // The selected chips are treated as an ArrayList of Tags. This lets them be compared with
        // the restored draft and serialised in the same form that checkDraftTags reads back.
        ArrayList<Tags> tagList= (ArrayList<Tags>) chipsInput.getSelectedChipList();

        // Writes when no draft was restored or when the selection differs by list equality, which
        // depends on order and on Tags.equals. sharedPrefTagList is not updated after writing, so
        // the comparison is always against the draft read at view creation.
        if(sharedPrefTagList != null ? !sharedPrefTagList.equals(tagList) : true) //this is just to prevent meaningless resource operation
        {
            Gson gson = new Gson();
            String json = gson.toJson(tagList);
            System.out.println(json);

            editor.putString("tag_list_draft", json);
            // apply updates the in-memory preferences at once and writes the file in the
            // background, so the replace that follows does not wait on disk.
            editor.apply();

            Snackbar msg = Snackbar.make(view, "draft saved!", Snackbar.LENGTH_SHORT);
            msg.getView().setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.colorAleartSuccessBack));
            TextView textView = msg.getView().findViewById(R.id.snackbar_text);
            textView.setTextColor(Color.BLACK);
            msg.show();
        }
    }

    @Override
    public void onClick(View v)
    {
        // Only the save button is handled; it is the one view this fragment registers itself on.
        if(v == btn)
        {
            List<? extends ChipInterface> tags = chipsInput.getSelectedChipList();
            BottomNavigationView navigationView = getActivity().findViewById(R.id.add_thread_top_nav);

            if(!tags.isEmpty())
            {
                // With the five-chip cap, this branch covers two to five tags. For example, three
                // chips proceed, one chip asks for one more, and zero asks for two.
                if (tags.size() >= 2)
                {
                    // The draft is saved before the replace, while this fragment's view still
                    // exists to host the Snackbar.
                    saveTagsAsDraft();
                    getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.add_thread_fragment_container, new AddThreadFragmentDes()).commit();
                    // Item 1 is marked checked and enabled so the navigation matches the fragment
                    // just shown.
                    navigationView.getMenu().getItem(1).setChecked(true);
                    navigationView.getMenu().getItem(1).setEnabled(true);
                }
                else
                {
                    Snackbar msg = Snackbar.make(view, "please add at least one more tag", Snackbar.LENGTH_SHORT);
                    msg.getView().setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.colorAleartDangerBack));
                    TextView textView = msg.getView().findViewById(R.id.snackbar_text);
                    textView.setTextColor(Color.BLACK);
                    msg.show();
                    // The second navigation item is disabled whenever fewer than two tags are
                    // chosen.
                    navigationView.getMenu().getItem(1).setEnabled(false);
                }
            }
            else
            {
                Snackbar msg = Snackbar.make(view, "please add at least two tags", Snackbar.LENGTH_SHORT);
                msg.getView().setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.colorAleartDangerBack));
                TextView textView = msg.getView().findViewById(R.id.snackbar_text);
                textView.setTextColor(Color.BLACK);
                msg.show();
                // Same rule as the one-tag case: with no tags, the second navigation item is
                // disabled.
                navigationView.getMenu().getItem(1).setEnabled(false);
            }

        }
    }
}
