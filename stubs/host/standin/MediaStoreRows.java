/*
 * The phone's media store (the host's part): the image rows of picture files put on the phone,
 * answered to the app's queries under the "media" authority with their projection, selection and
 * order. Host.begin() registers it; Host.media puts a picture on the phone.
 */
package standin;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Environment;

import java.io.File;

public class MediaStoreRows extends ContentProvider {

    final SQLiteDatabase db = SQLiteDatabase.create(null);

    @Override
    public boolean onCreate() {
        db.execSQL("CREATE TABLE images (_id INTEGER PRIMARY KEY, _data TEXT, bucket_id INTEGER,"
                + " bucket_display_name TEXT, date_added INTEGER, datetaken INTEGER)");
        return true;
    }

    /**
     * Puts the picture file on the phone, taken and added at second t; its album is its folder,
     * with no album name at the storage's top folder, as on a phone.
     */
    public void add(File file, int t) {
        ContentValues row = new ContentValues();
        row.put("_data", file.getPath());
        row.put("bucket_id", file.getParent().toLowerCase().hashCode());
        row.put("bucket_display_name", file.getParentFile().equals(Environment.getExternalStorageDirectory()) ? null : file.getParentFile().getName());
        row.put("date_added", t);
        row.put("datetaken", t * 1000L);
        db.insert("images", null, row);
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
        // Every URI reads the images table here; MediaStore chooses its table by URI.
        return db.query("images", projection, selection, args, null, null, order);
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        // Unlike MediaStore, this insert stores nothing.
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] args) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] args) {
        return 0;
    }

    @Override
    public String getType(Uri uri) {
        return "image/png";
    }
}
