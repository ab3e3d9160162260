/*
 * One step in a fallback chain of ads, linked through next. show starts a node at most once until
 * reset. It resolves the node's ad unit string and then either passes control to the next node or
 * runs the subclass's onDisplay on the UI thread. Subclasses call showNext when their ad fails and
 * prepare when it is shown, which fires onPrepare once per reset.
 */
package com.cylatra.application.ads.core;

import android.app.Activity;
import android.util.Log;

import com.cylatra.application.App;
import com.cylatra.application.ErrorLogger;

import java.lang.ref.WeakReference;

public class AdNode {

    protected boolean started;
    protected boolean finished;
    protected int resourceId;
    protected String name;


    public AdNode(int resourceId) {
        this.resourceId = resourceId;

    }

    public AdNode setNext(AdNode next) {
        this.next = next;
        return this;
    }

    public AdNode setName(String name) {
        this.name = name;
        return this;
    }

    public AdNode next;

    public void reset() {
        started = false;
        finished = false;
    }

    public void show(WeakReference<Activity> parentActivity, AdFinishedListener adFinishedListener) {
        Log.d("TAG", "native ad debugging " + name + "  --  run");
        // started keeps a node from displaying twice until reset clears it; a repeated call only
        // logs.
        if (!started) {
            Log.d("TAG", "native ad debugging " + name + "  --  run false");
            started = true;
            try {
                String id = App.getInstance().getResources().getString(resourceId);
                if ("".equals(id)) {
                    // No ad unit configured for this node: fall through to the next one
                    Log.d("TAG", "native ad debugging " + name + "  --  run next");
                    showNext(parentActivity, adFinishedListener);
                } else {
                    Log.d("TAG", "native ad debugging " + name + "  --  run display");
                    parentActivity.get().runOnUiThread(() -> runDisplay(parentActivity, adFinishedListener));
                }

            } catch (Exception e) {
                // Any exception here, such as an unknown resourceId, is logged and the chain moves
                // on to the next node.
                ErrorLogger.log(e);
                showNext(parentActivity, adFinishedListener);
            }
        } else {
            Log.d("TAG", "native ad debugging " + name + "  --  run true");
        }

    }

    private void runDisplay(WeakReference<Activity> parentActivity, AdFinishedListener adFinishedListener) {
        onDisplay(parentActivity, adFinishedListener);
    }

    protected void onDisplay(WeakReference<Activity> parentActivity, AdFinishedListener adFinishedListener) {

    }

    protected void showNext(WeakReference<Activity> parentActivity, AdFinishedListener adFinishedListener) {
        // A node with no next ends the chain silently, and the listener is not called.
        if (next != null) {
            try {
                next.show(parentActivity, adFinishedListener);
            } catch (ArrayIndexOutOfBoundsException e) {
                e.printStackTrace();
                ErrorLogger.log(e);
            }
        }
    }

    public void prepare() {
        // finished guards onPrepare, so the shown analytics fire once per reset even if prepare is
        // called again.
        if (!finished) {
            finished = true;
            onPrepare();
        }
    }

    protected void onPrepare() {
    }

    /**
     * Called by AdQueue.releaseAll to release per-node resources.
     */
    public void onFinish() {
    }

    public interface AdFinishedListener {
        void onAdFinishedLoading();
    }

}
