// Stand-in for the Google Mobile Ads VideoController: no ad server exists here.
package com.google.android.gms.ads;

public class VideoController {
    /** No video ever plays here, so no callback is called. */
    public void setVideoLifecycleCallbacks(VideoLifecycleCallbacks callbacks) {
    }

    /**
     * Only onVideoEnd exists here; the real class has more callbacks.
     */
    public abstract static class VideoLifecycleCallbacks {
        public void onVideoEnd() {
        }
    }
}
