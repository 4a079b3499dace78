// Stand-in for the YouTube Android Player API: the player interface with the members the app
// calls. YouTubePlayerFragment holds the stand-in implementation.
package com.google.android.youtube.player;

/**
 * Declares only part of the real player interface: there is no pause, seek, load or release, and
 * ErrorReason has one value where the real API has many.
 */
public interface YouTubePlayer {

    void cueVideo(String videoId);

    void play();

    boolean isPlaying();

    int getCurrentTimeMillis();

    int getDurationMillis();

    void setPlaylistEventListener(PlaylistEventListener listener);

    void setPlayerStateChangeListener(PlayerStateChangeListener listener);

    void setPlaybackEventListener(PlaybackEventListener listener);

    interface Provider {
        void initialize(String developerKey, OnInitializedListener listener);
    }

    interface OnInitializedListener {
        void onInitializationSuccess(Provider provider, YouTubePlayer player, boolean wasRestored);

        void onInitializationFailure(Provider provider, YouTubeInitializationResult result);
    }

    interface PlaybackEventListener {
        void onPlaying();

        void onPaused();

        void onStopped();

        void onBuffering(boolean isBuffering);

        void onSeekTo(int endPositionMillis);
    }

    interface PlayerStateChangeListener {
        void onLoading();

        void onLoaded(String videoId);

        void onAdStarted();

        void onVideoStarted();

        void onVideoEnded();

        void onError(ErrorReason reason);
    }

    interface PlaylistEventListener {
        void onPrevious();

        void onNext();

        void onPlaylistEnded();
    }

    enum ErrorReason {
        UNEXPECTED_SERVICE_DISCONNECTION
    }
}
