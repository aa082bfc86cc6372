/*
 * Shows search history in a RecyclerView, one row per map of strings, and shows a progress-bar
 * footer for each null entry. A history row shows the keyword, then the date and the search type,
 * each behind an icon glyph drawn in an icon typeface. When the last position is bound, the
 * adapter calls the owner's load-more listener once and sets the public loading_status flag. The
 * owner must set that flag back to false after new rows arrive, or no further load-more call is
 * made.
 */
package my.com.welmelix.RedirectActivities.Adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.RelativeSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.HashMap;

import my.com.welmelix.Helper.CustomTypefaceSpan;
import my.com.welmelix.Helper.FontManager;
import my.com.welmelix.R;

public class SearchRecordAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Owned by the caller and read on every bind, so the caller must notify the adapter after
     * changing it; a null element marks the loading footer.
     */
    private ArrayList<HashMap<String, String>> historyList;
    private Context context;
    private Typeface typefaceIco, typeface;
    /**
     * Set to true here just before the load-more callback fires, and only the owner sets it back,
     * so at most one request is pending at a time.
     */
    public boolean loading_status = false;

    public SearchRecordAdapter(Context context, ArrayList<HashMap<String, String>> historyList) {
        this.context = context;
        this.historyList = historyList;
        // Both fonts are loaded once per adapter: typeface for the date icon, typefaceIco for the
        // search-type icon.
        typeface = FontManager.getTypeface(this.context, "fontawesome-webfont.ttf");
        typefaceIco = FontManager.getTypeface(this.context, "icofont.ttf");
    }

    public interface OnSearchLoadMoreListener {
        void onRecordScrollMore();
    }

    public interface OnSearchRecordClick {
        void onSearchItemClick(View v, int position);
    }

    private OnSearchLoadMoreListener onLoadMoreListener;
    private OnSearchRecordClick onSearchRecordClick;

    public void setOnLoadMoreListener(OnSearchLoadMoreListener onLoadMoreListener) {
        this.onLoadMoreListener = onLoadMoreListener;
    }

    public void onSearchListClick(OnSearchRecordClick onSearchRecordClick) {
        this.onSearchRecordClick = onSearchRecordClick;
    }

    @Override
    public int getItemViewType(int position) {
        // Type 1 is a history row and 0 the footer; onCreateViewHolder picks the layout from this
        // value.
        if (historyList.get(position) != null) {
            return 1;
        }
        return 0;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == 1) {
            View view = LayoutInflater.from(this.context).inflate(R.layout.history_list_custom, parent, false);
            return new HistoryHolder(view);
        } else {
            View view = LayoutInflater.from(this.context).inflate(R.layout.progress_bar_load, parent, false);
            return new LoadingFooterHolder(view);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // For the footer obj is null, but it is read only inside the HistoryHolder branch below.
        HashMap<String, String> obj = historyList.get(position);
        if (holder instanceof HistoryHolder) {
            ((HistoryHolder) holder).textView_keyword.setText(obj.get("keywords"));

            SpannableString dateText = new SpannableString(context.getResources().getString(R.string.fa_time) + " " + obj.get("date_search"));
            CustomTypefaceSpan dateIconSpan = new CustomTypefaceSpan("", typeface);
            // The span runs from index 0 up to 1, so it covers only the first character, which
            // comes from the icon string; the space and the date keep the view's own font.
            dateText.setSpan(dateIconSpan, 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            ((HistoryHolder)holder).textView_date.setText(dateText);

            SpannableString typeText = new SpannableString(context.getResources().getString(R.string.fa_folder_search_ico) + " " + obj.get("search_type"));
            CustomTypefaceSpan typeIconSpan = new CustomTypefaceSpan("", typefaceIco);
            typeText.setSpan(typeIconSpan, 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            // Draws that same first character at 1.2 times the text size.
            typeText.setSpan(new RelativeSizeSpan(1.2f), 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            ((HistoryHolder)holder).textView_type.setText(typeText);

        }
        // Holds only when the last position is bound: with 10 entries, position 9 gives 9 >= 9 and
        // fires; rebinding that row while loading_status is true does not fire again.
        if (position >= getItemCount() - 1 && !loading_status && onLoadMoreListener != null) {
            loading_status = true;
            onLoadMoreListener.onRecordScrollMore();
        }
    }

    @Override
    public int getItemCount() {
        return historyList.size();
    }

    @Override
    public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
    }

    class HistoryHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView textView_keyword, textView_date, textView_type;

        HistoryHolder(@NonNull View itemView) {
            super(itemView);
            textView_keyword = itemView.findViewById(R.id.textView_keyword);
            textView_type = itemView.findViewById(R.id.textView_type);
            textView_date = itemView.findViewById(R.id.textView_search_date);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            if (onSearchRecordClick != null) {
                // getAdapterPosition can return RecyclerView.NO_POSITION if the row was removed or
                // the data changed before the next layout.
                onSearchRecordClick.onSearchItemClick(itemView, getAdapterPosition());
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
