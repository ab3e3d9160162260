/*
 * Describes one step on a category page: its title, hint, the settings key it stands for, and
 * optional click and long-click listeners, all set through chained setters. getTotalSlots counts
 * the slots the step takes: one base slot for a header plus a count stored in PreferencesProvider
 * under the key.
 */
package com.cylatra.application.customize;

import com.cylatra.config.PreferencesProvider;

public class Step
{

    /**
     * Called with the position of the tapped item.
     */
    public interface ItemClickListener
    {
        void onClick(int pos);
    }

    private String title;
    private String key;
    private String optionName;
    private String hint;
    private ItemClickListener clickListener;
    private ItemClickListener longClickListener;

    public Step setClickListener(ItemClickListener clickListener)
    {
        this.clickListener = clickListener;

        return this;
    }

    public ItemClickListener getClickListener()
    {
        return this.clickListener;
    }

    public Step setLongClickListener(ItemClickListener clickListener)
    {
        this.longClickListener = clickListener;

        return this;
    }

    public ItemClickListener getLongClickListener()
    {
        return this.longClickListener;
    }

    public Step setHint(String hint)
    {
        this.hint = hint;

        return this;
    }

    public String getHint()
    {
        return this.hint;
    }

    public Step setTitle(String title)
    {
        this.title = title;

        return this;
    }

    public String getTitle()
    {
        return this.title;
    }

    public Step setOptionName(String optionName)
    {
        this.optionName = optionName;

        return this;
    }

    public Step setKey(String key)
    {
        this.key = key;

        return this;
    }

    public String getKey()
    {
        return this.key;
    }

    public int getTotalSlots()
    {
        int baseSlot = this.getBaseSlots();
        // getBaseSlots calls equals on key, so key must be set; with a stored count of 6,
        // element_style gives 7 and emoji_items gives 6.
        int configSlot = PreferencesProvider.getInstance().get(this.key);

        return baseSlot + configSlot;
    }

    public int getBaseSlots()
    {
        // Steps without a header row take no base slot
        return this.key.equals("yourname_text") || this.key.equals("emoji_items") ? 0 : 1;
    }

}
