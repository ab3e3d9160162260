/*
 * Fluent holder for one customize category: its title, the ordered Step list shown on its page,
 * and an image given as a bitmap or a resource id. getStepOffset turns a step key into the count
 * of slots taken by the steps before it.
 */
package com.cylatra.application.customize;

import android.graphics.Bitmap;
import android.text.TextUtils;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.List;

public class OptionBuilder
{

    private String title = "";
    private List<Step> steps = new ArrayList<>();
    private int imageResId;
    private Bitmap image;
    private String stepName;

    public OptionBuilder setImage(Bitmap bmp)
    {
        this.image = bmp;

        return this;
    }

    public OptionBuilder setImageResource(int resId)
    {
        this.imageResId = resId;

        return this;
    }

    public OptionBuilder setTitle(String title)
    {
        this.title = title;

        return this;
    }

    public String getTitle()
    {
        return this.title;
    }

    public Step getStep(int index)
    {
        // No steps gives null; an out-of-range index falls back to the first step, so index 5 of
        // two steps returns step 0.
        if (this.steps == null || this.steps.size() == 0)
        {
            return null;
        }

        if (index < 0 || index >= this.steps.size()) index = 0;

        return this.steps.get(index);
    }

    public List<Step> getSteps()
    {
        return this.steps;
    }

    public OptionBuilder addStep(Step step)
    {
        this.steps.add(step);

        return this;
    }

    public int getStepOffset(String stepKey)
    {
        // Sums the slots of all steps before the one with the given key
        int total = 0;
        for (Step step : this.steps)
        {
            // Example: steps with 3 and 4 total slots before the matching key give 7; a key that
            // matches no step gives the sum over all steps.
            if (TextUtils.equals(step.getKey(), stepKey)) break;

            total += step.getTotalSlots();
        }

        return total;
    }

    public OptionBuilder setStepName(String stepName)
    {
        this.stepName = stepName;

        return this;
    }

    public void applyImage(ImageView imageView)
    {
        // The bitmap wins over the resource; with neither set, the ImageView is left as it was.
        if (this.image != null)
        {
            imageView.setImageBitmap(this.image);
        }
        else if (this.imageResId != 0)
        {
            imageView.setImageResource(this.imageResId);
        }
    }

}
