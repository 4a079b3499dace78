package com.lanterix.btp.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lanterix.btp.R;
import com.lanterix.btp.data.DataManager;
import com.lanterix.btp.data.model.Track;
import com.lanterix.btp.data.model.TrackFilter;

import java.util.ArrayList;

/**
 * The Backing Tracks list (BACKING mode): the user's tracks, then the database tracks, with the
 * filter bar shown. It works as the favourites list does, on the same adapter, which marks favourites and
 * my tracks in a mixed list.
 */
public class FrgTracks extends FrgFavorites {
    /**
     * There is one instance per process. The test base clears it by reflection, so the field must
     * keep the name instance.
     */
    private static FrgTracks instance = null;

    public static FrgTracks getInstance() {
        if (instance == null)
            instance = new FrgTracks();
        return instance;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        // The filter bar is shown only in this list; the layout is the one the favourites list
        // inherits too.
        view.findViewById(R.id.loFilter).setVisibility(View.VISIBLE);
        return view;
    }

    @Override
    protected ArrayList<Track> loadTracks() {
        // TrackFilter's fields are static (the test base resets them), so a new object still
        // carries the filter set in the bar.
        return DataManager.getInstance().getTracks(new TrackFilter());
    }
}
