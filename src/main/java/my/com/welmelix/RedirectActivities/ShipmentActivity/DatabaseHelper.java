package my.com.welmelix.RedirectActivities.ShipmentActivity;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Local SQLite store for tracking numbers the user has searched, kept in one table described by
 * ShipmentOBJ.
 */
public class DatabaseHelper extends SQLiteOpenHelper {

    // Database Version
    private static final int DATABASE_VERSION = 1;

    // Database Name
    private static final String DATABASE_NAME = "shipment_db";

    public DatabaseHelper(Context context) {
        // Raising DATABASE_VERSION runs onUpgrade, which drops the table and loses every saved
        // shipment.
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    // Creating Tables
    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(ShipmentOBJ.CREATE_TABLE);
    }

    // Upgrading database
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Drop older table if existed
        db.execSQL("DROP TABLE IF EXISTS " + ShipmentOBJ.TABLE_NAME);

        // Create tables again
        onCreate(db);
    }


    // Inserting new shipment into db
    public void insertShipment(String shipment, String shipment_memo) {
        // get writable database as we want to write data
        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues values = new ContentValues();
        // `tracking_no` and `tracking_memo` are columns in the db
        values.put(ShipmentOBJ.COLUMN_TRACKING_ID, shipment);
        values.put(ShipmentOBJ.COLUMN_TRACKING_MEMO, shipment_memo);
        // Stored as dd-MM-yyyy text for display; the list is ordered by id, not by this column.
        values.put(ShipmentOBJ.COLUMN_TIMESTAMP, new SimpleDateFormat("dd-MM-yyyy HH:mm:ss", Locale.getDefault()).format(new Date(System.currentTimeMillis())));

        // inserting row
        db.insert(ShipmentOBJ.TABLE_NAME, null, values);
        // Closing here means callers must not keep a reference to this database after the call.
        db.close();
    }


    // Getting all shipments
    List<ShipmentOBJ> getAllShipmentItem() {
        SQLiteDatabase db = this.getWritableDatabase();

        List<ShipmentOBJ> shipmentOBJList = new ArrayList<>();
        String query = "SELECT  * FROM " + ShipmentOBJ.TABLE_NAME + " ORDER BY " + ShipmentOBJ.COLUMN_ID + " DESC";

        Cursor cursor = db.rawQuery(query, null);

        // looping through all rows and store into the obj
        if (cursor.moveToFirst()) {
            do {
                ShipmentOBJ shipmentOBJ = new ShipmentOBJ();
                shipmentOBJ.setId(cursor.getInt(cursor.getColumnIndex(ShipmentOBJ.COLUMN_ID)));
                shipmentOBJ.setShipment(cursor.getString(cursor.getColumnIndex(ShipmentOBJ.COLUMN_TRACKING_ID)));
                shipmentOBJ.setShipmentMemo(cursor.getString(cursor.getColumnIndex(ShipmentOBJ.COLUMN_TRACKING_MEMO)));
                shipmentOBJ.setTimestamp(cursor.getString(cursor.getColumnIndex(ShipmentOBJ.COLUMN_TIMESTAMP)));

                shipmentOBJList.add(shipmentOBJ);
            } while (cursor.moveToNext());
        }

        cursor.close();
        db.close();
        return shipmentOBJList;
    }

    // Getting shipment count
    int getShipmentCount() {
        // Counts by loading every row; the result is the number of rows in the table.
        String countQuery = "SELECT  * FROM " + ShipmentOBJ.TABLE_NAME;
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(countQuery, null);

        int count = cursor.getCount();
        cursor.close();

        return count;
    }

    // Deleting shipment
    void deleteShipment(ShipmentOBJ shipmentOBJ) {
        SQLiteDatabase db = this.getWritableDatabase();
        // Matches on the row id only, so two entries with the same tracking number are deleted one
        // at a time.
        db.delete(ShipmentOBJ.TABLE_NAME, ShipmentOBJ.COLUMN_ID + " = ?",
                new String[]{String.valueOf(shipmentOBJ.getId())});
        db.close();
    }
}
