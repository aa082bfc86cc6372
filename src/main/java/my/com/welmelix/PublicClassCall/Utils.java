/*
 * Static helpers colour an activity's status bar from a colour value or a colour resource. An
 * instance method decodes an image file downsampled toward at most about 1000 by 2000 pixels,
 * reading the bounds first and then decoding with the computed sample size.
 */
package my.com.welmelix.PublicClassCall;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;

import androidx.core.content.ContextCompat;

public class Utils {

    /**
     * Anse Shop props: Window status bar color
     * @param act - activity instance
     * @param colour - color code
     */
    public static void darkenStatusBar(Activity act, int colour) {
        // setStatusBarColor exists only from API 21, so on older versions the call is skipped.
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            act.getWindow().setStatusBarColor(colour);
        }
    }

    /**
     * Unlike darkenStatusBar, this takes a colour resource id and resolves it first.
     */
    public static void darkStatusBar(Activity act, int colour) {
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            act.getWindow().setStatusBarColor(ContextCompat.getColor(act, colour));
        }
    }

    public Bitmap ShrinkBitmap(String file) {

        BitmapFactory.Options bmpFac = new BitmapFactory.Options();
        bmpFac.inJustDecodeBounds = true;
        // Read only the image bounds to compute the sample size
        BitmapFactory.decodeFile(file, bmpFac);

        // Example: a 3000x4500 image gives height ceil(2.25)=3 and width ceil(3.0)=3, so
        // inSampleSize is 3, which the decoder may round down to a power of two.
        int height = (int) Math.ceil(bmpFac.outHeight / 2000f);
        int width = (int) Math.ceil(bmpFac.outWidth / 1000f);


        // Images within 1000x2000 get factors of at most 1 and are decoded at full size.
        if (height > 1 || width > 1) {
            if (height > width) {
                bmpFac.inSampleSize = height;
            } else {
                bmpFac.inSampleSize = width;
            }
        }

        // Without this reset the second decode would again return only bounds and no bitmap.
        bmpFac.inJustDecodeBounds = false;
        return BitmapFactory.decodeFile(file, bmpFac);
    }
}
