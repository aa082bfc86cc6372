/*
 * Serves one row layout in two modes: plain strings set by setData, or download maps holding a
 * title and a link set by setDataLink. Both setters swap in the new list and refresh only when
 * given a different list object. The getters read the current data by position. Clicks on a row's
 * text report the row view and adapter position through onServiceItemClick.
 */
package my.com.welmelix.FragmentActivity.Adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import my.com.welmelix.R;

/**
 * Shows either plain strings or download title and link maps in one row layout.
 */
public class MultiServiceAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Null until setDataLink is called; while it is non-null it sets the item count and the data
     * type.
     */
    private ArrayList<HashMap<String, String>> downloadList;
    private List<String> stringList;
    static final String TAG_DOWNLOAD_TITLE = "download_title";
    static final String TAG_DOWNLOAD_LINK = "download_link";
    private onServiceItemClick onServiceItemClick;

    public interface onServiceItemClick {
        void onItemClick(View view, int position);
    }

    /**
     * One of the setters must be called before the RecyclerView asks for a count, since
     * getItemCount reads stringList when downloadList is null.
     */
    MultiServiceAdapter() {

    }

    public void onSetItemClickListener(onServiceItemClick onServiceItemClick) {
        this.onServiceItemClick = onServiceItemClick;
    }

    void setDataLink(ArrayList<HashMap<String, String>> downloadList) {
        // The check compares references, so changing the same list's contents and passing it again
        // does not notify; the caller must notify in that case.
        if (this.downloadList != downloadList) {
            this.downloadList = downloadList;
            notifyDataSetChanged();
        }
    }

    public void setData(List<String> stringList) {
        if (this.stringList != stringList) {
            this.stringList = stringList;
            notifyDataSetChanged();
        }
    }

    String getDownloadLink(int position) {
        // Returns null when the map has no download_link entry.
        return downloadList.get(position).get(TAG_DOWNLOAD_LINK);
    }

    String getTagTitle(int position) {
        // Indexes the string list whatever the current data type.
        return stringList.get(position);
    }

    int getDataType() {
        // 0 means download maps, 1 plain strings. Downloads win here and in getItemCount, but
        // onBindViewHolder prefers strings when both are set.
        if (downloadList != null) {
            return 0;
        }
        return 1;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        View view = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.service_adapter_view, viewGroup, false);
        return new ItemViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int position) {
        ItemViewHolder itemViewHolder = (ItemViewHolder) viewHolder;
        if (stringList != null) {
            itemViewHolder.textView_service_item.setText(stringList.get(position));
        } else if (downloadList != null) {
            HashMap<String, String> stringHashMap = downloadList.get(position);
            itemViewHolder.textView_service_item.setText(stringHashMap.get(TAG_DOWNLOAD_TITLE));
            // The row's link is also stored on the text view, so a click handler can read it from
            // there.
            itemViewHolder.textView_service_item.setContentDescription(stringHashMap.get(TAG_DOWNLOAD_LINK));
            // The position tag is set only for download rows, so readers must allow a null tag on
            // string rows.
            itemViewHolder.itemView.setTag(position);
        }
    }

    @Override
    public int getItemCount() {
        if (downloadList != null) {
            return downloadList.size();
        }
        // If both lists are null this dereferences null, so a setter must run first.
        return stringList.size();
    }

    private class ItemViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private TextView textView_service_item;

        private ItemViewHolder(View itemView) {
            super(itemView);
            textView_service_item = itemView.findViewById(R.id.textView_service_item);
            // The listener is attached to the text view, so taps on the row outside it are not
            // reported.
            textView_service_item.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            if (v == textView_service_item) {
                if (onServiceItemClick != null) {
                    // getAdapterPosition can return RecyclerView.NO_POSITION (-1) while the list
                    // is being updated, so receivers should check it before indexing.
                    onServiceItemClick.onItemClick(itemView, getAdapterPosition());
                }
            }
        }
    }
}
