/*
 * Callback through which raw MotionEvent touches are handed to an implementing listener.
 */
package my.com.welmelix.Helper;

import android.view.MotionEvent;

public interface OnActivityTouchListener {
    void getTouchCoordinates(MotionEvent ev);
}
