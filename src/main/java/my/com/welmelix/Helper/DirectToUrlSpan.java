/*
 * Styles a clickable stretch of text without underline, switching between a normal and a pressed
 * text colour and optionally bolding it; clicks themselves do nothing here.
 */
package my.com.welmelix.Helper;

import android.graphics.Color;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

public class DirectToUrlSpan extends ClickableSpan {
    private Boolean mBold;
    private int mPressedBackgroundColor = Color.parseColor("#00000000");
    private int mPressedTextColor = Color.parseColor("#bf4343");
    private int mNormalTextColor;
    private boolean mIsPressed;

    DirectToUrlSpan(Boolean bold, int normalTextColor) {
        this.mBold = bold;
        this.mNormalTextColor = normalTextColor;
    }

    /**
     * Only stores the flag; the colours change once the text is redrawn and updateDrawState runs
     * again.
     */
    void setPressed(boolean isSelected){
        mIsPressed = isSelected;
    }

    @Override
    public void onClick(View widget) {
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        super.updateDrawState(ds);
        ds.setUnderlineText(false);
        ds.setColor(mIsPressed ? mPressedTextColor : mNormalTextColor);
        // When not pressed, the background is reset to fully transparent so no earlier highlight
        // remains.
        ds.bgColor = mIsPressed ? mPressedBackgroundColor : Color.parseColor("#00000000");
        if(mBold){
            ds.setTypeface(Typeface.DEFAULT_BOLD);
        }
    }
}
