// Stand-in for the YouTube Android Player API: loads a video's thumbnail into its
// YouTubeThumbnailView (the stand-in shows a plain image).
package com.google.android.youtube.player;

public interface YouTubeThumbnailLoader {

    void setOnThumbnailLoadedListener(OnThumbnailLoadedListener listener);

    void setVideo(String videoId);

    void release();

    interface OnThumbnailLoadedListener {
        void onThumbnailLoaded(YouTubeThumbnailView view, String videoId);

        void onThumbnailError(YouTubeThumbnailView view, ErrorReason errorReason);
    }

    /**
     * Has no constants in this stub, unlike the library's.
     */
    enum ErrorReason {
    }
}
