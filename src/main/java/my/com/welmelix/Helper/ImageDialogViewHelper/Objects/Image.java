/*
 * Holds one gallery entry's title and URL, and derives a file name from the URL at construction.
 */
package my.com.welmelix.Helper.ImageDialogViewHelper.Objects;

import java.io.Serializable;

public class Image implements Serializable {
    private String mImageTitle;
    private String mImageUrl;
    private String mImageName;

    public Image(String title, String url) {
        this.mImageTitle = title;
        this.mImageUrl = url;

        String[] pices = this.mImageUrl.split("/");
        this.mImageName = pices[pices.length - 1];
    }

    public String getImageTitle() {
        return mImageTitle;
    }

    public String getImageUrl() {
        return mImageUrl;
    }

    public String getImageName() {
        return mImageName;
    }
}
