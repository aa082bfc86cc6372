/*
 * Reads the display width in pixels once, at construction, and hands back that stored value.
 */
package my.com.welmelix.Helper;

import android.content.Context;
import android.util.DisplayMetrics;

public class GetScreenSize {
    private int width = 0;

    public GetScreenSize(Context mContext){
        DisplayMetrics displayMetrics = mContext.getResources().getDisplayMetrics();
        width = displayMetrics.widthPixels;
    }

    public int ScreenWidthValue(){
        return width;
    }
}
