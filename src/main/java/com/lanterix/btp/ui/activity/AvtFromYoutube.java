package com.lanterix.btp.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.lanterix.btp.AvtMain;
import com.lanterix.btp.Debug;
import com.lanterix.btp.R;
import com.lanterix.btp.data.DataManager;
import com.lanterix.btp.data.model.Track;
import com.lanterix.btp.util.Preferences;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Receives a YouTube video shared to the app (the link in EXTRA_TEXT, the title in EXTRA_SUBJECT),
 * adds it to My Tracks and hands it to AvtMain, which shows My Tracks and plays it.
 */
public class AvtFromYoutube extends Activity {
    private static final Pattern VIDEO_LINK = Pattern.compile("(?:https?://)?(?:www\\.|m\\.)?(?:youtu\\.be/|youtube\\.com/watch\\?v=)([\\w-]+)");

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        String text = getIntent().getStringExtra(Intent.EXTRA_TEXT);
        // A missing EXTRA_TEXT is matched as empty text, so it ends in the toast rather than a
        // null pointer.
        Matcher link = VIDEO_LINK.matcher(text == null ? "" : text);
        if (!link.find()) {
            Debug.log("No YouTube link : " + text);
            Toast.makeText(this, getString(R.string.no_youtube_link), Toast.LENGTH_SHORT).show();
            finish();
            return;
        }

        String videoId = link.group(1);
        // A video already in the database is reused instead of being built from the shared
        // subject.
        Track track = DataManager.getInstance().getTrack(videoId);
        if (track == null) {
            track = new Track(getIntent().getStringExtra(Intent.EXTRA_SUBJECT), null, null, null,
                    "youtube", link.group(), videoId, false);
        }
        DataManager.getInstance().addMyTrack(track);

        DataManager.getInstance().setMode(DataManager.TRACKS.MYTRACK);
        Preferences.putBoolean("ENTRY_FROM_YOUTUBE", true);

        Intent intent = new Intent(this, AvtMain.class);
        intent.putExtra(Track.EXTRA_TRACK, track);
        // A running AvtMain is kept and handed the track, as its onDestroy would reset the mode.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
        // Finishing keeps this screen off the back stack, so back from AvtMain does not return
        // here.
        finish();
    }
}
