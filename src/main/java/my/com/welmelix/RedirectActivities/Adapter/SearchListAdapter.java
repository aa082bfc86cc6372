/*
 * Lists search results with three row kinds: a header showing the result count, a result row for
 * other maps, and a progress footer for a null entry. The header is an entry whose promotion_id is
 * "-1". Result rows load pic through Picasso and keep promotion_id and url as content descriptions
 * for the click handler, which receives the row view. Binding the last position while
 * loading_status is false sets the flag and calls ScrollMore on onSearchItemAction; the caller
 * resets it after the next page arrives.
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

public class SearchListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private ArrayList<HashMap<String, String>> searchList;
    private Context context;
    private SearchListAdapter.onSearchItemAction onSearchItemAction;
    /**
     * Public load guard shared with the caller; true means a page request is still outstanding.
     */
    public boolean loading_status = false;

    public SearchListAdapter(Context context, ArrayList<HashMap<String, String>> searchList )
    {
        this.searchList = searchList;
        this.context = context;
    }

    public void setOnSearchItemAction(SearchListAdapter.onSearchItemAction onSearchItemAction) {
        this.onSearchItemAction = onSearchItemAction;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        RecyclerView.ViewHolder viewHolder;
        View view;

        // Type 1 is a result, type 2 the header, and anything else, 0 for null, the loading
        // footer.
        if (viewType == 1) {
            view = LayoutInflater.from(context).inflate(R.layout.search_item, viewGroup, false);
            viewHolder = new SearchItemViewHolder(view);
        } else if(viewType == 2) {
            view = LayoutInflater.from(context).inflate(R.layout.show_result_header, viewGroup, false);
            viewHolder = new HeaderViewHolder(view);
        }else {
            view = LayoutInflater.from(context).inflate(R.layout.progress_bar_load, viewGroup, false);
            viewHolder = new LoadingFooterHolder(view);
        }

        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        final HashMap<String, String> data = searchList.get(position);
        if (holder instanceof SearchItemViewHolder) {
            SearchItemViewHolder searchHolder = (SearchItemViewHolder) holder;
            // The pic value is passed to Picasso as is and cropped to the preview's layout-param
            // size.
            Picasso.get().load(data.get("pic"))
                    .resize(searchHolder.imageView_pro_preview.getLayoutParams().width, searchHolder.imageView_pro_preview.getLayoutParams().height)
                    .centerCrop()
                    .into(searchHolder.imageView_pro_preview);

            // The promotion id and url ride on content descriptions so onItemClick can read them
            // from the row view.
            searchHolder.imageView_pro_preview.setContentDescription(data.get("promotion_id"));
            searchHolder.textView_title.setText(data.get("title"));
            searchHolder.textView_title.setContentDescription(data.get("url"));

        }else if(holder instanceof HeaderViewHolder) {
            // With a header, ten results and a trailing null footer, the list holds 12 entries, so
            // the text reads 12 - 1 - 1 = 10.
            HeaderViewHolder head = (HeaderViewHolder) holder;
            // Leaves out the header row and, while a page loads, the loading footer.
            head.textView_search_result.setText("Total result: " + (getItemCount() - 1 - (searchList.get(getItemCount() - 1) == null ? 1 : 0)));
        }

        // Once per page: ScrollMore runs only while loading_status is false, and the flag is set
        // first.
        if (position >= getItemCount() - 1 && !loading_status) {
            if (onSearchItemAction != null) {
                loading_status = true;
                onSearchItemAction.ScrollMore();

            }
        }

    }

    @Override
    public int getItemViewType(int position) {
        if (searchList.get(position) != null) {
            // Every non-null entry must carry promotion_id, since equals is called on it; the
            // value "-1" marks the header row.
            if(searchList.get(position).get("promotion_id").equals("-1")) {
                return 2;
            }
            return 1;
        }
        return 0;
    }

    @Override
    public int getItemCount() {
        return searchList.size();
    }

    class SearchItemViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        ImageView imageView_pro_preview;
        TextView textView_title;

        SearchItemViewHolder(View itemView) {
            super(itemView);

            imageView_pro_preview = itemView.findViewById(R.id.imageView_pro_preview);
            textView_title = itemView.findViewById(R.id.textView_title);

            itemView.setOnClickListener(SearchItemViewHolder.this);
        }

        @Override
        public void onClick(final View v) {
            if (onSearchItemAction != null) {
                onSearchItemAction.onItemClick(itemView);
            }
        }
    }

    /**
     * Header row holding only the result-count text.
     */
    class HeaderViewHolder extends RecyclerView.ViewHolder {
        TextView textView_search_result;

        HeaderViewHolder(View itemView) {
            super(itemView);

            textView_search_result = itemView.findViewById(R.id.textView_search_result);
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
     * Implemented by the caller: onItemClick gets the tapped row view, and ScrollMore asks for
     * more results.
     */
    public interface onSearchItemAction {
        void onItemClick(View v);
        void ScrollMore();
    }
}
