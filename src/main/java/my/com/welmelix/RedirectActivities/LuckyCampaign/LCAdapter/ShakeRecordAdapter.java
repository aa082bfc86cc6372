package my.com.welmelix.RedirectActivities.LuckyCampaign.LCAdapter;

import android.content.Context;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableString;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.HashMap;

import my.com.welmelix.Helper.CustomTypefaceSpan;
import my.com.welmelix.Helper.FontManager;
import my.com.welmelix.R;

/**
 * The type Shake record adapter.
 */
public class ShakeRecordAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * shake_results "0" means no prize and any other value means a win; a missing value throws
     * NullPointerException on equals.
     */
    public static final String TAG_SHAKE_RESULTS = "shake_results";
    public static final String TAG_SHAKE_DATE = "date";
    /**
     * Blocks repeat load-more calls until the caller resets it.
     */
    public boolean loading_status = false;
    private ArrayList<HashMap<String, String>> shakeList;
    private Context context;
    private OnLoadMoreListener onLoadMoreListener;
    private onSessionClick onSessionClick;
    private Typeface typeface;

    /**
     * Instantiates a new Shake record adapter.
     *
     * @param context      the context
     * @param shakeOriList the shake ori list
     */
    public ShakeRecordAdapter(Context context, ArrayList<HashMap<String, String>> shakeOriList) {
        this.context = context;
        shakeList = shakeOriList;
        // Icon font used only for the clock glyph at the start of each date line.
        typeface = FontManager.getTypeface(context, "icofont.ttf");
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder;
        View view;
        if (viewType == 1) {
            view = LayoutInflater.from(context).inflate(R.layout.shake_record_custom, parent, false);
            viewHolder = new ShakeListHolder(view);
        } else {
            view = LayoutInflater.from(context).inflate(R.layout.progress_bar_load, parent, false);
            viewHolder = new LoadingFooterHolder(view);
        }
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {

        HashMap<String, String> eachShakeRecordItem = shakeList.get(position);

        if (holder instanceof ShakeListHolder) {

            ShakeListHolder shakeViewHolder = (ShakeListHolder) holder;

            // The key must be present; a null value throws NullPointerException.
            if (eachShakeRecordItem.get(TAG_SHAKE_RESULTS).equals("0")) {
                shakeViewHolder.textView_shake_result.setText(context.getResources().getString(R.string.no_prize_result));
                shakeViewHolder.textView_shake_result.setTextColor(ContextCompat.getColor(context, R.color.grey_mixed_blue));
            } else {
                shakeViewHolder.textView_shake_result.setText(context.getResources().getString(R.string.win_prize_result));
                shakeViewHolder.textView_shake_result.setTextColor(ContextCompat.getColor(context, R.color.orange_red));
            }

            // Icon glyph, space, then the date. A missing date shows as "null".
            Spannable wordString = new SpannableString(context.getResources().getString(R.string.fa_clock_ico) + " " + eachShakeRecordItem.get(TAG_SHAKE_DATE));
            // Only index 0 to 1 gets the icon font, which assumes the fa_clock_ico string is a
            // single char; a glyph outside the BMP would be split.
            wordString.setSpan(new CustomTypefaceSpan("", typeface), 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            shakeViewHolder.textView_full_time.setText(wordString);

        }

        // Triggers ScrollMore once when the last position binds, until loading_status is reset.
        if (position >= getItemCount() - 1 &&
                !loading_status && onLoadMoreListener != null) {
            //loading status
            loading_status = true;
            onLoadMoreListener.ScrollMore();

        }
    }

    @Override
    public int getItemViewType(int position) {
        // A null entry marks the loading footer row.
        if (shakeList.get(position) != null) {
            return 1;
        } else {
            return 0;
        }
    }

    @Override
    public int getItemCount() {
        return shakeList.size();
    }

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
     * The type Shake list holder.
     */
    class ShakeListHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        TextView textView_shake_result, textView_full_time;

        /**
         * Instantiates a new Shake list holder.
         *
         * @param itemView the item view
         */
        ShakeListHolder(View itemView) {
            super(itemView);
            textView_shake_result = itemView.findViewById(R.id.textView_shake_result);
            textView_full_time = itemView.findViewById(R.id.textView_full_time);
            itemView.setOnClickListener(this);

        }

        /**
         * A tap on the row goes to the item click listener, when one is set.
         */
        @Override
        public void onClick(View v) {
            if (onSessionClick != null)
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
