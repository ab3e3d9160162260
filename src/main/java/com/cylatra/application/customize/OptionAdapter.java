/*
 * Builds the flat row list of one category page from its steps and writes the user's picks into
 * the shared settings map. populate fills three parallel lists, viewTypes, rowSteps and rowSlots,
 * indexed by adapter position, and binding reads them back. A slot tap or a name edit stores a
 * value under the step key, and a tap also refreshes every row so the selection moves. The value a
 * slot stores depends on the type already held under that key.
 */
package com.cylatra.application.customize;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.cylatra.config.Config;
import com.cylatra.config.PreferencesProvider;
import com.cylatra.overlay.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The rows of a category page: per step a header (type 0) unless the step has no base slot, then
 * one cell (type 3) per slot, showing its number or, for the name color, its color. A tap stores
 * the slot's value under the step key. The name text is one full-row field (type 1) whose text is
 * stored under its key as typed.
 */
public class OptionAdapter extends ItemAdapter
{
    /**
     * Parallel to viewTypes: the step and the slot index for each adapter position.
     */
    private final List<Step> rowSteps = new ArrayList<>();
    private final List<Integer> rowSlots = new ArrayList<>();

    public OptionAdapter(Context ctx, Config settings)
    {
        super(ctx, settings);
    }

    @Override
    public void populate(OptionBuilder option)
    {
        this.option = option;
        // All three lists are cleared together so positions stay aligned when a page is populated
        // again.
        viewTypes.clear();
        rowSteps.clear();
        rowSlots.clear();
        for (Step step : option.getSteps())
        {
            int base = step.getBaseSlots();
            for (int i = 0; i < step.getTotalSlots(); i++)
            {
                // Example: base 1 and total 5 give a header at i 0 and then four cells. The name
                // text key gives field rows instead of cells.
                viewTypes.add(i < base ? 0 : "yourname_text".equals(step.getKey()) ? 1 : 3);
                rowSteps.add(step);
                // Header rows get a negative slot (i minus base), which the header binding never
                // reads. The first cell after the headers gets slot 0.
                rowSlots.add(i - base);
            }
        }
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        if (viewType == 3)
        {
            return new SlotViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_actor_static, parent, false));
        }
        if (viewType == 1)
        {
            return new NameViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_name_text, parent, false));
        }
        // Any other type, such as the header type 0, is created by the base adapter.
        return super.onCreateViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position)
    {
        Step step = rowSteps.get(position);
        if (holder instanceof HeaderViewHolder)
        {
            bindHeader((HeaderViewHolder) holder, step.getTitle(), step.getHint());
            return;
        }
        if (holder instanceof NameViewHolder)
        {
            NameViewHolder field = (NameViewHolder) holder;
            // The step is set before setText because setText fires afterTextChanged, which stores
            // the text under this step's key.
            field.step = step;
            field.editText.setHint(step.getTitle());
            // A missing value shows as empty text, and this setText then stores that text back
            // under the key.
            field.editText.setText((String) settings.get(step.getKey()));
            return;
        }
        int slot = rowSlots.get(position);
        SlotViewHolder cell = (SlotViewHolder) holder;
        boolean isColor = "yourname_color".equals(step.getKey());
        // For the name color step, the slot indexes the name_colors resource array, so that array
        // needs an entry for every cell. Other steps show no image.
        cell.imageView.setImageDrawable(isColor ? new ColorDrawable(cell.itemView.getResources().getIntArray(R.array.name_colors)[slot]) : null);
        // Numbers are one-based: slot 0 shows "1".
        cell.numberView.setText(isColor ? "" : String.valueOf(slot + 1));
        // A cell is selected when the value it stands for equals the stored one, so the cell
        // matching the setting shows as selected.
        cell.backgroundView.setSelected(valueOf(step, slot).equals(settings.get(step.getKey())));
        cell.itemView.setOnClickListener(v -> onSlotClicked(step, slot));
    }

    private void onSlotClicked(Step step, int slot)
    {
        // The whole list is refreshed rather than one row, because the cell losing its selection
        // may be anywhere on the page. The step's listener then gets the zero-based slot.
        settings.put(step.getKey(), valueOf(step, slot));
        notifyDataSetChanged();
        if (step.getClickListener() != null)
        {
            step.getClickListener().onClick(slot);
        }
    }

    /**
     * The value a slot stands for, in the type of the key's default: a Float share of the slots, a
     * string choice, or the slot index.
     */
    private Object valueOf(Step step, int slot)
    {
        // The current value's type decides the form of the new one. With null or an Integer, the
        // slot index itself is used.
        Object current = settings.get(step.getKey());
        if (current instanceof Float)
        {
            // Example: four cells (total 5, base 1) give 0.25, 0.5, 0.75 and 1.0 for slots 0 to 3.
            // The last cell always gives 1.0.
            return (slot + 1f) / (step.getTotalSlots() - step.getBaseSlots());
        }
        if (current instanceof String)
        {
            // The key's choices array is indexed by slot, so it needs an entry for every cell.
            return PreferencesProvider.getInstance().getChoices(step.getKey())[slot];
        }
        return slot;
    }

    private static class SlotViewHolder extends RecyclerView.ViewHolder
    {
        ImageView imageView;
        ImageView backgroundView;
        TextView numberView;

        SlotViewHolder(View view)
        {
            super(view);
            imageView = view.findViewById(R.id.image);
            backgroundView = view.findViewById(R.id.background);
            numberView = view.findViewById(R.id.text_number);
        }
    }

    private class NameViewHolder extends RecyclerView.ViewHolder implements TextWatcher
    {
        EditText editText;
        Step step;

        NameViewHolder(View view)
        {
            super(view);
            editText = view.findViewById(R.id.edit_name);
            editText.addTextChangedListener(this);
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after)
        {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count)
        {
        }

        @Override
        public void afterTextChanged(Editable s)
        {
            // Every edit is written to settings at once, under the step from the latest bind; a
            // recycled holder keeps its single watcher.
            settings.put(step.getKey(), s.toString());
        }
    }
}
