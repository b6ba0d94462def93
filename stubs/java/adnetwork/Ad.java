/*
 * STAND-IN for the ad network (an ad service, which is not rebuilt here). An ad loads at once, on
 * the calling thread, and when shown runs to its end: it opens, a rewarded ad reports its reward,
 * then the ad closes. Nothing is fetched or drawn; each show is logged under the tag "Ad".
 */
package adnetwork;

import android.app.Activity;
import android.util.Log;

public class Ad {

    /** What the ad reports; each call is optional. */
    public abstract static class Listener {
        public void onLoaded() {
        }

        public void onOpened() {
        }

        public void onRewarded() {
        }

        public void onClosed() {
        }
    }

    private final String unit;
    private final boolean isRewarded;
    private final Listener listener;
    private boolean isLoaded = false;

    public Ad(String unit, boolean isRewarded, Listener listener) {
        this.unit = unit;
        this.isRewarded = isRewarded;
        this.listener = listener;
    }

    public void load() {
        isLoaded = true;
        listener.onLoaded();
    }

    public boolean isLoaded() {
        return isLoaded;
    }

    /** Shows the ad over the activity; an ad that is not loaded is not shown. */
    public void show(Activity activity) {
        if (!isLoaded) {
            return;
        }
        isLoaded = false;
        Log.d("Ad", unit + " shown over " + activity.getClass().getSimpleName());
        listener.onOpened();
        if (isRewarded) {
            listener.onRewarded();
        }
        listener.onClosed();
    }
}
