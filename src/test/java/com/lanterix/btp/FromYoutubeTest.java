/*
 * Tests the path from YouTube into My Tracks: the go-to-YouTube dialog opens the YouTube site, a
 * shared link adds one track that the main screen lists and plays, and a share with no link adds
 * nothing. Each share is first resolved through the package manager, so the manifest filter is
 * checked as well, and the start it asks for is handed to the running AvtMain as a new intent.
 */
package com.lanterix.btp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.widget.Toolbar;
import android.widget.TextView;

import com.lanterix.btp.data.DataManager;
import com.lanterix.btp.data.model.TrackFilter;
import com.lanterix.btp.ui.activity.AvtFromYoutube;
import com.lanterix.btp.ui.activity.AvtYoutubePlayer;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;

public class FromYoutubeTest extends PhoneTestBase {

    /** Shares this text to the app as YouTube's share does, through the manifest's filter. */
    private AvtFromYoutube share(String text) {
        Intent share = new Intent(Intent.ACTION_SEND).setType("text/plain")
                .putExtra(Intent.EXTRA_SUBJECT, "Shared Sunset Jam").putExtra(Intent.EXTRA_TEXT, text);
        // Resolving the intent proves the manifest sends plain-text shares to AvtFromYoutube
        // before the test builds that activity directly.
        assertEquals(AvtFromYoutube.class.getName(), RuntimeEnvironment.getApplication().getPackageManager()
                .resolveActivity(share, 0).activityInfo.name);
        AvtFromYoutube from = start(Robolectric.buildActivity(AvtFromYoutube.class, share)).get();
        // AvtFromYoutube calls finish in onCreate whether or not it finds a link, so it is
        // finishing in both tests.
        assertTrue(from.isFinishing());
        return from;
    }

    @Test
    public void aVideoSharedFromYouTubeBecomesOneOfMyTracksAndPlaysOnce() {
        AvtMain activity = launch();
        ((Toolbar) activity.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(R.id.action_goto_youtube, 0);
        idle();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Share a YouTube video to this app, and it becomes one of My Tracks.", shadowOf(dialog).getMessage());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        Intent youtube = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, youtube.getAction());
        assertEquals("https://www.youtube.com", youtube.getDataString());
        // Covers AvtMain with another app, as opening YouTube would, so the share arrives while
        // AvtMain is stopped.
        leave();

        // The started intent carries CLEAR_TOP and SINGLE_TOP, so it goes to the existing AvtMain
        // through onNewIntent. The title comes from EXTRA_SUBJECT because the database has no
        // track with this id.
        newIntent(shadowOf(share("Sunset jam https://youtu.be/sUnS3tJ4m01")).getNextStartedActivity());
        assertEquals("My Tracks", activity.getSupportActionBar().getTitle());
        assertEquals(Collections.singletonList("Shared Sunset Jam"), titles(activity));
        // The handed track makes AvtMain start the player on top of itself.
        AvtYoutubePlayer player = open(activity, AvtYoutubePlayer.class);
        assertEquals("Shared Sunset Jam", ((TextView) player.findViewById(R.id.tvTitle)).getText().toString());
        // The player fragment's view shows the video id, which proves the id taken from the link
        // is the one played.
        assertEquals("sUnS3tJ4m01", ((TextView) player.getFragmentManager()
                .findFragmentById(R.id.youtube_fragment).getView()).getText().toString());

        // Going back from the player must not start the shared track again: nothing new starts and
        // My Tracks stays shown.
        back();
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertEquals("My Tracks", activity.getSupportActionBar().getTitle());
        assertEquals(Collections.singletonList("Shared Sunset Jam"), titles(activity));
    }

    @Test
    public void sharedTextWithoutAYouTubeLinkAddsNothing() {
        AvtFromYoutube from = share("Listen to this great backing track!");

        assertNull(shadowOf(from).getNextStartedActivity());
        assertEquals("The shared text holds no YouTube link.", ShadowToast.getTextOfLatestToast());
        // AvtFromYoutube returns before addMyTrack, so My Tracks stays empty.
        assertEquals(0, DataManager.getInstance().getMyTracks(new TrackFilter()).size());
    }
}
