/*
 * Builds the steps of the element page from two parallel arrays of keys and title strings.
 */
package com.cylatra.application.customize.elements.actors;

import com.cylatra.application.App;
import com.cylatra.application.customize.Step;
import com.cylatra.overlay.R;

/**
 * The steps of the element page, in order: state, number, size, speed.
 */
public class ActorSteps
{
    private static final String[] KEYS = {"element_style", "element_number", "element_size", "element_speed"};
    private static final int[] TITLES = {R.string.step_element, R.string.step_element_numbers, R.string.step_element_size, R.string.step_element_speed};

    public static Step getStep(int i)
    {
        // i must be 0 to 3. Titles are read through App's context, so the app must already be
        // created. Each call returns a new Step.
        return new Step().setTitle(App.getContext().getString(TITLES[i])).setKey(KEYS[i]);
    }
}
