/*
 * Displays a paged grid of galleries in a RecyclerView: each non-null map in the list is one
 * gallery, and a null entry stands for a loading spinner row. getItemViewType maps entries to view
 * type 1 or 0, and onCreateViewHolder inflates the matching layout. onBindViewHolder fills gallery
 * rows and, on reaching the last position, asks the load-more listener for the next page. The
 * public loading_status flag is shared with the caller: binding sets it true before calling
 * ScrollMore, and the caller has to clear it before another request can be made.
 */
package my.com.welmelix.RedirectActivities.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.HashMap;

import my.com.welmelix.R;

public class GalleryListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>{

    public static final String TAG_GALLERY_TITLE="title";
    public static final String TAG_GALLERY_URL="url";
    public static final String TAG_GALLERY_ID="id";
    public static final String TAG_GALLERY_TOTAL_IMG="total_photos";
    public static final String TAG_GALLERY_PICTURE="picture";

    /**
     * Guards against repeated ScrollMore calls while a page is being fetched; this class only ever
     * sets it to true.
     */
    public boolean loading_status = false;

    private Context context;

    /**
     * Stored as given rather than copied, so additions made by the owner of the list are what
     * getItemCount and binding see.
     */
    private ArrayList<HashMap<String,String>> galleryList;

    public interface OnLoadMoreListener{
        public void ScrollMore();
    }

    public void setOnLoadMoreListener(OnLoadMoreListener onLoadMoreListener) {
        this.onLoadMoreListener = onLoadMoreListener;
    }

    private OnLoadMoreListener onLoadMoreListener;

    public interface OnItemClickListener{
        void onItemClick(View view);
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener){
        this.onItemClickListener = onItemClickListener;
    }

    private OnItemClickListener onItemClickListener;

    public GalleryListAdapter(Context con, ArrayList<HashMap<String, String>> gallery_List){
        this.galleryList = gallery_List;
        context = con;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {

        View view;
        RecyclerView.ViewHolder holder;

        // View type 1 comes from a non-null entry; any other value, 0 for a null entry, gets the
        // progress footer.
        if(i==1) {
            view = LayoutInflater.from(context).inflate(R.layout.layout_gallery_grid, viewGroup, false);
            holder = new GalleryViewHolder(view);
        }else{
            view = LayoutInflater.from(context).inflate(R.layout.progress_bar_load,viewGroup,false);
            holder = new LoadingFooterHolder(view);
        }

        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        // For a footer row this is null, and only the load-more check below uses the position.
        HashMap<String,String> map = galleryList.get(i);

        if(viewHolder instanceof GalleryViewHolder) {
            GalleryViewHolder galleryViewHolder = (GalleryViewHolder) viewHolder;

            // The target size comes from the ImageView's layout params, so the decoded bitmap is
            // scaled and center-cropped to the cell before display.
            Picasso.get().load(map.get(TAG_GALLERY_PICTURE)).resize(galleryViewHolder.imageView_gallery_folder.getLayoutParams().width,galleryViewHolder.imageView_gallery_folder.getLayoutParams().height).centerCrop().into(galleryViewHolder.imageView_gallery_folder);
            // The picture address, gallery id and album url are kept as content descriptions on
            // the views, so the row view passed to onItemClick carries them.
            galleryViewHolder.imageView_gallery_folder.setContentDescription(map.get(TAG_GALLERY_PICTURE));

            galleryViewHolder.textView_gallery_title.setText(map.get(TAG_GALLERY_TITLE));
            galleryViewHolder.textView_gallery_title.setContentDescription(map.get(TAG_GALLERY_ID));

            // A missing count key gives null here, which shows as "null Photos" through string
            // concatenation.
            galleryViewHolder.textView_quantity.setText(map.get(TAG_GALLERY_TOTAL_IMG)+" Photos");
            galleryViewHolder.textView_quantity.setContentDescription(map.get(TAG_GALLERY_URL));
        }

        // Fires once the last position is bound: with 10 entries, binding index 9 triggers it. If
        // that last entry is a null footer, the footer's own bind is what requests the next page.
        if(i >= getItemCount() -1 && !loading_status && onLoadMoreListener !=null){
            loading_status = true;
            onLoadMoreListener.ScrollMore();
        }

    }

    @Override
    public int getItemViewType(int position) {
        if(galleryList.get(position)==null){
            return 0;
        }else{
            return 1;
        }
    }

    /**
     * Reports 1 for a gallery entry and -1 for a null footer, unlike getItemViewType, which
     * returns 0 for the footer.
     */
    public int getItem(int i){
        int r = -1;
        if(galleryList.get(i)!=null){
            r = 1;
        }
        return r;
    }

    @Override
    public int getItemCount() {
        return galleryList.size();
    }

    class LoadingFooterHolder extends RecyclerView.ViewHolder{

        ProgressBar progressBar;

        LoadingFooterHolder(View view){
            super(view);

            progressBar = (ProgressBar) view.findViewById(R.id.progressBar_loading);

        }

    }

    class GalleryViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        ImageView imageView_gallery_folder;
        TextView textView_gallery_title;
        TextView textView_quantity;

        GalleryViewHolder(View view){
            super(view);

            imageView_gallery_folder = (ImageView) view.findViewById(R.id.imageView_gallery_folder);
            textView_gallery_title = (TextView) view.findViewById(R.id.textView_gallery_title);
            textView_quantity = (TextView) view.findViewById(R.id.textView_quantity);

            view.setOnClickListener(this);

        }

        @Override
        public void onClick(View v) {
            if(onItemClickListener !=null){
                // Passes the whole row view rather than a position, so the receiver reads the
                // gallery data off the child views' text and content descriptions.
                onItemClickListener.onItemClick(itemView);
            }
        }
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);

    }

}
