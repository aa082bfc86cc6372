package my.com.welmelix.Helper;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

/**
 * A ViewPager for zoomable photo pages: a pinch that ends on another page makes ViewPager throw
 * "pointerIndex out of range", which is swallowed here.
 */
public class CorrectViewPager extends ViewPager {

    public CorrectViewPager(Context context) {
        super(context);
    }

    public CorrectViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Only IllegalArgumentException is caught. The event is then reported as not taken, and
        // other exceptions still propagate.
        try {
            return super.onInterceptTouchEvent(ev);
        } catch (IllegalArgumentException e) {
            return false;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Same rule as onInterceptTouchEvent.
        try {
            return super.onTouchEvent(ev);
        } catch (IllegalArgumentException e) {
            return false;
        }
    }
}
