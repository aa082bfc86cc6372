/*
 * Binds a list of prize-won records, each a map of string fields, into RecyclerView rows, and
 * shows null entries as a loading-footer row. getItemViewType returns 1 for a non-null map and 0
 * for null, onCreateViewHolder inflates the layout for that type, and onBindViewHolder fills the
 * row views from the map. Binding the last position calls the load-more listener and sets the
 * public loading_status flag; this class never clears the flag, so another load fires only after
 * outside code resets it. The list is held by reference, so the caller's changes show up once the
 * adapter is notified.
 */
package my.com.welmelix.RedirectActivities.LuckyCampaign.LCAdapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.HashMap;

import my.com.welmelix.R;

/**
 * The type Lucky list adapter.
 */
public class LuckyListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * These keys look up each field in a row's map; a key missing from the map reads as null.
     */
    public static final String TAG_LUCKIEST_ID = "id";
    public static final String TAG_LUCKIEST_PRIZE_IMAGE = "prize_image";
    public static final String TAG_LUCKIEST_PRIZE_TITLE = "prize_title";
    public static final String TAG_LUCKIEST_WON_DATE = "lucky_moment_date";
    public static final String TAG_LUCKIEST_REDEEM_STATUS = "redeem_status";
    public static final String TAG_LUCKIEST_REDEEM_DATE = "date_redeem";
    public static final String TAG_LUCKIEST_CAM_TITLE = "campaign_name";
    public static final String TAG_LUCKIEST_USER_NAME = "user_name";
    public static final String TAG_LUCKIEST_USER_EMAIL = "user_email";
    public static final String TAG_LUCKIEST_USER_PHONE = "user_phone";
    public static final String TAG_LUCKIEST_USER_REDEEM_METHOD = "user_redeem_method";
    public static final String TAG_LUCKIEST_USER_ADDRESS = "user_address";
    public static final String TAG_DELIVERY_OPTIONS = "delivery_options";
    /**
     * Set to true when the last row is bound and load-more fires. While it is true no further
     * load-more call is made.
     */
    public boolean loading_status = false;
    /**
     * Shared with the caller, not copied; a null entry stands for the loading footer row.
     */
    private ArrayList<HashMap<String, String>> prizeWonList;
    private Context context;
    private onLuckyItemClick onLuckyItemClick;
    private OnLoadMoreListener onLoadMoreListener;

    /**
     * Instantiates a new Lucky list adapter.
     *
     * @param context         the context
     * @param prizeWonListOri the prize won list ori
     */
    public LuckyListAdapter(Context context, ArrayList<HashMap<String, String>> prizeWonListOri) {
        this.context = context;
        prizeWonList = prizeWonListOri;
    }

    /**
     * Sets on item click listener.
     *
     * @param mItemClick the m item click
     */
    public void onSetItemClickListener(onLuckyItemClick mItemClick) {
        this.onLuckyItemClick = mItemClick;
    }

    /**
     * Sets on load more listener.
     *
     * @param onLoadMoreListener the on load more listener
     */
    public void setOnLoadMoreListener(OnLoadMoreListener onLoadMoreListener) {
        this.onLoadMoreListener = onLoadMoreListener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder;
        View view;
        // Type 1 comes from getItemViewType for a non-null map; any other type gets the progress
        // footer.
        if (viewType == 1) {
            view = LayoutInflater.from(context).inflate(R.layout.lucky_moment_custom, parent, false);
            viewHolder = new LuckyListHolder(view);
        } else {
            view = LayoutInflater.from(context).inflate(R.layout.progress_bar_load, parent, false);
            viewHolder = new LoadingFooterHolder(view);
        }
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {

        // This is read before the holder check, so for a footer row it is null and is only used
        // inside the LuckyListHolder branch.
        HashMap<String, String> eachPrizeItem = prizeWonList.get(position);

        if (holder instanceof LuckyListHolder) {

            final LuckyListHolder luckyViewHolder = (LuckyListHolder) holder;

            // The image value is also used as the view's content description.
            luckyViewHolder.imageView_prize_pic.setContentDescription(eachPrizeItem.get(TAG_LUCKIEST_PRIZE_IMAGE));
            // Resizing uses the layout params width and height, so the image view needs fixed
            // pixel sizes in the layout; match_parent or wrap_content gives negative values here.
            // A blank image value, which Picasso rejects, shows the placeholder instead.
            if (eachPrizeItem.get(TAG_LUCKIEST_PRIZE_IMAGE).trim().isEmpty()) {
                // Cancelling stops a pending load from an earlier bind of this recycled view from
                // later replacing the placeholder.
                Picasso.get().cancelRequest(luckyViewHolder.imageView_prize_pic);
                luckyViewHolder.imageView_prize_pic.setImageResource(R.drawable.image_placeholder);
            } else {
                Picasso.get().load(eachPrizeItem.get(TAG_LUCKIEST_PRIZE_IMAGE))
                        .resize(luckyViewHolder.imageView_prize_pic.getLayoutParams().width, luckyViewHolder.imageView_prize_pic.getLayoutParams().height).centerInside()
                        .into(luckyViewHolder.imageView_prize_pic);
            }
            // The delivery options string is carried on the image view's tag, where code that
            // reads the row view can pick it up.
            luckyViewHolder.imageView_prize_pic.setTag(eachPrizeItem.get(TAG_DELIVERY_OPTIONS));

            luckyViewHolder.textView_prize_string.setText(eachPrizeItem.get(TAG_LUCKIEST_PRIZE_TITLE));
            // The record id is kept in the title's content description rather than in shown text.
            luckyViewHolder.textView_prize_string.setContentDescription(eachPrizeItem.get(TAG_LUCKIEST_ID));

            // Redeem status "1" shows completed on green, "2" pending on blue, "0" details
            // incomplete on yellow with grey text, and any other value delivery request sent on
            // green.
            switch (eachPrizeItem.get(TAG_LUCKIEST_REDEEM_STATUS)) {
                case "1":
                    luckyViewHolder.textView_redeem_status.setBackgroundColor(ContextCompat.getColor(context, R.color.green_49A669));
                    luckyViewHolder.textView_redeem_status.setTextColor(ContextCompat.getColor(context, android.R.color.white));
                    luckyViewHolder.textView_redeem_status.setText(context.getResources().getString(R.string.completed_redeem_state));
                    break;
                case "2":
                    luckyViewHolder.textView_redeem_status.setBackgroundColor(ContextCompat.getColor(context, R.color.blue_007bff));
                    luckyViewHolder.textView_redeem_status.setTextColor(ContextCompat.getColor(context, android.R.color.white));
                    luckyViewHolder.textView_redeem_status.setText(context.getResources().getString(R.string.pending_redeem_state));
                    break;
                case "0":
                    luckyViewHolder.textView_redeem_status.setBackgroundColor(ContextCompat.getColor(context, R.color.yellow_ffe205));
                    luckyViewHolder.textView_redeem_status.setTextColor(ContextCompat.getColor(context, R.color.grey_414040));
                    luckyViewHolder.textView_redeem_status.setText(context.getResources().getString(R.string.details_incomplete_state));
                    break;
                default:
                    luckyViewHolder.textView_redeem_status.setBackgroundColor(ContextCompat.getColor(context, R.color.green_49A669));
                    luckyViewHolder.textView_redeem_status.setTextColor(ContextCompat.getColor(context, android.R.color.white));
                    luckyViewHolder.textView_redeem_status.setText(context.getResources().getString(R.string.delivery_request_sent_state));
                    break;
            }
            luckyViewHolder.textView_redeem_status.setContentDescription(eachPrizeItem.get(TAG_LUCKIEST_REDEEM_STATUS));

            // Each localized format string takes the raw field value as its argument.
            luckyViewHolder.textView_lucky_moment.setText(String.format(context.getResources().getString(R.string.lucky_moment_with_value), eachPrizeItem.get(TAG_LUCKIEST_WON_DATE)));
            luckyViewHolder.textView_redeem_date.setText(String.format(context.getResources().getString(R.string.redeem_date_with_value), eachPrizeItem.get(TAG_LUCKIEST_REDEEM_DATE)));
            luckyViewHolder.textView_campaign_name.setText(String.format(context.getResources().getString(R.string.campaign_title_with_value), eachPrizeItem.get(TAG_LUCKIEST_CAM_TITLE)));

            //Get person identity details
            luckyViewHolder.textView_lucky_moment.setContentDescription(eachPrizeItem.get(TAG_LUCKIEST_USER_NAME));
            // The email goes on the tag and the name on the content description, so one view
            // carries two hidden fields; phone and address are paired the same way on the campaign
            // view.
            luckyViewHolder.textView_lucky_moment.setTag(eachPrizeItem.get(TAG_LUCKIEST_USER_EMAIL));
            luckyViewHolder.textView_redeem_date.setContentDescription(eachPrizeItem.get(TAG_LUCKIEST_USER_REDEEM_METHOD));
            luckyViewHolder.textView_campaign_name.setContentDescription(eachPrizeItem.get(TAG_LUCKIEST_USER_PHONE));
            luckyViewHolder.textView_campaign_name.setTag(eachPrizeItem.get(TAG_LUCKIEST_USER_ADDRESS));
        }

        // This fires when the last position is bound. For example, with 10 entries, binding
        // position 9 triggers it. The flag and listener checks keep it to one call per load.
        if (position >= getItemCount() - 1 &&
                !loading_status && onLoadMoreListener != null) {
            //loading status
            loading_status = true;
            onLoadMoreListener.ScrollMore();
        }
    }

    @Override
    public int getItemViewType(int position) {
        // A null entry yields type 0, which is the footer row.
        if (prizeWonList.get(position) != null) {
            return 1;
        } else {
            return 0;
        }
    }

    @Override
    public int getItemCount() {
        return prizeWonList.size();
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
     * The interface On lucky item click.
     */
    public interface onLuckyItemClick {
        /**
         * On item click.
         *
         * @param view     the view
         * @param position the position
         */
        void onItemClick(View view, int position);
    }

    /**
     * Looks up the row's views once per holder and listens for taps on the whole row.
     */
    class LuckyListHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        ImageView imageView_prize_pic;
        TextView textView_prize_string, textView_redeem_status, textView_lucky_moment, textView_redeem_date, textView_campaign_name;

        LuckyListHolder(View itemView) {
            super(itemView);
            imageView_prize_pic = itemView.findViewById(R.id.imageView_prize_pic);
            textView_prize_string = itemView.findViewById(R.id.textView_prize_string);
            textView_redeem_status = itemView.findViewById(R.id.textView_redeem_status);
            textView_lucky_moment = itemView.findViewById(R.id.textView_lucky_moment);
            textView_redeem_date = itemView.findViewById(R.id.textView_redeem_date);
            textView_campaign_name = itemView.findViewById(R.id.textView_campaign_name);

            this.itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // getAdapterPosition can be RecyclerView.NO_POSITION (-1) while the row is being
            // removed, and it is passed on unchanged.
            if (onLuckyItemClick != null)
                onLuckyItemClick.onItemClick(itemView, getAdapterPosition());
        }
    }

    /**
     * Holds only the progress bar for null entries and binds no data.
     */
    class LoadingFooterHolder extends RecyclerView.ViewHolder {
        ProgressBar progressBar;

        LoadingFooterHolder(View itemView) {
            super(itemView);
            progressBar = itemView.findViewById(R.id.progressBar_loading);
        }

    }
}
