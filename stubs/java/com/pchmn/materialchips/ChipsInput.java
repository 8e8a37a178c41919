/*
 * Stand-in for materialchips' ChipsInput (com.pchmn.materialchips), a library no registry here
 * serves: the chips added so far (tap one to remove it), a text field, and under it the filterable
 * list's items whose labels hold the typed text (tap one to add it as a chip).
 */
package com.pchmn.materialchips;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pchmn.materialchips.model.ChipInterface;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Suggestions appear as a plain list under the field and chips sit in one horizontally scrolling
 * row, where the library shows suggestions in a popup list.
 */
public class ChipsInput extends LinearLayout {

    public interface ChipsListener {
        void onChipAdded(ChipInterface chip, int newSize);

        void onChipRemoved(ChipInterface chip, int newSize);

        void onTextChanged(CharSequence text);
    }

    private final List<ChipInterface> selected = new ArrayList<>();
    private final List<ChipInterface> filterable = new ArrayList<>();
    private final List<ChipsListener> listeners = new ArrayList<>();
    private final LinearLayout chipRow, suggestions;
    private final EditText editText;

    /**
     * Layout attributes are not read, so the hint is always "add a tag", unlike the library, which
     * takes it from its hint attribute.
     */
    public ChipsInput(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        HorizontalScrollView scroll = new HorizontalScrollView(context);
        chipRow = new LinearLayout(context);
        scroll.addView(chipRow);
        addView(scroll);
        editText = new EditText(context);
        editText.setHint("add a tag");
        editText.setSingleLine(true);
        addView(editText);
        suggestions = new LinearLayout(context);
        suggestions.setOrientation(VERTICAL);
        addView(suggestions);
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                for (ChipsListener listener : new ArrayList<>(listeners)) listener.onTextChanged(s);
                showSuggestions();
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    public void setFilterableList(List<? extends ChipInterface> list) {
        filterable.clear();
        filterable.addAll(list);
    }

    public void addChipsListener(ChipsListener listener) {
        listeners.add(listener);
    }

    public List<? extends ChipInterface> getSelectedChipList() {
        return new ArrayList<>(selected);
    }

    public void addChip(final ChipInterface chip) {
        selected.add(chip);
        TextView view = new TextView(getContext());
        // Only the label and a cross are shown, with no avatar, and a tap anywhere on the chip
        // removes it, where the library removes a chip through its delete icon.
        view.setText(chip.getLabel() + "  \u2715");
        view.setTextColor(Color.WHITE);
        view.setPadding(24, 8, 24, 8);
        GradientDrawable background = new GradientDrawable();
        background.setColor(Color.rgb(3, 142, 190));
        background.setCornerRadius(32);
        view.setBackground(background);
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params.setMargins(4, 4, 4, 4);
        view.setLayoutParams(params);
        view.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                selected.remove(chip);
                chipRow.removeView(v);
                for (ChipsListener listener : new ArrayList<>(listeners)) listener.onChipRemoved(chip, selected.size());
                showSuggestions();
            }
        });
        chipRow.addView(view);
        editText.setText("");
        for (ChipsListener listener : new ArrayList<>(listeners)) listener.onChipAdded(chip, selected.size());
        showSuggestions();
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        editText.setEnabled(enabled);
    }

    private boolean isSelected(String label) {
        for (ChipInterface chip : selected) {
            if (chip.getLabel().equals(label)) return true;
        }
        return false;
    }

    private void showSuggestions() {
        suggestions.removeAllViews();
        String typed = editText.getText().toString().trim().toLowerCase(Locale.ROOT);
        if (typed.isEmpty()) return;
        for (final ChipInterface chip : filterable) {
            if (isSelected(chip.getLabel()) || !chip.getLabel().toLowerCase(Locale.ROOT).contains(typed)) continue;
            TextView item = new TextView(getContext());
            item.setText(chip.getLabel());
            item.setPadding(16, 16, 16, 16);
            item.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    addChip(chip);
                }
            });
            suggestions.addView(item);
        }
    }
}
