/*
 * Lists videos in a RecyclerView, each row showing a title, a clock glyph with the posting date,
 * and a YouTube preview image, with a progress-bar footer for each null entry. The preview's
 * address is built from the video id taken from the youtube_url value, and a placeholder drawable
 * is shown if loading fails. The click callback gets only the row view, so the id, category,
 * description and url are stored on the row's views. Binding the last position calls ScrollMore
 * once and sets loading_status, which the owner must clear before another call can happen.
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

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.HashMap;

import my.com.welmelix.Helper.CustomTypefaceSpan;
import my.com.welmelix.Helper.FontManager;
import my.com.welmelix.R;

public class VideoListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private ArrayList<HashMap<String, String>> videoList;
    private Context context;
    private Typeface typefaceICO;
    private onVideoListClick onVideoListClick;
    /**
     * Keys into each row map; the data source must use these exact names.
     */
    public final static String TAG_VIDEO_ID = "id";
    public final static String TAG_VIDEO_TITLE = "title";
    public final static String TAG_VIDEO_POSTING_DATE = "date";
    public final static String TAG_VIDEO_DESC = "desc";
    public final static String TAG_VIDEO_URL = "youtube_url";
    public final static String TAG_VIDEO_CAT = "category";
    /**
     * Set true just before ScrollMore is called; only the owner clears it, so rebinding the last
     * row makes no duplicate request.
     */
    public boolean loading_status = false;

    public VideoListAdapter(Context context, ArrayList<HashMap<String, String>> videoList) {
        this.videoList = videoList;
        this.context = context;
        typefaceICO = FontManager.getTypeface(this.context, "icofont.ttf");
    }

    public void setOnVideoListClick(onVideoListClick onVideoListClick) {
        this.onVideoListClick = onVideoListClick;
    }

    public interface onVideoListClick {
        void onVideoItemClick(View v);
        void ScrollMore();
    }

    @Override
    public int getItemViewType(int position) {
        // A null entry gets view type 0, the footer, and any other entry gets type 1, a video row.
        if (videoList.get(position) != null) {
            return 1;
        }
        return 0;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == 1) {
            View view = LayoutInflater.from(context).inflate(R.layout.video_list_custom, parent, false);
            return new VideoListHolder(view);
        } else {
            View view = LayoutInflater.from(context).inflate(R.layout.progress_bar_load, parent, false);
            return new LoadingFooterHolder(view);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // For the footer this is null, but it is read only inside the VideoListHolder branch.
        HashMap<String, String> obj = videoList.get(position);
        // Category and id go on the title view and the description on the date view, as content
        // description and tag, so the click listener can read them from the row.
        if (holder instanceof VideoListHolder) {
            ((VideoListHolder) holder).textView_video_title.setText(obj.get(TAG_VIDEO_TITLE));
            ((VideoListHolder) holder).textView_video_title.setContentDescription(obj.get(TAG_VIDEO_CAT));
            ((VideoListHolder) holder).textView_video_title.setTag(obj.get(TAG_VIDEO_ID));

            SpannableString t = new SpannableString(context.getResources().getString(R.string.fa_clock_ico) + " " + obj.get(TAG_VIDEO_POSTING_DATE));
            CustomTypefaceSpan icoType = new CustomTypefaceSpan("", typefaceICO);
            // The span runs from index 0 up to 1, covering only the first character, which comes
            // from the clock icon string; the space and the date keep the view's font.
            t.setSpan(icoType, 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            ((VideoListHolder) holder).textView_video_date.setText(t);
            ((VideoListHolder) holder).textView_video_date.setContentDescription(obj.get(TAG_VIDEO_DESC));

            String video_id = obj.get(TAG_VIDEO_URL).substring(obj.get(TAG_VIDEO_URL).indexOf("v=") + 2);
            // Builds the preview URL on img.youtube.com from that id; error() shows the
            // placeholder when the download or decode fails.
            Picasso.get().load("https://img.youtube.com/vi/" + video_id + "/0.jpg")
                            .error(R.drawable.image_placeholder)
                            .into(((VideoListHolder) holder).imageView_video_preview);
            ((VideoListHolder) holder).imageView_video_preview.setContentDescription(obj.get(TAG_VIDEO_URL));
        }

        // Holds only at the last position, for example 11 >= 11 with 12 entries, and fires once
        // until loading_status is reset.
        if (position >= getItemCount() - 1 && !loading_status && onVideoListClick != null) {
            loading_status = true;
            onVideoListClick.ScrollMore();
        }
    }

    @Override
    public int getItemCount() {
        return videoList.size();
    }

    class VideoListHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        TextView textView_video_title, textView_video_date;
        ImageView  imageView_video_preview;

        VideoListHolder(@NonNull View itemView) {
            super(itemView);
            imageView_video_preview = itemView.findViewById(R.id.imageView_video_preview);
            textView_video_title = itemView.findViewById(R.id.textView_video_title);
            textView_video_date = itemView.findViewById(R.id.textView_video_date);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            if (onVideoListClick != null) {
               // Passes the row view, not a position; the video data is in the tags and content
               // descriptions of the row's views.
               onVideoListClick.onVideoItemClick(itemView);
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
