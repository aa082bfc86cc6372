/*
 * Shows notices, each a string map with pic, link, title, date and push_id keys, in a RecyclerView
 * where a null entry becomes a progress-bar footer row. Each notice row shows either a
 * Picasso-loaded picture or an icon label whose glyph and colour depend on whether the notice has
 * a link. When the last position binds with loading_status false, the flag is set and
 * OnLoadMoreListener.ScrollMore runs; the caller clears the flag once its page has arrived. Taps
 * go to OnItemClickListener with the tapped row view.
 */
package my.com.welmelix.RedirectActivities.Adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableString;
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

import my.com.welmelix.Helper.CustomTypefaceSpan;
import my.com.welmelix.Helper.FontManager;
import my.com.welmelix.R;

public class NotificationListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private ArrayList<HashMap<String, String>> noticeList;
    private Context context;
    /**
     * Two icon fonts: typefaceFa draws the no-image label, and typefaceIco draws the clock mark
     * before the date.
     */
    private Typeface typefaceFa;
    private Typeface typefaceIco;
    private OnLoadMoreListener onLoadMoreListener;

    /**
     * Public so the caller can reset it after a load; it stays true until then, blocking further
     * requests.
     */
    public boolean loading_status = false;
    private OnItemClickListener onItemClickListener;

    public NotificationListAdapter(Context context, ArrayList<HashMap<String, String>> noticeList )
    {
        this.noticeList = noticeList;
        this.context = context;
        this.typefaceFa = FontManager.getTypeface(context, "fontawesome-webfont.ttf");
        this.typefaceIco = FontManager.getTypeface(context, "icofont.ttf");
    }

    public void setOnLoadMoreListener(OnLoadMoreListener onLoadMoreListener) {
        this.onLoadMoreListener = onLoadMoreListener;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup viewGroup, int viewType) {
        RecyclerView.ViewHolder viewHolder;
        View view;

        // Non-null notices are type 1; null entries fall through to the footer layout.
        if (viewType == 1) {
            view = LayoutInflater.from(context).inflate(R.layout.notification_item, viewGroup, false);
            viewHolder = new NoteViewHolder(view);
        } else {
            view = LayoutInflater.from(context).inflate(R.layout.progress_bar_load, viewGroup, false);
            viewHolder = new LoadingFooterHolder(view);
        }


        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final HashMap<String, String> data = noticeList.get(position);
        if (holder instanceof NoteViewHolder) {
            NoteViewHolder noteHolder = (NoteViewHolder) holder;

            // Both pic and link must be present in every notice map, because both are trimmed and
            // would throw on null.
            if(!data.get("pic").trim().isEmpty()) {
                Picasso.get().load(data.get("pic"))
                        .resize(noteHolder.imageView_preview.getLayoutParams().width, noteHolder.imageView_preview.getLayoutParams().height)
                        .centerCrop()
                        .into(noteHolder.imageView_preview);

                // Image and label visibility are set in both branches, so a recycled row never
                // shows both at once.
                noteHolder.imageView_preview.setVisibility(View.VISIBLE);
                noteHolder.textView_no_images.setVisibility(View.GONE);
            }else {
                noteHolder.imageView_preview.setVisibility(View.GONE);
                noteHolder.textView_no_images.setVisibility(View.VISIBLE);

                // With no picture, a notice without a link gets the notification icon on yellow,
                // and a notice with a link gets the link icon on blue.
                if(data.get("link").trim().isEmpty()) {
                    noteHolder.textView_no_images.setText(context.getResources().getString(R.string.fa_notification));
                    noteHolder.textView_no_images.setBackgroundColor(ContextCompat.getColor(context, R.color.mango_yellow));
                }else {
                    noteHolder.textView_no_images.setText(context.getResources().getString(R.string.fa_link));
                    noteHolder.textView_no_images.setBackgroundColor(ContextCompat.getColor(context, R.color.dark_blue));
                }
            }

            // The picture URL, link and push_id are kept as content descriptions so the click
            // listener can read them from the row view.
            noteHolder.imageView_preview.setContentDescription(data.get("pic"));
            noteHolder.textView_title.setText(data.get("title"));
            noteHolder.textView_title.setContentDescription(data.get("link"));

            // Prefixes the date with the clock icon string and a space. The span covers only
            // character 0, so only the first character of that string is drawn in the icon font.
            SpannableString string = new SpannableString(context.getResources().getString(R.string.fa_clock_ico) + " " + data.get("date"));
            string.setSpan(new CustomTypefaceSpan("", typefaceIco), 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            noteHolder.textView_time_string.setText(string);
            noteHolder.textView_time_string.setContentDescription(data.get("push_id"));
        }

        // Same once-per-page rule: the last position requests more only while loading_status is
        // false, and the flag is set before calling.
        if (position >= getItemCount() - 1 && !loading_status) {
            if (onLoadMoreListener != null) {
                loading_status = true;
                onLoadMoreListener.ScrollMore();
            }
        }

    }

    @Override
    public int getItemViewType(int position) {
        // A null entry marks the loading footer and gets type 0.
        if (noticeList.get(position) != null) {
            return 1;
        }
        return 0;
    }

    @Override
    public int getItemCount() {
        return noticeList.size();
    }

    /**
     * Holds a notice row's views; the label's icon font is set once when the holder is created.
     */
    class NoteViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        ImageView imageView_preview;
        TextView textView_title, textView_time_string, textView_no_images;

        NoteViewHolder(View itemView) {
            super(itemView);

            imageView_preview = itemView.findViewById(R.id.imageView_preview);
            textView_title = itemView.findViewById(R.id.textView_title);
            textView_time_string = itemView.findViewById(R.id.textView_time_string);
            textView_no_images = itemView.findViewById(R.id.textView_no_images);
            textView_no_images.setTypeface(NotificationListAdapter.this.typefaceFa);

            itemView.setOnClickListener(NoteViewHolder.this);
        }

        @Override
        public void onClick(final View v) {
            if (onItemClickListener != null) {
                onItemClickListener.onItemClick(itemView);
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
     * Called when the last row binds; the caller is expected to add the next page and clear
     * loading_status.
     */
    public interface OnLoadMoreListener {
        void ScrollMore();
    }

    /**
     * Receives the whole tapped row view, whose children carry the notice's values.
     */
    public interface OnItemClickListener {
        void onItemClick(View view);
    }

}
