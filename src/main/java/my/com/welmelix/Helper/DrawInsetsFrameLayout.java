package my.com.welmelix.Helper;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.WindowInsets;
import android.widget.FrameLayout;

/**
 * A FrameLayout that reports the system window insets (status and navigation bars) it is given,
 * so a screen can keep its content clear of them.
 */
public class DrawInsetsFrameLayout extends FrameLayout {

    private OnInsetsCallback onInsetsCallback;
    /**
     * Null until the first call. Rect.equals(null) is false, so the first insets are always
     * reported.
     */
    private Rect lastInsets;

    public DrawInsetsFrameLayout(Context context) {
        super(context);
    }

    public DrawInsetsFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * May be null; insets are then still recorded but not reported.
     */
    public void setOnInsetsCallback(OnInsetsCallback onInsetsCallback) {
        this.onInsetsCallback = onInsetsCallback;
    }

    /**
     * The callback runs only when the insets differ from the last ones reported.
     */
    @Override
    public WindowInsets onApplyWindowInsets(WindowInsets insets) {
        Rect rect = new Rect(insets.getSystemWindowInsetLeft(), insets.getSystemWindowInsetTop(),
                insets.getSystemWindowInsetRight(), insets.getSystemWindowInsetBottom());
        if (!rect.equals(lastInsets)) {
            lastInsets = rect;
            if (onInsetsCallback != null) {
                onInsetsCallback.onInsetsChanged(rect);
            }
        }
        // The insets are passed on unchanged, so the children still receive them.
        return super.onApplyWindowInsets(insets);
    }

    public interface OnInsetsCallback {
        void onInsetsChanged(Rect insets);
    }
}
