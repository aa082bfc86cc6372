/*
 * Lists services in a RecyclerView, each row showing a title, a description and an arrow glyph in
 * an icon font, with a progress-bar footer for each null entry. Binding the last position calls
 * the owner's ScrollMore once and sets the public loading_status, which the owner must reset to
 * false before more pages can be asked for. The click callback gets only the row view, so each
 * service's id, thumbnail, image and url are stored on that row's views as content descriptions
 * and tags.
 */
package my.com.welmelix.RedirectActivities.Adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.HashMap;

import my.com.welmelix.Helper.FontManager;
import my.com.welmelix.R;

public class ServicesListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private ArrayList<HashMap<String, String>> serviceList;
    private Context context;
    private Typeface typefaceICO;
    private onPerServiceListAction onPerServiceListAction;
    /**
     * Keys into each row map; the data source must use these exact names for the values to appear.
     */
    public final static String TAG_SERVICE_ID = "id";
    public final static String TAG_SERVICE_TITLE = "title";
    public final static String TAG_SERVICE_IMG = "image";
    public final static String TAG_SERVICE_THUMBNAIL = "thumbnail";
    public final static String TAG_SERVICE_DESC = "desc";
    public final static String TAG_SERVICE_URL = "url";
    /**
     * Set true just before ScrollMore; only the owner clears it, so a rebind of the last row makes
     * no second request.
     */
    public boolean loading_status = false;

    public ServicesListAdapter(Context context, ArrayList<HashMap<String, String>> serviceList) {
        this.serviceList = serviceList;
        this.context = context;
        typefaceICO = FontManager.getTypeface(this.context, "icofont.ttf");
    }

    public void setOnPerServiceListAction(onPerServiceListAction onPerServiceListAction) {
        this.onPerServiceListAction = onPerServiceListAction;
    }

    public interface onPerServiceListAction {
        void onServiceItemClick(View v);
        void ScrollMore();
    }

    @Override
    public int getItemViewType(int position) {
        // A null entry gets type 0 and the footer layout; any other entry gets type 1 and a
        // service row.
        if (serviceList.get(position) != null) {
            return 1;
        }
        return 0;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == 1 ) {
            View view = LayoutInflater.from(context).inflate(R.layout.layout_service_custom, parent, false);
            return new ServiceListHolder(view);
        } else {
            View view = LayoutInflater.from(context).inflate(R.layout.progress_bar_load, parent, false);
            return new LoadingFooterHolder(view);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Null for the footer, read only inside the ServiceListHolder branch.
        HashMap<String, String> obj = serviceList.get(position);
        // Only title and desc are shown; id and thumbnail go on the title view and image and url
        // on the arrow view, as content description and tag, so the listener can read them from
        // the row.
        if (holder instanceof ServiceListHolder) {
            ((ServiceListHolder) holder).textView_service_title.setText(obj.get(TAG_SERVICE_TITLE));
            ((ServiceListHolder) holder).textView_service_title.setContentDescription(obj.get(TAG_SERVICE_ID));
            ((ServiceListHolder) holder).textView_service_title.setTag(obj.get(TAG_SERVICE_THUMBNAIL));
            ((ServiceListHolder) holder).textView_right_arrow.setContentDescription(obj.get(TAG_SERVICE_IMG));
            ((ServiceListHolder) holder).textView_right_arrow.setTag(obj.get(TAG_SERVICE_URL));
            ((ServiceListHolder) holder).textView_desc_string.setText(obj.get(TAG_SERVICE_DESC));
        }

        // Holds only at the last position, for example 7 >= 7 with 8 entries, and fires once until
        // loading_status is reset.
        if (position >= getItemCount() - 1 && !loading_status && onPerServiceListAction != null) {
            loading_status = true;
            onPerServiceListAction.ScrollMore();
        }
    }

    @Override
    public int getItemCount() {
        return serviceList.size();
    }

    class ServiceListHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView textView_service_title, textView_right_arrow, textView_desc_string;

        ServiceListHolder(@NonNull View itemView) {
            super(itemView);
            textView_service_title = itemView.findViewById(R.id.textView_service_title);
            textView_right_arrow = itemView.findViewById(R.id.textView_right_arrow);
            textView_desc_string = itemView.findViewById(R.id.textView_desc_string);
            // The arrow's glyph needs the icon font; it is set once per holder since holders are
            // reused.
            textView_right_arrow.setTypeface(typefaceICO);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            if (onPerServiceListAction != null) {
                // Passes the row view, not a position; the service data is in the title and arrow
                // views' tags and content descriptions.
                onPerServiceListAction.onServiceItemClick(itemView);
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
