/*
 * Base for the track-list fragments: each pause clears the ENTRY_FROM_YOUTUBE preference, and each
 * subclass must take filter changes through setTrackFilter.
 */
package com.lanterix.btp.ui.fragment;

import android.support.v4.app.Fragment;

import com.lanterix.btp.Debug;
import com.lanterix.btp.data.model.TrackFilter;
import com.lanterix.btp.util.Preferences;

public abstract class FrgBase extends Fragment {

    @Override
    public void onPause() {
        super.onPause();
        Debug.log("");

        if(Preferences.getBoolean("ENTRY_FROM_YOUTUBE"))  {
            Debug.log("");
            Preferences.putBoolean("ENTRY_FROM_YOUTUBE", false);
        }
    }

    /**
     * Called with enable false to remove the filter named by filter.
     */
    public abstract void setTrackFilter(TrackFilter.Filter filter, String value, boolean enable);
}
