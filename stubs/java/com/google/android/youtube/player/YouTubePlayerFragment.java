// Stand-in for the YouTube Android Player API: a player fragment that plays no video. Its screen
// shows the cued video id and whether it plays; initialize reports success on the main looper,
// cueVideo reports loading and loaded, and play reports playing. Every video lasts LENGTH_MILLIS:
// that long after play, on the main looper, it ends (onVideoEnded, then onStopped) and stops
// playing; play after the end starts it again from the beginning.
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
    /**
     * Every video lasts this fixed time, whereas the real player reports each video's actual
     * length.
     */
    public static final int LENGTH_MILLIS = 5000;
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
    public void onDestroy() {
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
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
        private final Runnable end = new Runnable() {
            @Override
            public void run() {
                playStartedAt = -1;
                show();
                if (stateListener != null)
                    stateListener.onVideoEnded();
                if (playbackListener != null)
                    playbackListener.onStopped();
            }
        };

        @Override
        public void cueVideo(final String videoId) {
            this.videoId = videoId;
            playStartedAt = -1;
            handler.removeCallbacks(end);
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
            if (isPlaying())
                return;
            playStartedAt = SystemClock.uptimeMillis();
            show();
            handler.postDelayed(end, LENGTH_MILLIS);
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
            // The position is real time elapsed since play, reset to 0 when the video ends, while
            // the real player reports the video's actual position.
            return isPlaying() ? (int) (SystemClock.uptimeMillis() - playStartedAt) : 0;
        }

        @Override
        public int getDurationMillis() {
            return LENGTH_MILLIS;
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
