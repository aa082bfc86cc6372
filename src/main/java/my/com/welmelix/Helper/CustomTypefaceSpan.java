package my.com.welmelix.Helper;

import android.graphics.Typeface;
import android.text.TextPaint;
import android.text.style.TypefaceSpan;

/**
 * A TypefaceSpan that draws its range in the given Typeface (an icon font) instead of a family
 * looked up by name.
 */
public class CustomTypefaceSpan extends TypefaceSpan {

    private final Typeface newType;

    public CustomTypefaceSpan(String family, Typeface type) {
        // The family goes only to the superclass; drawing and measuring use newType.
        super(family);
        newType = type;
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        // Drawing and measuring both set the typeface, so measured widths match the drawn glyphs.
        ds.setTypeface(newType);
    }

    @Override
    public void updateMeasureState(TextPaint paint) {
        paint.setTypeface(newType);
    }
}
