// Stand-in for the YouTube Android player API's player interface, which no registry here serves:
// the provider type, the initialization callback and cueVideo.
package com.google.android.youtube.player;

/**
 * Only cueVideo of the library's player methods.
 */
public interface YouTubePlayer {

    /** Loads the video's thumbnail without playing it. */
    void cueVideo(String videoId);

    /** What hands out players (here YouTubePlayerFragment). */
    interface Provider {
    }

    interface OnInitializedListener {
        void onInitializationSuccess(Provider provider, YouTubePlayer player, boolean wasRestored);

        void onInitializationFailure(Provider provider, YouTubeInitializationResult result);
    }
}
