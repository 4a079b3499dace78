// Stand-in for the YouTube Android Player API: a thumbnail view whose initialize hands over a
// loader that shows a plain image, one colour per video id, instead of the video's thumbnail.
package com.google.android.youtube.player;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.ImageView;

public class YouTubeThumbnailView extends ImageView {

    public YouTubeThumbnailView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Ignores the key and succeeds at once; the library connects asynchronously and may call
     * onInitializationFailure.
     */
    public void initialize(String developerKey, OnInitializedListener listener) {
        listener.onInitializationSuccess(this, new YouTubeThumbnailLoader() {
            private OnThumbnailLoadedListener loadedListener;

            @Override
            public void setOnThumbnailLoadedListener(OnThumbnailLoadedListener listener) {
                loadedListener = listener;
            }

            @Override
            public void setVideo(String videoId) {
                setImageDrawable(new android.graphics.drawable.ColorDrawable(
                        Color.HSVToColor(new float[]{(videoId.hashCode() & 0xffff) % 360, 0.5f, 0.8f})));
                if (loadedListener != null)
                    loadedListener.onThumbnailLoaded(YouTubeThumbnailView.this, videoId);
            }

            @Override
            public void release() {
            }
        });
    }

    public interface OnInitializedListener {
        void onInitializationSuccess(YouTubeThumbnailView view, YouTubeThumbnailLoader loader);

        void onInitializationFailure(YouTubeThumbnailView view, YouTubeInitializationResult result);
    }
}
