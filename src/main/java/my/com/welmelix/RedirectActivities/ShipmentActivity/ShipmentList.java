/*
 * Shows the shipments saved in the local SQLite table, newest first, and lets the user open one or
 * delete it. onCreate loads the rows through DatabaseHelper into shipmentList and hands that same
 * list to ShipmentListAdapter, so both share it. A row tap opens ContentLoadWebView on a tracking
 * page for that row's number. Swiping a row reveals a delete button, which records the position
 * and opens a confirm dialog. The dialog's right button calls back into actionButtonRight, which
 * removes that row from the database and from the list and then updates the empty view.
 */
package my.com.welmelix.RedirectActivities.ShipmentActivity;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import java.util.List;

import my.com.welmelix.Helper.FontManager;
import my.com.welmelix.Helper.RecyclerTouchListener;
import my.com.welmelix.MainActivity;
import my.com.welmelix.PublicClassCall.NoticeWithChoicesDialog;
import my.com.welmelix.PublicClassCall.Utils;
import my.com.welmelix.R;
import my.com.welmelix.RedirectActivities.ContentLoadWebView;
import my.com.welmelix.UniversalVariable;

public class ShipmentList extends AppCompatActivity implements View.OnClickListener, NoticeWithChoicesDialog.onSetButtonClickAction{
    RelativeLayout layout_header_menu, layout_disconnected, layout_no_data;
    RecyclerView recyclerView_item_list;
    SwipeRefreshLayout layout_refresh;
    TextView textView_back_action, textView_bar_title, textView_font_sign, textView_data_plain;
    ImageView imageView_more_menu, imageView_prize;
    ProgressBar progressBar_loading;
    Typeface typefaceFA, typefaceICO;
    DatabaseHelper dHelper;
    ShipmentListAdapter slAdapter;
    List<ShipmentOBJ> shipmentList;
    private RecyclerTouchListener touchListener;
    /**
     * Position of the row whose delete button was pressed. It carries the value from the swipe
     * callback to actionButtonRight, because the dialog is answered later.
     */
    int selected_position = 0;
    NoticeWithChoicesDialog nwcDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.plain_list);

        layout_header_menu = findViewById(R.id.layout_header_menu);
        layout_refresh = findViewById(R.id.layout_refresh);
        recyclerView_item_list = findViewById(R.id.recyclerView_item_list);
        layout_no_data = findViewById(R.id.layout_no_data);
        textView_font_sign = findViewById(R.id.textView_font_sign);
        textView_data_plain = findViewById(R.id.textView_data_plain);
        textView_back_action = findViewById(R.id.textView_back_action);
        textView_bar_title = findViewById(R.id.textView_bar_title);
        imageView_more_menu = findViewById(R.id.imageView_more_menu);
        imageView_prize = findViewById(R.id.imageView_prize);
        layout_disconnected = findViewById(R.id.layout_disconnected);
        progressBar_loading = findViewById(R.id.progressBar_loading);
        typefaceFA = FontManager.getTypeface(this, "fontawesome-webfont.ttf");
        typefaceICO = FontManager.getTypeface(this, "icofont.ttf");

        // A non-blank theme color from MainActivity tints the status bar and the header; otherwise
        // the default color is used for both.
        if (MainActivity.theme_color != null && !MainActivity.theme_color.trim().isEmpty()) {
            Utils.darkenStatusBar(this, Color.parseColor(MainActivity.theme_color));
            layout_header_menu.setBackgroundColor(Color.parseColor(MainActivity.theme_color));
        } else {
            Utils.darkenStatusBar(this, UniversalVariable.default_color);
            layout_header_menu.setBackgroundColor(UniversalVariable.default_color);
        }
        textView_bar_title.setText("Check My Shipment");
        textView_back_action.setTypeface(typefaceFA);
        textView_font_sign.setText(getResources().getString(R.string.fa_cube_ico));
        textView_font_sign.setTypeface(typefaceICO);
        textView_data_plain.setText("No Shipment Yet");

        imageView_more_menu.setVisibility(View.GONE);
        // Pull-to-refresh is switched off, so swiping down on the list does nothing.
        layout_refresh.setEnabled(false);

        Drawable mdivider = ContextCompat.getDrawable(this, R.drawable.fine_line_divider);
        DividerItemDecoration mDividerItemDecoration = new DividerItemDecoration(this
                , DividerItemDecoration.VERTICAL);
        // If the divider drawable can't be loaded, the decoration keeps its own default divider.
        if(mdivider!=null){
            mDividerItemDecoration.setDrawable(mdivider);
        }
        recyclerView_item_list.addItemDecoration(mDividerItemDecoration);

        // One dialog is built here and reused for every delete; its buttons call actionButtonLeft
        // and actionButtonRight on this activity.
        nwcDialog = new NoticeWithChoicesDialog(this);
        nwcDialog.onSetNoticeDialogTitle("My Shipment", "Are you sure you want to delete this shipment", "No", "Yes");
        nwcDialog.onSetButtonAction(this);

        LinearLayoutManager llManager = new LinearLayoutManager(this, RecyclerView.VERTICAL, false);
        recyclerView_item_list.setLayoutManager(llManager);


        dHelper = new DatabaseHelper(this);
        // The same list instance is given to the adapter below, so removing from it in
        // deleteShipment also changes what the adapter shows.
        shipmentList = dHelper.getAllShipmentItem();

        slAdapter = new ShipmentListAdapter(this, shipmentList);
        recyclerView_item_list.setAdapter(slAdapter);

        // Decides whether the empty view shows from the database row count, not from the list
        // size.
        toggleEmptyOrShowList();
        textView_back_action.setOnClickListener(this);

        touchListener = new RecyclerTouchListener(this, recyclerView_item_list);
        touchListener
                .setClickable(new RecyclerTouchListener.OnRowClickListener() {
                    @Override
                    public void onRowClicked(int position) {
                        // row was clicked
                        Intent in = new Intent(ShipmentList.this, ContentLoadWebView.class);
                        in.putExtra("intent_title", "Item Shipment");
                        // The row's tracking number is appended as it is; for example, tracking
                        // number ABC123 gives the query trackNo=ABC123&showtitle=hide.
                        in.putExtra("intent_url", "https://tracking-pages.example/m_apps/tracking-results.html?trackNo="+shipmentList.get(position).getShipment()+"&showtitle=hide");
                        startActivity(in);
                    }

                    @Override
                    public void onIndependentViewClicked(int independentViewID, int position) {
                    }
                })
                .setSwipeOptionViews(R.id.delete_task)

                .setSwipeable(R.id.layout_shipment_item, R.id.layout_menu_behind, (viewID, position) -> {
                    // Only the delete_task option is handled here, and the shipment is removed
                    // only after the dialog's right button confirms.
                    switch (viewID) {
                        case R.id.delete_task:
                            selected_position = position;
                            nwcDialog.show();
                            break;
                    }
                });

    }

    @Override
    public void onResume() {
        super.onResume();
        // Removing before adding keeps exactly one copy of the touch listener attached, however
        // many times the activity resumes.
        recyclerView_item_list.removeOnItemTouchListener(touchListener);
        recyclerView_item_list.addOnItemTouchListener(touchListener);
    }

    /**
     * The object is read from the list before it is removed, because the database delete matches
     * on its id. notifyItemRemoved then moves later rows up by one in the adapter, which shares
     * this list.
     */
    private void deleteShipment(int position) {
        // deleting the shipment from db
        dHelper.deleteShipment(shipmentList.get(position));

        // removing the shipment from the list
        shipmentList.remove(position);
        slAdapter.notifyItemRemoved(position);
        toggleEmptyOrShowList();
    }


    private void toggleEmptyOrShowList() {
        // getShipmentCount runs a full SELECT and counts the cursor rows. After the only remaining
        // row is deleted it returns 0, and the No Shipment Yet layout appears.
        if (dHelper.getShipmentCount() > 0) {
            layout_no_data.setVisibility(View.GONE);
        } else {
            // no shipments exist
            layout_no_data.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View view) {
        if (view == textView_back_action){
            finish();
        }
    }

    @Override
    public void actionButtonLeft() {
        // Declining only closes the dialog; selected_position keeps its value until the next
        // delete press overwrites it.
        nwcDialog.dismiss();
    }

    @Override
    public void actionButtonRight() {
        // Deletes the row at the position stored by the swipe callback, then closes the dialog and
        // shows a short confirmation toast.
        deleteShipment(selected_position);
        nwcDialog.dismiss();
        Toast.makeText(this, "The shipment was deleted", Toast.LENGTH_SHORT).show();
    }

}
