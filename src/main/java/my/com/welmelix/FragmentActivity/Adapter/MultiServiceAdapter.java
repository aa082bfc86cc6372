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
 * Shows either plain strings or video title and link maps in one row layout.
 */
public class MultiServiceAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private ArrayList<HashMap<String, String>> videoList;
    private List<String> stringList;
    static final String TAG_VIDEO_TITLE = "video_title";
    static final String TAG_VIDEO_LINK = "video_link";
    private onServiceItemClick onServiceItemClick;

    public interface onServiceItemClick {
        void onItemClick(View view, int position);
    }

    MultiServiceAdapter() {

    }

    public void onSetItemClickListener(onServiceItemClick onServiceItemClick) {
        this.onServiceItemClick = onServiceItemClick;
    }

    void setDataLink(ArrayList<HashMap<String, String>> other_locations) {
        // Only a new list reference triggers a refresh; changing the same list in place needs
        // notifyDataSetChanged from the caller.
        if (videoList != other_locations) {
            videoList = other_locations;
            notifyDataSetChanged();
        }
    }

    public void setData(List<String> stringList) {
        if (this.stringList != stringList) {
            this.stringList = stringList;
            notifyDataSetChanged();
        }
    }

    String getDownloadLink(int site_position) {
        return videoList.get(site_position).get(TAG_VIDEO_LINK);
    }

    String getTagTitle(int site_position) {
        return stringList.get(site_position);
    }

    int getDataType() {
        // 0 means video maps, 1 plain strings. Video wins here and in getItemCount, but
        // onBindViewHolder prefers strings when both are set.
        if (videoList != null) {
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
        } else if (videoList != null) {
            HashMap<String, String> stringHashMap = videoList.get(position);
            itemViewHolder.textView_service_item.setText(stringHashMap.get(TAG_VIDEO_TITLE));
            itemViewHolder.textView_service_item.setContentDescription(stringHashMap.get(TAG_VIDEO_LINK));
            // The position tag is set only for video rows, so readers must allow a null tag on
            // string rows.
            itemViewHolder.itemView.setTag(position);
        }
    }

    @Override
    public int getItemCount() {
        if (videoList != null) {
            return videoList.size();
        }
        // Throws if neither list has been set before the RecyclerView asks for a count.
        return stringList.size();
    }

    private class ItemViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private TextView textView_service_item;

        private ItemViewHolder(View itemView) {
            super(itemView);
            textView_service_item = itemView.findViewById(R.id.textView_service_item);
            // Only the text view listens, so taps on the rest of the row are ignored.
            textView_service_item.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            if (v == textView_service_item) {
                if (onServiceItemClick != null) {
                    // getAdapterPosition may be NO_POSITION (-1) during layout changes; the
                    // listener must check it before indexing.
                    onServiceItemClick.onItemClick(itemView, getAdapterPosition());
                }
            }
        }
    }
}
