// Stand-in for the YouTube Android Player API: the reason an initialization failed. The stand-in
// player and thumbnails always initialize, so no reason is ever given.
package com.google.android.youtube.player;

public enum YouTubeInitializationResult {
}
