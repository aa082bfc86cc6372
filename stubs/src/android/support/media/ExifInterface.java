// Stand-in for the support library's android.support.media.ExifInterface, which no registry here
// serves and which Picasso 2.71828 calls: a shim over androidx.exifinterface.
package android.support.media;

import java.io.IOException;
import java.io.InputStream;

/**
 * Jetifier-style shim: Picasso 2.71828 was built against the pre-AndroidX support library
 * (com.android.support:exifinterface, not on Maven Central). Its file:// and content://
 * handlers call this class; delegate to androidx.exifinterface.
 */
public class ExifInterface extends androidx.exifinterface.media.ExifInterface {
    public ExifInterface(String filename) throws IOException { super(filename); }
    public ExifInterface(InputStream in) throws IOException { super(in); }
}
