/*
 * Builds one OptionBuilder per category from string-array resources and shows them all in a pager.
 * Every step edits the one settings map loaded from preferences.
 */
package com.cylatra.application.customize;

import android.content.res.TypedArray;
import android.os.Bundle;
import android.support.v4.view.ViewPager;

import com.cylatra.config.PreferencesProvider;
import com.cylatra.overlay.R;

import java.util.ArrayList;
import java.util.List;

/**
 * One page per category of the categories array, each with the steps of its category_steps entry.
 */
public class WallpaperCustomizeActivity extends CustomizeActivity
{

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_customize);
        // Loaded before any step is made, because createStep is given these settings.
        settings = PreferencesProvider.getConfig(this);

        List<OptionBuilder> categories = new ArrayList<>();
        String[] names = getResources().getStringArray(R.array.categories);
        // category_steps holds, at the same index as each category name, the id of a string array
        // of step names. A category with no entry gets id 0, and the string array lookup for it
        // fails.
        TypedArray steps = getResources().obtainTypedArray(R.array.category_steps);
        for (int i = 0; i < names.length; i++)
        {
            OptionBuilder option = OptionFactory.createOption(this, names[i]);
            for (String step : getResources().getStringArray(steps.getResourceId(i, 0)))
            {
                option.addStep(OptionFactory.createStep(this, step, settings));
            }
            categories.add(option);
        }
        // The TypedArray must be recycled once it has been read.
        steps.recycle();

        ViewPager pager = findViewById(R.id.pager);
        pager.setAdapter(new CategoryPagerAdapter(this, categories, settings));
        registerListener();
    }

    @Override
    public void onBackPressed()
    {
        // Back goes through checkBeforeExit instead of closing the screen straight away.
        checkBeforeExit();
    }
}
