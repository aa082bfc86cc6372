/*
 * Feeds a grid of photo thumbnails from string maps into a RecyclerView, using the footer layout
 * for null entries. Each photo is loaded with Picasso at the cell's layout size, with a
 * placeholder drawable shown until it arrives. Binding the last position while loading_status is
 * false sets the flag and calls onPhotoScrollMore; the caller clears it after adding results.
 * Unlike the other adapters, taps report the adapter position as well as the row view.
 */
package my.com.welmelix.RedirectActivities.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.HashMap;

import my.com.welmelix.R;

/**
 * Grid of photo thumbnails. A null entry in photoList is the loading footer.
 */
public class PhotoListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private ArrayList<HashMap<String, String>> photoList;
    private Context context;
    private OnLoadMoreListener onLoadMoreListener;
    /**
     * Public load guard; while true, reaching the last cell does not request another page.
     */
    public boolean loading_status = false;
    private OnItemClickListener onItemClickListener;

    /**
     * Keys expected in each photo map; only thumbnail and picture are read in this adapter.
     */
    public static final String TAG_PHOTO_ID = "id";
    public static final String TAG_PHOTO_TITLE = "title";
    public static final String TAG_PHOTO_PICTURE = "picture";
    public static final String TAG_PHOTO_THUMBNAIL = "thumbnail";

    public PhotoListAdapter(Context context, ArrayList<HashMap<String, String>> photoList )
    {
        this.photoList = photoList;
        this.context = context;
    }

    public void setOnLoadMoreListener(my.com.welmelix.RedirectActivities.Adapter.PhotoListAdapter.OnLoadMoreListener onLoadMoreListener) {
        this.onLoadMoreListener = onLoadMoreListener;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup viewGroup, int viewType) {
        RecyclerView.ViewHolder viewHolder;
        View view;

        // Type 1, for a non-null map, gets a grid cell; anything else gets the progress-bar
        // footer.
        if (viewType == 1) {
            view = LayoutInflater.from(context).inflate(R.layout.layout_photos_grid, viewGroup, false);
            viewHolder = new PhotoListAdapter.PhotoGridHolder(view);
        } else {
            view = LayoutInflater.from(context).inflate(R.layout.progress_bar_load, viewGroup, false);
            viewHolder = new PhotoListAdapter.LoadingFooterHolder(view);
        }


        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final HashMap<String, String> data = photoList.get(position);
        if (holder instanceof PhotoGridHolder) {
            PhotoGridHolder photoHolder = (PhotoGridHolder) holder;

            // The placeholder is set as soon as the request starts, before the thumbnail arrives,
            // and the image is cropped to the view's layout-param size.
            Picasso.get().load(data.get(TAG_PHOTO_THUMBNAIL))
                    .resize(photoHolder.imageView_photo.getLayoutParams().width, photoHolder.imageView_photo.getLayoutParams().height)
                    .centerCrop()
                    .placeholder(R.drawable.image_placeholder)
                    .into(photoHolder.imageView_photo);

            // The full picture URL is stored as the content description for the click handler.
            photoHolder.imageView_photo.setContentDescription(data.get(TAG_PHOTO_PICTURE));

        }

        // Once per page: the request fires only while loading_status is false, and the flag is set
        // before the callback.
        if (position >= getItemCount() - 1 && !loading_status) {
            if (onLoadMoreListener != null) {
                loading_status = true;
                onLoadMoreListener.onPhotoScrollMore();
            }
        }

    }

    @Override
    public int getItemViewType(int position) {
        if (photoList.get(position) != null) {
            return 1;
        }
        return 0;
    }

    /**
     * Returns 1 for a photo entry and -1 for a null footer entry, whereas getItemViewType gives 0
     * for the same null case.
     */
    public int getItem(int position) {
        if (photoList.get(position) != null) {
            return 1;
        }
        return -1;
    }

    @Override
    public int getItemCount() {
        return photoList.size();
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
    }

    class PhotoGridHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        ImageView imageView_photo;

        PhotoGridHolder(View itemView) {
            super(itemView);

            imageView_photo = itemView.findViewById(R.id.imageView_photo);

            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(final View v) {
            if (onItemClickListener != null) {
                // getAdapterPosition can be RecyclerView.NO_POSITION (-1) if the cell is tapped
                // while an adapter update is pending.
                onItemClickListener.onPhotoItemClick(itemView, getAdapterPosition());
            }
        }
    }

    class LoadingFooterHolder extends RecyclerView.ViewHolder {
        ProgressBar progressBar;

        LoadingFooterHolder(View itemView) {
            super(itemView);
            progressBar = itemView.findViewById(R.id.progressBar_loading);
        }
    }


    /**
     * Called when the last cell binds; the caller appends photos and resets loading_status.
     */
    public interface OnLoadMoreListener {
        void onPhotoScrollMore();
    }

    /**
     * Receives the tapped cell view and its adapter position.
     */
    public interface OnItemClickListener {
        void onPhotoItemClick(View view, int position);
    }

}
