/*
 * Facade over two track stores: the user's own tracks in UserData and the read-only catalogue in
 * SqliteDb. Combined lookups ask UserData first and then append or fall back to SqliteDb, so user
 * tracks come first and win on a shared id. The selected track mode lives in preferences, not in
 * memory. newInstance stores a context and must run before use.
 */
package com.lanterix.btp.data;

import android.content.Context;

import com.lanterix.btp.Debug;
import com.lanterix.btp.data.model.Track;
import com.lanterix.btp.data.model.TrackFilter;
import com.lanterix.btp.data.userdata.UserData;
import com.lanterix.btp.util.Preferences;
import com.lanterix.btp.util.Util;

import java.util.ArrayList;

public class DataManager {
    private static DataManager instance = null;
    private static Context context = null;

    /**
     * Mode values for setMode; getMode returns whatever integer was last stored.
     */
    public static class TRACKS {
        public static final int BACKING = 1;
        public static final int FAVORITE = 2;
        public static final int MYTRACK = 3;
    }

    public static DataManager newInstance(Context _context) {
        context = _context;

        return getInstance();
    }

    public static DataManager getInstance() {
        if (instance == null) {
            instance = new DataManager();
        }

        return instance;
    }

    /**
     * Blocks the calling thread, polling every 5 ms through Util.threadSleep, and returns only
     * once getInt reads back the mode just written.
     */
    public void setMode(int mode) {
        Preferences.putInt("SEL_TRACK_MODE", mode);

        // Wait until the stored value is readable back
        int selMode = Preferences.getInt("SEL_TRACK_MODE");
        while (selMode != mode) {
            Debug.log("Waiting...");
            Util.threadSleep(5);
            selMode = Preferences.getInt("SEL_TRACK_MODE");
        }
        Debug.log("SAVED");
    }

    public int getMode() {
        return Preferences.getInt("SEL_TRACK_MODE");
    }

    /**
     * A null result from either source counts as empty, so the returned list is never null. With 2
     * user tracks and 5 database rows the list holds 7, the user tracks at indexes 0 and 1. Tracks
     * found in both sources are not merged.
     */
    public ArrayList<Track> getTracks(TrackFilter search) {
        ArrayList<Track> tracksAll = new ArrayList<>();

        ArrayList<Track> tracksMyTrack = UserData.getInstance().getMyTracks(search);
        if (tracksMyTrack != null) {
            tracksAll.addAll(tracksMyTrack);
        }

        ArrayList<Track> tracksData = SqliteDb.getInstance().getTracksByFilter(search);
        if (tracksData != null) {
            tracksAll.addAll(tracksData);
        }

        return tracksAll;
    }

    public ArrayList<Track> getMyTracks(TrackFilter search) {
        ArrayList<Track> tracks = new ArrayList<>();

        ArrayList<Track> tracksMyTrack = UserData.getInstance().getMyTracks(search);
        if (tracksMyTrack != null) {
            tracks.addAll(tracksMyTrack);
        }

        return tracks;
    }

    /**
     * SqliteDb is asked only when UserData returns null; the result is null if neither source has
     * the id.
     */
    public Track getTrack(String videoId) {
        Track query = UserData.getInstance().getTrackByYoutubeKey(videoId);

        if (query == null) {
            query = SqliteDb.getInstance().getTrackByYoutubeKey(videoId);
        }

        return query;
    }

    /**
     * Checks only the bundled database, not the user's tracks.
     */
    public boolean isExistsTrack(String videoId) {
        return SqliteDb.getInstance().isExistsTrack(videoId);
    }

    /**
     * Returns true whatever UserData does with the track.
     */
    public boolean addMyTrack(Track track) {
        UserData.getInstance().addMyTrack(track);

        return true;
    }

    public boolean isMyTrack(Track track) {
        return UserData.getInstance().isMyTrack(track);
    }
}
