/*
 * Same pattern for the super element page, using the superelement keys and titles.
 */
package com.cylatra.application.customize.elements.actors;

import com.cylatra.application.App;
import com.cylatra.application.customize.Step;
import com.cylatra.overlay.R;

/**
 * The steps of the super element page, in order: state, number, size, speed.
 */
public class SuperActorSteps
{
    private static final String[] KEYS = {"superelement_style", "superelement_number", "superelement_size", "superelement_speed"};
    private static final int[] TITLES = {R.string.step_superelement, R.string.step_superelement_numbers, R.string.step_superelement_size, R.string.step_superelement_speed};

    public static Step getStep(int i)
    {
        // Valid i runs from 0 to 3, and any other value throws ArrayIndexOutOfBoundsException.
        // Each call builds a fresh Step with its title already resolved.
        return new Step().setTitle(App.getContext().getString(TITLES[i])).setKey(KEYS[i]);
    }
}
