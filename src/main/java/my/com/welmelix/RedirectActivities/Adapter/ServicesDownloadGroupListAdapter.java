/*
 * Lists service or download groups in a RecyclerView, each row showing a title and a total count,
 * with a progress-bar footer for each null entry. Binding the last position calls the owner's
 * ScrollMore once and sets loading_status, which the owner must clear before another call can
 * happen. A click passes only the row view, so the group id is stored on the title view's content
 * description for the listener to read back. The count takes the colour in
 * MainActivity.theme_color when that is set, and colorPrimary otherwise.
 */
package my.com.welmelix.RedirectActivities.Adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.HashMap;

import my.com.welmelix.Helper.FontManager;
import my.com.welmelix.MainActivity;
import my.com.welmelix.R;

public class ServicesDownloadGroupListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private ArrayList<HashMap<String, String>> serviceList;
    private Context context;
    private Typeface typefaceICO;
    private onServiceAndDownloadGroupListAction onServiceAndDownloadGroupListAction;
    /**
     * Keys into each row map; the data source must fill them under these exact names.
     */
    public final static String TAG_SERVICE_GROUP_ID = "id";
    public final static String TAG_SERVICE_GROUP_TITLE = "title";
    public final static String TAG_SERVICE_GROUP_TOTAL = "total";
    /**
     * Set true when ScrollMore fires; only the owner resets it, so repeated binds of the last row
     * make no duplicate requests.
     */
    public boolean loading_status = false;

    public ServicesDownloadGroupListAdapter(Context context, ArrayList<HashMap<String, String>> serviceList) {
        this.serviceList = serviceList;
        this.context = context;
        typefaceICO = FontManager.getTypeface(this.context, "icofont.ttf");
    }

    public void setOnServiceAndDownloadGroupListAction(onServiceAndDownloadGroupListAction onServiceAndDownloadGroupListAction) {
        this.onServiceAndDownloadGroupListAction = onServiceAndDownloadGroupListAction;
    }

    public interface onServiceAndDownloadGroupListAction {
        void onItemClick(View v);
        void ScrollMore();
    }

    @Override
    public int getItemViewType(int position) {
        // A null entry becomes view type 0, the loading footer; any other entry becomes type 1.
        if (serviceList.get(position) != null) {
            return 1;
        }
        return 0;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == 1 ) {
            View view = LayoutInflater.from(context).inflate(R.layout.layout_service_n_download_group_custom, parent, false);
            return new ServiceListHolder(view);
        } else {
            View view = LayoutInflater.from(context).inflate(R.layout.progress_bar_load, parent, false);
            return new LoadingFooterHolder(view);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Null for the footer row, which causes no problem because it is read only inside the
        // ServiceListHolder branch.
        HashMap<String, String> obj = serviceList.get(position);
        if (holder instanceof ServiceListHolder) {
            ((ServiceListHolder) holder).textView_service_group_title.setText(obj.get(TAG_SERVICE_GROUP_TITLE));
            ((ServiceListHolder) holder).textView_service_quantity.setText(obj.get(TAG_SERVICE_GROUP_TOTAL));
            ((ServiceListHolder) holder).textView_service_group_title.setContentDescription(obj.get(TAG_SERVICE_GROUP_ID));
        }

        // Holds only for the last position, for example position 4 of 5 entries; while
        // loading_status is true, a rebind of that row does not call again.
        if (position >= getItemCount() - 1 && !loading_status && onServiceAndDownloadGroupListAction != null) {
            loading_status = true;
            onServiceAndDownloadGroupListAction.ScrollMore();
        }
    }

    @Override
    public int getItemCount() {
        return serviceList.size();
    }

    class ServiceListHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView textView_service_group_title, textView_service_quantity, textView_right_arrow;

        ServiceListHolder(@NonNull View itemView) {
            super(itemView);
            textView_service_group_title = itemView.findViewById(R.id.textView_service_or_download_group_title);
            textView_service_quantity = itemView.findViewById(R.id.textView_service_or_download_quantity);
            textView_right_arrow = itemView.findViewById(R.id.textView_right_arrow);
            // The arrow glyph needs the icon font, which is set once per holder because holders
            // are reused across positions.
            textView_right_arrow.setTypeface(typefaceICO);

            // Read when each holder is created, so a later change to theme_color only colours
            // holders made afterwards; Color.parseColor throws IllegalArgumentException for a
            // string it cannot parse.
            if (MainActivity.theme_color != null && !MainActivity.theme_color.trim().isEmpty()) {

                textView_service_quantity.setTextColor(Color.parseColor(MainActivity.theme_color));
            } else {

                textView_service_quantity.setTextColor(ContextCompat.getColor(context, R.color.colorPrimary));
            }

            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            if (onServiceAndDownloadGroupListAction != null) {
                // Passes the row rather than a position; the group id is on the title view's
                // content description.
                onServiceAndDownloadGroupListAction.onItemClick(itemView);
            }

        }
    }

    class LoadingFooterHolder extends RecyclerView.ViewHolder {
        ProgressBar progressBar;

        LoadingFooterHolder(@NonNull View itemView) {
            super(itemView);
            progressBar = itemView.findViewById(R.id.progressBar_loading);
        }
    }
}
