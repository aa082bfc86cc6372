/*
 * Shows a list of prizes, each a map of string fields, in RecyclerView rows. It uses the same
 * footer and load-more scheme as the lucky list: null entries become footer rows, and binding the
 * last position calls the load-more listener once until loading_status is cleared from outside.
 * Each row shows the prize name, the total count under a fixed label, the remaining count and an
 * image. Only taps on the image reach the click listener.
 */
package my.com.welmelix.RedirectActivities.LuckyCampaign.LCAdapter;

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

/**
 * The type Prize list adapter.
 */
public class PrizeListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public static final String TAG_TOTAL_PRIZE = "total_prize";
    public static final String TAG_PRIZE_ID = "id";
    public static final String TAG_PRIZE_REMAINING = "remaining";
    public static final String TAG_PRIZE_IMAGE = "prize_image";
    public static final String TAG_PRIZE_TITLE = "name";
    /**
     * Set to true by bind when load-more fires; nothing in this class sets it back to false.
     */
    public boolean loading_status = false;
    /**
     * Held by reference from the constructor; a null entry marks a footer row.
     */
    private ArrayList<HashMap<String, String>> prizeList;
    private Context context;
    private OnLoadMoreListener onLoadMoreListener;
    private onSessionClick onSessionClick;

    /**
     * Sets on load more listener.
     *
     * @param onLoadMoreListener the on load more listener
     */
    public void setOnLoadMoreListener(OnLoadMoreListener onLoadMoreListener) {
        this.onLoadMoreListener = onLoadMoreListener;
    }

    /**
     * Sets on item click listener.
     *
     * @param onSessionClick the on session click
     */
    public void onSetItemClickListener(onSessionClick onSessionClick) {
        this.onSessionClick = onSessionClick;
    }

    /**
     * Instantiates a new Prize list adapter.
     *
     * @param context      the context
     * @param prizeOriList the prize ori list
     */
    public PrizeListAdapter(Context context, ArrayList<HashMap<String, String>> prizeOriList) {
        this.context = context;
        prizeList = prizeOriList;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder;
        View view;
        // getItemViewType returns 1 only for a non-null map; anything else inflates the progress
        // footer.
        if (viewType == 1) {
            view = LayoutInflater.from(context).inflate(R.layout.winner_list_custom, parent, false);
            viewHolder = new PrizeListHolder(view);
        } else {
            view = LayoutInflater.from(context).inflate(R.layout.progress_bar_load, parent, false);
            viewHolder = new LoadingFooterHolder(view);
        }
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {

        HashMap<String, String> eachPrizeItem = prizeList.get(position);

        if (holder instanceof PrizeListHolder) {

            PrizeListHolder prizeViewHolder = (PrizeListHolder) holder;

            // The name, the total count and the id fill the title, the count view and the title's
            // content description.
            prizeViewHolder.textView_prize_title.setText(eachPrizeItem.get(TAG_PRIZE_TITLE));
            prizeViewHolder.textView_prize_winner.setText(eachPrizeItem.get(TAG_TOTAL_PRIZE));

            prizeViewHolder.textView_prize_title.setContentDescription(eachPrizeItem.get(TAG_PRIZE_ID));
            prizeViewHolder.textView_prize_winner_title.setText("Total Prizes");

            // The remaining count is wrapped in fixed English text. For example, a value "3" shows
            // as Remaining prizes (3), and a missing key shows the text null.
            prizeViewHolder.textView_prize_date.setText("Remaining prizes (" + eachPrizeItem.get(TAG_PRIZE_REMAINING)  + ")");

            // A blank or missing URL skips loading and shows the placeholder, so a recycled view
            // does not keep another prize's image.
            if (eachPrizeItem.get(TAG_PRIZE_IMAGE) != null && !eachPrizeItem.get(TAG_PRIZE_IMAGE).trim().isEmpty()) {
                // resize reads the layout params, so the image view needs a fixed pixel size in
                // the layout; match_parent or wrap_content would give negative values here.
                Picasso.get().load(eachPrizeItem.get(TAG_PRIZE_IMAGE))
                        .resize(prizeViewHolder.imageView_prize_preview.getLayoutParams().width, prizeViewHolder.imageView_prize_preview.getLayoutParams().height).centerInside()
                        .into(prizeViewHolder.imageView_prize_preview);

                // The URL becomes the content description only in this loading branch.
                prizeViewHolder.imageView_prize_preview.setContentDescription(eachPrizeItem.get(TAG_PRIZE_IMAGE));
            } else {
                // Cancelling keeps an earlier pending load on this recycled view from later
                // overwriting the placeholder.
                Picasso.get().cancelRequest(prizeViewHolder.imageView_prize_preview);
                prizeViewHolder.imageView_prize_preview.setImageResource(R.drawable.image_placeholder);
            }
        }

        // With n entries this fires on binding position n-1, and only once while loading_status
        // stays true.
        if (position >= getItemCount() - 1 &&
                !loading_status && onLoadMoreListener != null) {
            //loading status
            loading_status = true;
            onLoadMoreListener.ScrollMore();
        }
    }

    @Override
    public int getItemViewType(int position) {
        // A null entry gives type 0, which is the footer row.
        if (prizeList.get(position) != null) {
            return 1;
        } else {
            return 0;
        }
    }

    @Override
    public int getItemCount() {
        return prizeList.size();
    }

    /**
     * The interface On load more listener.
     */
    public interface OnLoadMoreListener {
        /**
         * Scroll more.
         */
        void ScrollMore();
    }

    /**
     * The interface On session click.
     */
    public interface onSessionClick {
        /**
         * On item click.
         *
         * @param view     the view
         * @param position the position
         */
        void onItemClick(View view, int position);
    }

    /**
     * The type Prize list holder.
     */
    class PrizeListHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        ImageView imageView_prize_preview;
        TextView textView_prize_winner, textView_prize_title, textView_prize_winner_title, textView_prize_date;

        /**
         * Instantiates a new Prize list holder.
         *
         * @param itemView the item view
         */
        PrizeListHolder(View itemView) {
            super(itemView);
            imageView_prize_preview = itemView.findViewById(R.id.imageView_prize_preview);
            textView_prize_title = itemView.findViewById(R.id.textView_prize_title);
            textView_prize_winner_title = itemView.findViewById(R.id.textView_prize_winner_title);
            textView_prize_winner = itemView.findViewById(R.id.textView_prize_winner);
            textView_prize_date = itemView.findViewById(R.id.textView_prize_date);
            // This sets the count text to 16sp in code, replacing whatever size the layout sets.
            textView_prize_winner.setTextSize(16f);


            // Only the image listens for clicks, not the whole row.
            imageView_prize_preview.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // Passes the row view rather than the image, along with the adapter position, which
            // can be NO_POSITION while the row is being removed.
            if (v == imageView_prize_preview && onSessionClick != null)
                onSessionClick.onItemClick(itemView, getAdapterPosition());
        }
    }

    /**
     * The type Loading footer holder.
     */
    class LoadingFooterHolder extends RecyclerView.ViewHolder {
        /**
         * The Progress bar.
         */
        ProgressBar progressBar;

        /**
         * Instantiates a new Loading footer holder.
         *
         * @param itemView the item view
         */
        LoadingFooterHolder(View itemView) {
            super(itemView);
            progressBar = itemView.findViewById(R.id.progressBar_loading);
        }

    }
}
