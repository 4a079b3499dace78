/*
 * Tests the main track list with Robolectric. It checks the order of rows, the marks each row
 * shows, narrowing by the toolbar search, and the key, scale and genre filters. Those filters are
 * chosen either through grid dialogs or by tapping a field in a row. User tracks and favorites are
 * added to DataManager and UserData before launch, so the list built at start already contains
 * them. The chooseFilter helper opens one filter dialog, picks a value and checks that the dialog
 * closes; later picks combine with earlier ones until a value of ALL or the clear button undoes
 * them.
 */
package com.lanterix.btp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.lanterix.btp.data.DES;
import com.lanterix.btp.data.DataManager;
import com.lanterix.btp.data.model.Track;
import com.lanterix.btp.data.userdata.UserData;
import com.lanterix.btp.ui.fragment.FrgTracks;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;

public class TrackListTest extends PhoneTestBase {

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void rowsShowUserTracksFirstThenTheDatabaseByTitleWithTheirMarks() {
        // The title starts with "Zz" yet the row comes first, which shows that user tracks are
        // placed before the database tracks rather than sorted by title among them.
        DataManager.getInstance().addMyTrack(new Track("Zz My Jam", "A", "Blues", "Rock", "youtube",
                "https://youtu.be/ab12CD34ef5", "ab12CD34ef5", false));
        Track favorite = new Track();
        // A favorite is matched with only youtubeKeyEnc set, holding the trimmed DES-encrypted
        // key. That key is the same id the player cues for Slow Blues Shuffle, whose row then
        // shows the heart.
        favorite.youtubeKeyEnc = DES.encryptText("Xk3v9QmPz2A", DES.desKey).trim();
        UserData.getInstance().addFavoriteTrack(new ArrayList<>(Collections.singletonList(favorite)));

        AvtMain activity = launch();

        // Ten rows: the one user track first, then the nine database tracks in title order.
        assertEquals(Arrays.asList("Zz My Jam", "Acoustic Pop Loop", "Funky Dorian Groove", "Heavy Metal Riff",
                "Mixolydian Rock Jam", "Open Jam", "Pop Ballad in C", "Rock Anthem Jam",
                "Slow Blues Shuffle", "Smoky Jazz Ballad"), titles(activity));
        View mine = row(activity, "Zz My Jam");
        // A user track is marked with the My Track label and never shows the favorite icon.
        assertEquals(View.VISIBLE, mine.findViewById(R.id.tvMyTrack).getVisibility());
        assertEquals(View.GONE, mine.findViewById(R.id.ivFavorite).getVisibility());
        View blues = row(activity, "Slow Blues Shuffle");
        assertEquals("Key : A", text(blues, R.id.tvKey));
        assertEquals("Blues", text(blues, R.id.tvScale));
        assertEquals("Blues", text(blues, R.id.tvGenre));
        assertEquals("1", text(blues, R.id.tvId));
        assertEquals(View.VISIBLE, blues.findViewById(R.id.ivFavorite).getVisibility());
        assertEquals(View.GONE, blues.findViewById(R.id.tvMyTrack).getVisibility());
        View open = row(activity, "Open Jam");
        // A row without scale and genre keeps its key visible but makes those two INVISIBLE rather
        // than GONE, so the row keeps their space.
        assertEquals(View.VISIBLE, open.findViewById(R.id.tvKey).getVisibility());
        assertEquals(View.INVISIBLE, open.findViewById(R.id.tvScale).getVisibility());
        assertEquals(View.INVISIBLE, open.findViewById(R.id.tvGenre).getVisibility());
        // This row's thumbnail is the soundcloud drawable resource, not a loaded picture.
        assertEquals(R.drawable.soundcloud, shadowOf(((android.widget.ImageView) row(activity,
                "Acoustic Pop Loop").findViewById(R.id.ivThumbnail)).getDrawable()).getCreatedFromResId());
    }

