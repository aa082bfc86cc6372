/*
 * Binds each location map to an item_location row: an HTML-decoded name and address, an HQ badge,
 * a phone line and a distance label. The branch id, HQ flag, latitude and longitude are stored on
 * the row's views as content descriptions and tags. A click hands the whole row view to the
 * listener set through setOnItemClickAction, so it can read those values back; with no listener
 * set, clicks do nothing.
 */
package my.com.welmelix.FragmentActivity.Adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Build;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.HashMap;

import my.com.welmelix.Helper.FontManager;
import my.com.welmelix.R;

public class LocationListAdapter extends RecyclerView.Adapter<LocationListAdapter.AllPlaceHolder> {

    private static final String TAG_COM_NAME = "name_en";
    private static final String TAG_ADDRESS = "address";
    private static final String TAG_BRANCH_ID = "branch_id";
    private static final String TAG_HQ_STATE = "hq";
    private static final String TAG_TEL = "tel";
    private static final String TAG_LATITUDE = "lat";
    private static final String TAG_LONGITUDE = "long";
    /**
     * Holds a preformatted distance string such as "0.00 km".
     */
    private static final String TAG_DISTANCE = "map";

    private Context context;
    /**
     * Every map needs name_en, address, hq, tel and map values, because binding calls methods on
     * them; lat and long are optional.
     */
    private ArrayList<HashMap<String, String>> all_location_list;
    private OnClickListener onClickListener;
    private Typeface typeface;

    public interface OnClickListener {
        /*Called when a location item is clicked*/
        void onItemClickListener(View view);
    }

    public void setOnItemClickAction(OnClickListener onItemClickAction) {
        this.onClickListener = onItemClickAction;
    }

    public LocationListAdapter(Context context, ArrayList<HashMap<String, String>> all_location_list) {
        this.all_location_list = all_location_list;
        this.context = context;
        // Loaded once here and shared by every holder's contact icon.
        typeface = FontManager.getTypeface(context, "fontawesome-webfont.ttf");
    }

    @NonNull
    @Override
    public AllPlaceHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_location, parent, false);
        return new AllPlaceHolder(view);
    }

    @Override
    @SuppressWarnings({"deprecation", "ConstantConditions"})
    public void onBindViewHolder(@NonNull AllPlaceHolder holder, int position) {
        HashMap<String, String> map = all_location_list.get(position);
        // Only API levels above 24 take the two-argument form, so level 24 itself uses the older
        // branch. That branch turns the result into a plain String, which drops any styling.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.N) {
            holder.textView_com_title.setText(Html.fromHtml(map.get(TAG_COM_NAME), Html.FROM_HTML_MODE_LEGACY));
            holder.textView_address.setText(Html.fromHtml(map.get(TAG_ADDRESS), Html.FROM_HTML_MODE_LEGACY));
        } else {
            holder.textView_com_title.setText(Html.fromHtml(map.get(TAG_COM_NAME)).toString());
            holder.textView_address.setText(Html.fromHtml(map.get(TAG_ADDRESS)).toString());
        }
        holder.textView_com_title.setContentDescription(map.get(TAG_BRANCH_ID));

        // Only the exact string "1" shows the badge; "0", "true" or " 1" hide it.
        if (map.get(TAG_HQ_STATE).equals("1")) {
            holder.textView_hq_state.setText("HQ");
            holder.textView_hq_state.setVisibility(View.VISIBLE);
        } else {
            // Hidden explicitly because a recycled holder may still show the badge from an earlier
            // row.
            holder.textView_hq_state.setVisibility(View.GONE);
        }
        holder.textView_hq_state.setContentDescription(map.get(TAG_HQ_STATE));

        // A whitespace-only number counts as empty; the text is cleared so a recycled row does not
        // keep the previous number.
        if (!map.get(TAG_TEL).trim().isEmpty()) {
            holder.textView_contact_number.setText(map.get(TAG_TEL));
            holder.textView_contact_icon.setVisibility(View.VISIBLE);
            holder.textView_contact_number.setVisibility(View.VISIBLE);
        } else {
            holder.textView_contact_number.setText("");
            holder.textView_contact_icon.setVisibility(View.GONE);
            holder.textView_contact_number.setVisibility(View.GONE);
        }

        // Both keys must be present; otherwise empty strings replace any coordinates left from the
        // row this holder showed before.
        if (map.containsKey(TAG_LATITUDE) && map.containsKey(TAG_LONGITUDE)) {
            holder.textView_distance.setContentDescription(map.get(TAG_LATITUDE));
            holder.textView_distance.setTag(map.get(TAG_LONGITUDE));
        } else {
            holder.textView_distance.setContentDescription("");
            holder.textView_distance.setTag("");
        }


        // Only this exact text hides the label; "0.0 km" or "0 km" would still show.
        if (map.get(TAG_DISTANCE).equals("0.00 km")) {
            holder.textView_distance.setVisibility(View.GONE);
        } else {
            holder.textView_distance.setVisibility(View.VISIBLE);
            holder.textView_distance.setText(map.get(TAG_DISTANCE));
        }
    }

    @Override
    public int getItemCount() {
        return all_location_list.size();
    }

    /*View holder for a location item*/
    class AllPlaceHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView textView_com_title, textView_address, textView_contact_number, textView_contact_icon, textView_distance, textView_hq_state;

        AllPlaceHolder(View itemView) {
            super(itemView);
            textView_com_title = itemView.findViewById(R.id.textView_com_title);
            textView_hq_state = itemView.findViewById(R.id.textView_hq_state);
            textView_address = itemView.findViewById(R.id.textView_address);
            textView_distance = itemView.findViewById(R.id.textView_distance);
            textView_contact_icon = itemView.findViewById(R.id.textView_contact_icon);
            textView_contact_number = itemView.findViewById(R.id.textView_bank_slip_screenshot_title);

            // The contact icon is drawn as a glyph from this icon font.
            textView_contact_icon.setTypeface(typeface);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            if (onClickListener != null) {
                // The row view is passed rather than the clicked child, so the listener can find
                // the tagged child views by id.
                onClickListener.onItemClickListener(itemView);
            }
        }
    }
}
