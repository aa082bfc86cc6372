/*
 * Holds one row of the shipment table. It also holds the table name, the column names and the
 * CREATE TABLE statement that DatabaseHelper uses to build and query that table.
 */
package my.com.welmelix.RedirectActivities.ShipmentActivity;

public class ShipmentOBJ {
    static final String TABLE_NAME = "shipment";

    // Table columns
    static final String COLUMN_ID = "id";
    static final String COLUMN_TRACKING_ID = "tracking_no";
    static final String COLUMN_TRACKING_MEMO = "tracking_memo";
    static final String COLUMN_TIMESTAMP = "timestamp";
    /**
     * Filled from the AUTOINCREMENT primary key when rows are read; deleteShipment finds the row
     * to delete by this value.
     */
    private int id;
    private String tracking_no;
    private String tracking_memo;
    /**
     * Kept as the text written at insert time, and never parsed as a date here.
     */
    private String timestamp;

    // Create table SQL query
    static final String CREATE_TABLE =
            "CREATE TABLE " + TABLE_NAME + "("
                    + COLUMN_ID + " INTEGER PRIMARY KEY AUTOINCREMENT,"
                    + COLUMN_TRACKING_ID + " TEXT,"
                    + COLUMN_TRACKING_MEMO + " TEXT,"
                    + COLUMN_TIMESTAMP + " TEXT"
                    + ")";

    /**
     * Fields start empty; DatabaseHelper fills them through the setters.
     */
    ShipmentOBJ(){

    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    String getShipment() {
        return tracking_no;
    }

    void setShipment(String tracking_no) {
        this.tracking_no = tracking_no;
    }

    String getShipmentMemo() {
        return tracking_memo;
    }

    void setShipmentMemo(String tracking_memo) {
        this.tracking_memo = tracking_memo;
    }

    String getTimestamp() {
        return timestamp;
    }

    void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }

}