    @Test
    public void searchNarrowsTheListToTitlesThatContainTheTextAndShowsInModeOneOnly() {
        AvtMain activity = launch();
        Toolbar toolbar = activity.findViewById(R.id.toolbar);
        MenuItem search = toolbar.getMenu().findItem(R.id.action_search);
        assertTrue(search.isVisible());

        // expandActionView opens the search field. setQuery with submit false changes the text as
        // typing would, and idle lets the queued filtering run before the titles are read.
        search.expandActionView();
        ((SearchView) search.getActionView()).setQuery("Jam", false);
        idle();
        // Only the three titles containing "Jam" remain, still in title order.
        assertEquals(Arrays.asList("Mixolydian Rock Jam", "Open Jam", "Rock Anthem Jam"), titles(activity));

        // The fab switches to another list, where the search item is hidden.
        activity.findViewById(R.id.fab).performClick();
        idle();
        assertFalse(search.isVisible());
    }

    /**
     * The dialog is found by tag in FrgTracks' child fragment manager, and its root view is the
     * grid of choices. The value must be one of the grid's items.
     */
    private static GridView chooseFilter(Activity activity, int label, String tag, int columns, String value) {
        activity.findViewById(label).performClick();
        idle();
        Fragment dialog = FrgTracks.getInstance().getChildFragmentManager().findFragmentByTag(tag);
        GridView grid = (GridView) dialog.getView();
        assertEquals(columns, grid.getNumColumns());
        // If the value occurs more than once, the last position that matches is used.
        int position = -1;
        for (int i = 0; i < grid.getCount(); i++)
            if (value.equals(grid.getItemAtPosition(i)))
                position = i;
        // performItemClick calls the grid's item listener as a tap would, passing the position as
        // the id too.
        grid.performItemClick(grid.getChildAt(position), position, position);
        idle();
        // Picking an item must remove the dialog.
        assertFalse(dialog.isAdded());
        return grid;
    }

    @Test
    public void filtersNarrowTheListAndAllOrClearUndoThem() {
        AvtMain activity = launch();

        // The key grid has 7 columns. Choosing E leaves two tracks and relabels the key filter.
        chooseFilter(activity, R.id.tvFilterKey, "Key Filter", 7, "E");
        assertEquals("Key:E", text(activity.getWindow().getDecorView(), R.id.tvFilterKey));
        assertEquals(Arrays.asList("Funky Dorian Groove", "Heavy Metal Riff"), titles(activity));
        // Filters combine: scale Minor on top of key E leaves a single track.
        chooseFilter(activity, R.id.tvFilterScale, "Scale Filter", 7, "Minor");
        assertEquals(Arrays.asList("Heavy Metal Riff"), titles(activity));
        // ALL clears only the key filter, and scale Minor still holds, which gives two minor
        // tracks.
        chooseFilter(activity, R.id.tvFilterKey, "Key Filter", 7, "ALL");
        assertEquals("Key:ALL", text(activity.getWindow().getDecorView(), R.id.tvFilterKey));
        assertEquals(Arrays.asList("Heavy Metal Riff", "Smoky Jazz Ballad"), titles(activity));
        // The genre grid has a single column.
        chooseFilter(activity, R.id.tvFilterGenre, "Genre Filter", 1, "Jazz");
        assertEquals("Genre:Jazz", text(activity.getWindow().getDecorView(), R.id.tvFilterGenre));
        assertEquals(Arrays.asList("Smoky Jazz Ballad"), titles(activity));

        // Clear resets every filter label to ALL and brings back all nine database tracks.
        activity.findViewById(R.id.btnFilterClear).performClick();
        idle();
        assertEquals(9, titles(activity).size());
        assertEquals("Scale:ALL", text(activity.getWindow().getDecorView(), R.id.tvFilterScale));
        assertEquals("Genre:ALL", text(activity.getWindow().getDecorView(), R.id.tvFilterGenre));

        // Tapping a row's genre sets the genre filter to that row's genre. Tapping its key then
        // adds key G on top, so filters set from rows also combine.
        row(activity, "Rock Anthem Jam").findViewById(R.id.tvGenre).performClick();
        idle();
        assertEquals("Genre:Rock", text(activity.getWindow().getDecorView(), R.id.tvFilterGenre));
        assertEquals(Arrays.asList("Mixolydian Rock Jam", "Rock Anthem Jam"), titles(activity));
        row(activity, "Rock Anthem Jam").findViewById(R.id.tvKey).performClick();
        idle();
        assertEquals("Key:G", text(activity.getWindow().getDecorView(), R.id.tvFilterKey));
        assertEquals(Arrays.asList("Rock Anthem Jam"), titles(activity));
    }
}
