/*
 * Tests the user's own lists with Robolectric. Favorites are toggled from the player and then read
 * through the fab and the drawer. The drawer lists are also checked when the user leaves right
 * after choosing one. Tracks in My Tracks are deleted with a long press and a confirm dialog. The
 * fab switches between the full list, titled Backing Tracks, and Favorites. My Tracks entries are
 * added to DataManager before launch, and the test then checks both the shown rows and DataManager
 * itself.
 */
package com.lanterix.btp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.support.design.widget.NavigationView;
import android.support.v4.app.Fragment;
import android.view.View;

import com.lanterix.btp.data.DataManager;
import com.lanterix.btp.data.model.Track;
import com.lanterix.btp.data.model.TrackFilter;
import com.lanterix.btp.ui.activity.AvtYoutubePlayer;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Arrays;
import java.util.Collections;

public class UserListsTest extends PhoneTestBase {

    @Test
    public void thePlayersFavoriteButtonAddsAndRemovesTheTrackInFavorites() {
        AvtMain activity = launch();
        AvtYoutubePlayer player = tapTrack(activity, "Smoky Jazz Ballad", AvtYoutubePlayer.class);
        // The favorite button's background turns to the selected heart as soon as it is clicked.
        player.findViewById(R.id.btnFavorite).performClick();
        assertEquals(R.drawable.ic_favorite_red_24dp_sel,
                shadowOf(player.findViewById(R.id.btnFavorite).getBackground()).getCreatedFromResId());
        back();

        // From the main list, the fab opens Favorites, which holds only the track just marked,
        // shown with its heart.
        activity.findViewById(R.id.fab).performClick();
        idle();
        assertEquals("Favorites", activity.getSupportActionBar().getTitle());
        assertEquals(Collections.singletonList("Smoky Jazz Ballad"), titles(activity));
        assertEquals(View.VISIBLE, row(activity, "Smoky Jazz Ballad").findViewById(R.id.ivFavorite).getVisibility());

        // Opening the track from Favorites and clicking again removes it, and the heart goes back
        // to unselected.
        player = tapTrack(activity, "Smoky Jazz Ballad", AvtYoutubePlayer.class);
        player.findViewById(R.id.btnFavorite).performClick();
        assertEquals(R.drawable.ic_favorite_red_24dp_unsel,
                shadowOf(player.findViewById(R.id.btnFavorite).getBackground()).getCreatedFromResId());
        back();
        ((NavigationView) activity.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(R.id.navFavorite, 0);
        idle();
        assertEquals(Collections.emptyList(), titles(activity));

        // From Favorites, the fab goes back to Backing Tracks with all nine database tracks.
        activity.findViewById(R.id.fab).performClick();
        idle();
        assertEquals("Backing Tracks", activity.getSupportActionBar().getTitle());
        assertEquals(9, titles(activity).size());
    }

    @Test
    public void aListChosenInTheDrawerJustBeforeTheUserLeavesIsClosedWithTheScreen() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        for (int item : new int[]{R.id.navFavorite, R.id.navMyTrack}) {
            // Each pass builds its own activity, so the two drawer items are checked on separate
            // screens.
            AvtMain activity = start(Robolectric.buildActivity(AvtMain.class)).get();
            ((NavigationView) activity.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(item, 0);
            // The screen is left right after the drawer pick with no idle in between, yet the
            // chosen list's fragment must end up not resumed.
            leave();
            Fragment list = activity.getSupportFragmentManager().findFragmentById(R.id.content_fragment_layout);
            assertFalse(list.isResumed());
            // The pass's activity is closed before the next pass builds a new one.
            closeActivities();
        }
    }

    @Test
    public void myTracksListsTheUsersTracksAndALongPressDeletesOneOnYes() {
        // Both tracks exist before launch. My Tracks lists them by title, Campfire Strum first,
        // not in the order they were added.
        DataManager.getInstance().addMyTrack(new Track("Late Night Groove", "F", "Minor", "Funk", "youtube",
                "https://youtu.be/gR00ve12345", "gR00ve12345", false));
        DataManager.getInstance().addMyTrack(new Track("Campfire Strum", "G", "Major", "Pop", "youtube",
                "https://youtu.be/fIre1234567", "fIre1234567", false));
        AvtMain activity = launch();
        ((NavigationView) activity.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(R.id.navMyTrack, 0);
        idle();
        assertEquals("My Tracks", activity.getSupportActionBar().getTitle());
        assertEquals(Arrays.asList("Campfire Strum", "Late Night Groove"), titles(activity));

        row(activity, "Late Night Groove").performLongClick();
        // Answering with the negative button keeps both tracks.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        assertEquals(Arrays.asList("Campfire Strum", "Late Night Groove"), titles(activity));

        row(activity, "Late Night Groove").performLongClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Delete this track from My Tracks?", shadowOf(dialog).getMessage());
        // The positive button deletes the track from the list and from DataManager.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(Collections.singletonList("Campfire Strum"), titles(activity));
        assertEquals(1, DataManager.getInstance().getMyTracks(new TrackFilter()).size());
        // Looking the deleted track up by its plain video id now gives null.
        assertTrue(DataManager.getInstance().getTrack("gR00ve12345") == null);
    }
}
