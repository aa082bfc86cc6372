/*
 * Binds news entries, each a string map keyed by the TAG_ constants, into a RecyclerView, where a
 * null entry becomes a progress-bar row. getItemViewType picks type 1 for a map and 0 for null,
 * onCreateViewHolder inflates the matching layout, and onBindViewHolder fills the news row.
 * Binding the last position while loading_status is false sets that flag and calls ScrollMore on
 * the registered onNewsListAction. The caller must set loading_status back to false before another
 * page can be requested. Row taps go to the same listener, which receives the whole row view.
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
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.HashMap;

import my.com.welmelix.Helper.FontManager;
import my.com.welmelix.R;

public class LatestNewsListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private ArrayList<HashMap<String, String>> newsList;
    private Context context;
    private onNewsListAction onNewsListAction;
    /**
     * Icon font loaded once in the constructor and set on each row's no-image label.
     */
    private Typeface typefaceIco;
    /**
     * Public so the caller can clear it after a page arrives; while it is true, reaching the end
     * requests nothing.
     */
    public boolean loading_status = false;

    /**
     * Keys each news map must hold. A missing thumbnail or date key makes trim or substring throw
     * on null.
     */
    public static final String TAG_NEWS_ID = "id";
    public static final String TAG_NEWS_TITLE = "title";
    public static final String TAG_NEWS_DATE = "date";
    public static final String TAG_NEWS_PICTURE = "picture";
    public static final String TAG_NEWS_THUMBNAIL = "thumbnail";
    public static final String TAG_NEWS_DESC  = "desc";
    public static final String TAG_NEWS_URL = "url";

    public LatestNewsListAdapter(Context context, ArrayList<HashMap<String, String>> newsList )
    {
        this.newsList = newsList;
        this.context = context;
        this.typefaceIco = FontManager.getTypeface(context, "icofont.ttf");
    }

    /**
     * The listener may stay null; then neither taps nor end-of-list loads are reported.
     */
    public void setOnNewsListAction(my.com.welmelix.RedirectActivities.Adapter.LatestNewsListAdapter.onNewsListAction onNewsListAction) {
        this.onNewsListAction = onNewsListAction;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup viewGroup, int viewType) {
        RecyclerView.ViewHolder viewHolder;
        View view;

        // Type 1 is a non-null news map; any other type, here 0 for null entries, gets the
        // progress-bar footer layout.
        if (viewType == 1) {
            view = LayoutInflater.from(context).inflate(R.layout.native_news_custom, viewGroup, false);
            viewHolder = new NewsViewHolder(view);
        } else {
            view = LayoutInflater.from(context).inflate(R.layout.progress_bar_load, viewGroup, false);
            viewHolder = new LoadingFooterHolder(view);
        }


        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        // For the footer row data is null, which is harmless because only the NewsViewHolder
        // branch reads it.
        final HashMap<String, String> data = newsList.get(position);
        if (holder instanceof NewsViewHolder) {
            final NewsViewHolder nvHolder = (NewsViewHolder) holder;

            // A blank or whitespace-only thumbnail goes to the no-image branch. Otherwise Picasso
            // loads it, center-cropped to the image view's layout-param width and height.
            if(!data.get(TAG_NEWS_THUMBNAIL).trim().isEmpty())
            {
                nvHolder.font_no_image.setVisibility(View.GONE);
                Picasso.get().load(data.get(TAG_NEWS_THUMBNAIL))
                        .resize(nvHolder.imageView_news_preview.getLayoutParams().width, nvHolder.imageView_news_preview.getLayoutParams().height)
                        .centerCrop()
                        .into(nvHolder.imageView_news_preview, new Callback() {
                            @Override
                            public void onSuccess() {

                            }

                            @Override
                            public void onError(Exception e) {
                                // On a failed load the icon label is shown again over the image
                                // area.
                                nvHolder.font_no_image.setVisibility(View.VISIBLE);
                            }
                        });
            }else {
                // A recycled row drops the picture, and any load still on its way, of its last item.
                Picasso.get().cancelRequest(nvHolder.imageView_news_preview);
                nvHolder.imageView_news_preview.setImageDrawable(null);
                nvHolder.font_no_image.setVisibility(View.VISIBLE);
            }

            // Drops the last eight characters of the date and splits the rest on spaces. The date
            // must be long enough and leave at least three words, or substring or the [2] index
            // throws. The first three words are shown on separate lines.
            String time_string_plain = (data.get(TAG_NEWS_DATE)).substring(0, data.get(TAG_NEWS_DATE).length() - 8);
            String time_string[] = time_string_plain.split(" ");
            SpannableString ss = new SpannableString(time_string[0]+"\n"+time_string[1]+"\n"+time_string[2]);
            // Enlarges characters 0 to 2 of the joined text by 1.7 times, which lies within the
            // first line when the first word has at least three characters.
            ss.setSpan(new RelativeSizeSpan(1.7f), 0, 3, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE); // set size
            nvHolder.textView_news_date.setText(ss);
            nvHolder.textView_news_title.setText(data.get(TAG_NEWS_TITLE));
            nvHolder.textView_description.setText(data.get(TAG_NEWS_DESC));
            // The raw date, picture, id and url are kept as content descriptions and a tag, so a
            // click handler given the row view can read them back from these children.
            nvHolder.textView_news_date.setContentDescription(data.get(TAG_NEWS_DATE));
            nvHolder.textView_news_title.setContentDescription(data.get(TAG_NEWS_PICTURE));
            nvHolder.textView_description.setContentDescription((data.get(TAG_NEWS_ID)));
            nvHolder.textView_description.setTag((data.get(TAG_NEWS_URL)));
        }

        // Fires once per page: the last bound position calls ScrollMore only while loading_status
        // is false, and the flag is set first, so rebinding the last row does not call again.
        if (position >= getItemCount() - 1 && !loading_status) {
            if (onNewsListAction != null) {
                loading_status = true;
                onNewsListAction.ScrollMore();

            }
        }

    }

    @Override
    public int getItemViewType(int position) {
        // A null entry is the loading row and gets type 0.
        if (newsList.get(position) != null) {
            return 1;
        }
        return 0;
    }

    @Override
    public int getItemCount() {
        return newsList.size();
    }

    /**
     * Holds a news row's views; a tap anywhere on the row reports the row view, not a position.
     */
    class NewsViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        ImageView imageView_news_preview;
        TextView textView_news_date, textView_news_title, textView_description, font_no_image;

        NewsViewHolder(View itemView) {
            super(itemView);

            imageView_news_preview = itemView.findViewById(R.id.imageView_news_preview);
            textView_news_date = itemView.findViewById(R.id.textView_news_date);
            textView_news_title = itemView.findViewById(R.id.textView_news_title);
            textView_description = itemView.findViewById(R.id.textView_description);
            font_no_image = itemView.findViewById(R.id.font_no_image);
            // The icon font is set once here, since the holder is reused for many rows.
            font_no_image.setTypeface(typefaceIco);

            itemView.setOnClickListener(NewsViewHolder.this);
        }

        @Override
        public void onClick(final View v) {
            if (onNewsListAction != null) {
                onNewsListAction.onItemClick(itemView);
            }
        }
    }

    /**
     * Shows only a progress bar; nothing is bound to it.
     */
    class LoadingFooterHolder extends RecyclerView.ViewHolder {
        ProgressBar progressBar;

        LoadingFooterHolder(View itemView) {
            super(itemView);
            progressBar = itemView.findViewById(R.id.progressBar_loading);
        }
    }



    /**
     * Implemented by the caller: onItemClick gets the tapped row view, and ScrollMore asks for the
     * next page.
     */
    public interface onNewsListAction {
        void onItemClick(View v);
        void ScrollMore();
    }

}
