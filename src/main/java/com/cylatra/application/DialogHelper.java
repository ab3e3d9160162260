/*
 * Shows simple alert dialogs. The two questions share showQuestion, which closes the dialog itself
 * before it runs the caller's listener.
 */
package com.cylatra.application;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.view.View;

public class DialogHelper {

    /**
     * Asks before leaving the customize screen; the button saves and leaves.
     */
    public static void show(Activity activity, View.OnClickListener onSave) {
        showQuestion(activity, "Save your changes and leave?", "Save", onSave);
    }

    /**
     * Asks a five-star rater to rate the app on the store.
     */
    public static void showPrompt(Context context, View.OnClickListener onRate) {
        showQuestion(context, "Thank you! Would you rate us on the store?", "Rate", onRate);
    }

    public static void showThanks(Context context) {
        new AlertDialog.Builder(context).setMessage("Thank you for your feedback!").setPositiveButton("OK", null).show();
    }

    private static void showQuestion(Context context, String message, String button, View.OnClickListener listener) {
        // The positive button gets a null listener here and is replaced below, because getButton
        // only returns the button once show has run.
        AlertDialog dialog = new AlertDialog.Builder(context).setMessage(message)
                .setPositiveButton(button, null).setNegativeButton("Cancel", null).show();
        // A listener set directly on the button replaces the dialog's own click handling, so the
        // dialog no longer closes by itself and has to be dismissed here before the caller's code
        // runs.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(v -> {
            dialog.dismiss();
            listener.onClick(v);
        });
    }
}
