/*
 * Removes the title bar, then gives subclasses two hooks for their content.
 */
package com.cylatra.lib;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Window;

/**
 * A dialog without a title: subclasses set their layout in setContent (at construction) or in
 * onCreate() (when first shown).
 */
public abstract class BaseDialog extends Dialog {

    public BaseDialog(Context context) {
        super(context);
        // The no-title feature must be requested before any content is set, so it comes before
        // setContent.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Runs inside the superclass constructor, so an override sees its subclass's fields not
        // yet initialised.
        setContent();
    }

    protected void setContent() {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        onCreate();
    }

    protected void onCreate() {
    }
}
