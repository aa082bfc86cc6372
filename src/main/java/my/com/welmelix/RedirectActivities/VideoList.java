/*
 * Shows the merchant's videos a page at a time. pageUrl builds each page's address, onReadRow
 * turns each JSON object into a row keyed by the VideoListAdapter tags, and onCreateAdapter wraps
 * the rows in a VideoListAdapter that reports taps back here. A tapped video's fields are read
 * back from the views the adapter filled and sent to VideoDetails.
 */
package my.com.welmelix.RedirectActivities;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.HashMap;

import my.com.welmelix.R;
import my.com.welmelix.RedirectActivities.Adapter.VideoListAdapter;
import my.com.welmelix.UniversalVariable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The merchant's videos, paged from /videos/{page}. A video opens VideoDetails.
 */
public class VideoList extends NativePagedList implements VideoListAdapter.onVideoListClick {

    /**
     * Set in onCreateAdapter. onLoadingDone dereferences it, so the adapter must exist before
     * loading ends.
     */
    private VideoListAdapter videoAdapter;

    /**
     * page_mode 0 hides the back action; a nonzero value shows it.
     */
    private int page_mode = 0;
    private String video_title = "";

    @Override
    String pageUrl(int page) {
        // Example: page 3 gives ".../merchant/" + company_id + "/videos/3".
        return "https://www.shop-api.example/customer/native_api/v2/merchant/" + UniversalVariable.company_id + "/videos/" + page;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // A tab sends only the title: page mode 0 hides the back action.
        if (getArguments() != null) {
            page_mode = getArguments().getInt(IntentFragActivity.INTENT_VIDEO_PAGE_MODE);
            // No default is given here, so a missing title leaves video_title null rather than "".
            video_title = getArguments().getString(IntentFragActivity.INTENT_VIDEO_TITLE);
        }
        return onCreateListView(container, R.string.fa_image_out_ico, R.string.no_videos_text,
                titleOr(video_title, R.string.videos_title), page_mode != 0);
    }

    @Override
    RecyclerView.Adapter<?> onCreateAdapter(ArrayList<HashMap<String, String>> rows) {
        videoAdapter = new VideoListAdapter(context, rows);
        videoAdapter.setOnVideoListClick(this);
        return videoAdapter;
    }

    @Override
    void onLoadingDone() {
        // Lets the adapter leave its loading state once a page has been handled.
        videoAdapter.loading_status = false;
    }

    @Override
    HashMap<String, String> onReadRow(JSONObject object) throws JSONException {
        return rowOf(object, VideoListAdapter.TAG_VIDEO_ID, VideoListAdapter.TAG_VIDEO_TITLE,
                VideoListAdapter.TAG_VIDEO_POSTING_DATE, VideoListAdapter.TAG_VIDEO_DESC,
                VideoListAdapter.TAG_VIDEO_URL, VideoListAdapter.TAG_VIDEO_CAT);
    }

    @Override
    public void onVideoItemClick(View v) {
        // The row's views carry the video's fields. The title tag holds the id, the title content
        // description holds the category, the date content description holds the description, and
        // the preview's content description holds the URL. Each must be set, since toString is
        // called on it directly.
        TextView textView_video_title = v.findViewById(R.id.textView_video_title),
                textView_video_date = v.findViewById(R.id.textView_video_date);
        ImageView imageView_video_preview = v.findViewById(R.id.imageView_video_preview);
        Intent intent = new Intent(context, VideoDetails.class);
        intent.putExtra(VideoDetails.INTENT_VIDEO_ID, textView_video_title.getTag().toString());
        intent.putExtra(VideoDetails.INTENT_VIDEO_TITLE, textView_video_title.getText().toString());
        intent.putExtra(VideoDetails.INTENT_VIDEO_CATEGORY, textView_video_title.getContentDescription().toString());
        // the date keeps the clock glyph the adapter puts first, which VideoDetails styles
        intent.putExtra(VideoDetails.INTENT_VIDEO_DATE, textView_video_date.getText().toString());
        intent.putExtra(VideoDetails.INTENT_VIDEO_DESC, textView_video_date.getContentDescription().toString());
        intent.putExtra(VideoDetails.INTENT_VIDEO_URL, imageView_video_preview.getContentDescription().toString());
        startActivity(intent);
    }
}
