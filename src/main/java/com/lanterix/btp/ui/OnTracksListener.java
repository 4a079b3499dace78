/*
 * Callbacks for taps on a track row and on its genre, scale and key, each passing the Track.
 */
package com.lanterix.btp.ui;

import com.lanterix.btp.data.model.Track;

public interface OnTracksListener {
    void onTrackClick(Track t);
    void onTrackLongClick(Track t);
    void onGenreClick(Track t);
    void onScaleClick(Track t);
    void onKeyClick(Track t);
}
