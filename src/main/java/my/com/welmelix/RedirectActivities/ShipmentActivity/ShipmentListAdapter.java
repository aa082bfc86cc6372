/*
 * Binds each ShipmentOBJ in the list to a layout_shipment_item row that shows its tracking number,
 * memo and saved timestamp. The holder builds the two section titles once, when it is created,
 * because they are the same on every row. Each title starts with an icon char drawn in the icon
 * font.
 */
package my.com.welmelix.RedirectActivities.ShipmentActivity;

import android.content.Context;
import android.graphics.Typeface;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import my.com.welmelix.Helper.CustomTypefaceSpan;
import my.com.welmelix.Helper.FontManager;
import my.com.welmelix.R;

public class ShipmentListAdapter extends RecyclerView.Adapter<ShipmentListAdapter.ShipmentListHolder> {
    private Context context;
    private List<ShipmentOBJ> shipment_list;


    /**
     * The list is kept by reference; ShipmentList removes items from this same list and then calls
     * notifyItemRemoved.
     */
    ShipmentListAdapter(Context context, List<ShipmentOBJ> shipment_list) {
        this.shipment_list = shipment_list;
        this.context = context;
    }

    @NonNull
    @Override
    public ShipmentListHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.layout_shipment_item, parent, false);
        return new ShipmentListHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ShipmentListHolder holder, int position) {
        // The timestamp is shown as the text stored at insert time, without reformatting.
        ShipmentOBJ shipmentOBJ = shipment_list.get(position);
        holder.textView_tracking_number_value.setText(shipmentOBJ.getShipment());
        holder.textView_shipment_memo.setText(shipmentOBJ.getShipmentMemo());
        holder.textView_shipment_searching_date.setText(shipmentOBJ.getTimestamp());

    }

    @Override
    public int getItemCount() {
        // Reflects removals made by ShipmentList right away, because the list is shared.
        return shipment_list.size();
    }

    class ShipmentListHolder extends RecyclerView.ViewHolder {
        TextView textView_tracking_number_title, textView_tracking_number_value, textView_shipment_memo_title,
                textView_shipment_memo, textView_shipment_searching_date;
        ImageView imageView_tracking;
        ShipmentListHolder(View v) {
            super(v);
            textView_tracking_number_title = v.findViewById(R.id.textView_tracking_number_title);
            textView_tracking_number_value = v.findViewById(R.id.textView_tracking_number_value);
            textView_shipment_memo_title = v.findViewById(R.id.textView_shipment_memo_title);
            textView_shipment_memo = v.findViewById(R.id.textView_shipment_memo);
            textView_shipment_searching_date = v.findViewById(R.id.textView_shipment_searching_date);
            imageView_tracking = v.findViewById(R.id.imageView_tracking);

            // Looked up each time a holder is created, not once per adapter.
            Typeface typeface = FontManager.getTypeface(context, "icofont.ttf");
            SpannableString trackingNoTitle = new SpannableString(context.getResources().getString(R.string.fa_barcode_ico) + " Tracking No.");
            // The span from 0 to 1 puts only the first char, the barcode icon, in the icon font; "
            // Tracking No." keeps the default font.
            trackingNoTitle.setSpan(new CustomTypefaceSpan("", typeface), 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            textView_tracking_number_title.setText(trackingNoTitle);

            SpannableString memoTitle = new SpannableString(context.getResources().getString(R.string.fa_notepad_ico) + " Memo");
            memoTitle.setSpan(new CustomTypefaceSpan("", typeface), 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            // The memo icon gets both the icon font and the red_click color; the word Memo keeps
            // the view's own color.
            memoTitle.setSpan(new ForegroundColorSpan(ContextCompat.getColor(context, R.color.red_click)), 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            textView_shipment_memo_title.setText(memoTitle);
        }


    }
}
