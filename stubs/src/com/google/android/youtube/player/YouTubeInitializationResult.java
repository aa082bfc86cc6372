// Stand-in for the YouTube Android player API's initialization result, which no registry here
// serves: the reasons a player can fail to start.
package com.google.android.youtube.player;

/**
 * Fewer values than the library's enum, which also has UNKNOWN_ERROR.
 */
public enum YouTubeInitializationResult {
    SUCCESS,
    INTERNAL_ERROR,
    NETWORK_ERROR,
    SERVICE_MISSING,
    INVALID_APPLICATION_SIGNATURE
}
