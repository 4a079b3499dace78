// Stand-in for the YouTube Android Player API: a player fragment that plays no video. Its screen
// shows the cued video id and whether it plays; initialize reports success on the main looper,
// cueVideo reports loading and loaded, and play reports playing.
package com.google.android.youtube.player;

import android.app.Fragment;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

public class YouTubePlayerFragment extends Fragment implements YouTubePlayer.Provider {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private TextView screen;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        screen = new TextView(inflater.getContext());
        screen.setBackgroundColor(Color.BLACK);
        screen.setTextColor(Color.WHITE);
        screen.setGravity(Gravity.CENTER);
        return screen;
    }

    @Override
    public void initialize(String developerKey, final YouTubePlayer.OnInitializedListener listener) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.onInitializationSuccess(YouTubePlayerFragment.this, new Player(), false);
            }
        });
    }

    private class Player implements YouTubePlayer {
        private PlaybackEventListener playbackListener;
        private PlayerStateChangeListener stateListener;
        private String videoId;
        private long playStartedAt = -1;

        @Override
        public void cueVideo(final String videoId) {
            this.videoId = videoId;
            playStartedAt = -1;
            show();
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (stateListener != null) {
                        stateListener.onLoading();
                        stateListener.onLoaded(videoId);
                    }
                }
            });
        }

        @Override
        public void play() {
            playStartedAt = SystemClock.uptimeMillis();
            show();
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (playbackListener != null)
                        playbackListener.onPlaying();
                }
            });
        }

        private void show() {
            if (screen != null)
                screen.setText((isPlaying() ? "\u25B6 " : "") + videoId);
        }

        @Override
        public boolean isPlaying() {
            return playStartedAt >= 0;
        }

        @Override
        public int getCurrentTimeMillis() {
            return isPlaying() ? (int) (SystemClock.uptimeMillis() - playStartedAt) : 0;
        }

        @Override
        public int getDurationMillis() {
            return 0;
        }

        @Override
        public void setPlaylistEventListener(PlaylistEventListener listener) {
        }

        @Override
        public void setPlayerStateChangeListener(PlayerStateChangeListener listener) {
            stateListener = listener;
        }

        @Override
        public void setPlaybackEventListener(PlaybackEventListener listener) {
            playbackListener = listener;
        }
    }
}
