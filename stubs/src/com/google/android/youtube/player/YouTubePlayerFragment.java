// Stand-in for the YouTube Android player API's player fragment, which no registry here serves:
// a black box that shows the id of the cued video in place of the player; nothing is played.
package com.google.android.youtube.player;

import android.app.Fragment;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

public class YouTubePlayerFragment extends Fragment implements YouTubePlayer.Provider {

    private final Player player = new Player();
    private TextView textView;

    public YouTubePlayerFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        FrameLayout frame = new FrameLayout(inflater.getContext());
        frame.setBackgroundColor(Color.BLACK);
        textView = new TextView(inflater.getContext());
        textView.setTextColor(Color.WHITE);
        textView.setGravity(Gravity.CENTER);
        frame.addView(textView, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        showCuedVideo();
        return frame;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        textView = null;
    }

    /** Hands the listener this fragment's player; the stand-in always succeeds. */
    public void initialize(String apiKey, YouTubePlayer.OnInitializedListener listener) {
        // The key is ignored and the listener runs before initialize returns, unlike the library,
        // which reports later.
        listener.onInitializationSuccess(this, player, false);
    }

    /** Stand-in-only member, for the host's tests: the id last cued, or null. */
    public String getCuedVideoId() {
        return player.cuedVideoId;
    }

    private void showCuedVideo() {
        if (textView != null) {
            textView.setText(player.cuedVideoId == null ? "" : "YouTube video: " + player.cuedVideoId);
        }
    }

    private class Player implements YouTubePlayer {
        String cuedVideoId;

        @Override
        public void cueVideo(String videoId) {
            cuedVideoId = videoId;
            showCuedVideo();
        }
    }
}
