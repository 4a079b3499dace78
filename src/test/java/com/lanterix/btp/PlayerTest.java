/*
 * Tests the player screen with Robolectric. Each test taps a track row on the main screen, then
 * checks what the player shows: title, track info, cued video, favorite button, repeat button and
 * scale buttons. It also checks the auto start and auto repeat options set in the main screen's
 * menu. Three helpers read back what a test sees: a TextView's text, the drawable resource a view
 * was built from, and the stub player's screen text. The Preferences keys REPEAT_MODE and
 * AUTO_START link the menu, the repeat button and the player, so the auto tests set them before a
 * player is opened.
 */
package com.lanterix.btp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.youtube.player.YouTubePlayerFragment;
import com.lanterix.btp.ui.activity.AvtYoutubePlayer;
import com.lanterix.btp.util.Preferences;

import org.junit.Test;

import java.time.Duration;
import java.util.Arrays;
import java.util.List;

public class PlayerTest extends PhoneTestBase {

    private static String text(android.app.Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * An ImageView is judged by its image and any other view by its background, because the
     * buttons here draw their icons as backgrounds. getCreatedFromResId gives the R.drawable id
     * the Drawable was loaded from, so it can be compared with R.drawable constants.
     */
    private static int drawn(View view) {
        return shadowOf(view instanceof ImageView ? ((ImageView) view).getDrawable() : view.getBackground()).getCreatedFromResId();
    }

    /** What the player's screen shows: the cued video id, after a play sign while it plays. */
    private static String screen(AvtYoutubePlayer player) {
        // The stub fragment's root view is a TextView, so this cast holds only with the stub
        // player.
        return ((TextView) player.getFragmentManager().findFragmentById(R.id.youtube_fragment).getView()).getText().toString();
    }

    @Test
    public void aRowWithAYouTubeKeyOpensThePlayerOnItsDecryptedVideo() {
        AvtYoutubePlayer player = tapTrack(launch(), "Open Jam", AvtYoutubePlayer.class);

        assertEquals("Open Jam", text(player, R.id.tvTitle));
        // Open Jam has a key but no scale or genre, and the info line writes each missing one as
        // unknown.
        assertEquals("Key : B, Scale : unknown, Genre : unknown", text(player, R.id.tvTrackInfo));
        // Auto start is not turned on in this test, so the video is only cued and the screen shows
        // its id with no play sign.
        assertEquals("Mz1Nc6bXi4H", screen(player));
        assertEquals(R.drawable.ic_favorite_red_24dp_unsel, drawn(player.findViewById(R.id.btnFavorite)));
    }

    @Test
    public void theRepeatButtonTogglesRepeatModeAndItsIcon() {
        AvtYoutubePlayer player = tapTrack(launch(), "Rock Anthem Jam", AvtYoutubePlayer.class);
        View repeat = player.findViewById(R.id.btnRepeat);
        assertEquals(R.drawable.ic_repeat_one_gray_24dp, drawn(repeat));

        // Each click flips REPEAT_MODE between 0 and 1 and the icon between gray and black, so two
        // clicks give back the starting state.
        repeat.performClick();
        assertEquals(1, Preferences.getInt("REPEAT_MODE"));
        assertEquals(R.drawable.ic_repeat_one_black_24dp, drawn(repeat));
        repeat.performClick();
        assertEquals(0, Preferences.getInt("REPEAT_MODE"));
        assertEquals(R.drawable.ic_repeat_one_gray_24dp, drawn(repeat));
    }

    @Test
    public void eachScaleButtonShowsItsTwelveScalesFromCToB() {
        AvtYoutubePlayer player = tapTrack(launch(), "Rock Anthem Jam", AvtYoutubePlayer.class);
        List<String> notes = Arrays.asList("C", "C#", "D", "D#", "E", "F", "F#", "G", "G#", "A", "A#", "B");
        int[] buttons = {R.id.btnMajor, R.id.btnMinor, R.id.btnPentaMajor, R.id.btnPentaMinor};
        String[] names = {" Major", " minor", " Major Pentatonic", " minor Pentatonic"};
        String[] images = {"scale_major_", "scale_minor_", "scale_major_penta_", "scale_minor_penta_"};

        // Each pass clicks one scale button, then checks that only that button has the selected
        // round background.
        for (int b = 3; b >= 0; b--) {
            player.findViewById(buttons[b]).performClick();
            for (int other = 0; other < 4; other++)
                assertEquals(other == b ? R.drawable.btn_round_sel : R.drawable.btn_round_unsel,
                        drawn(player.findViewById(buttons[other])));
            for (int i = 0; i < 12; i++) {
                String note = notes.get(i);
                // The labels tvScale1 to tvScale12 are found by name and hold the notes from C
                // upward. For example, with b = 2 and i = 1 this reads tvScale2 and expects "C#
                // Major Pentatonic".
                assertEquals(note + names[b], text(player, player.getResources().getIdentifier("tvScale" + (i + 1), "id", "com.lanterix.btp")));
                // A drawable name lower-cases the note and writes # as s, so C# with the minor
                // button needs scale_minor_cs. getIdentifier gives 0 for a name with no resource,
                // which then fails the comparison below.
                int image = player.getResources().getIdentifier(images[b] + note.toLowerCase().replace("#", "s"), "drawable", "com.lanterix.btp");
                // The message names the scale whose image is wrong.
                assertEquals(note + names[b], image, drawn(player.findViewById(
                        player.getResources().getIdentifier("ivScale" + (i + 1), "id", "com.lanterix.btp"))));
            }
        }
    }

    /** Checks auto start and auto repeat in the main screen's menu, and gives that menu. */
    private static Menu turnOnAutoStartAndAutoRepeat(AvtMain activity) {
        // performIdentifierAction runs an item's action as a tap would. Each call flips its
        // option, so calling this helper a second time would turn both options off again.
        Menu menu = ((Toolbar) activity.findViewById(R.id.toolbar)).getMenu();
        menu.performIdentifierAction(R.id.action_auto_play_start, 0);
        menu.performIdentifierAction(R.id.action_auto_repeat, 0);
        return menu;
    }

    @Test
    public void autoStartAndAutoRepeatAreStoredShownAfterAResumeAndObeyed() {
        AvtMain activity = launch();
        Menu menu = turnOnAutoStartAndAutoRepeat(activity);
        // Auto repeat is stored as REPEAT_MODE 1, the same key the player's repeat button flips.
        assertTrue(Preferences.getBoolean("AUTO_START"));
        assertEquals(1, Preferences.getInt("REPEAT_MODE"));

        AvtYoutubePlayer player = tapTrack(activity, "Slow Blues Shuffle", AvtYoutubePlayer.class);
        // With auto start on, the player plays at once, hence the play sign.
        assertEquals("\u25B6 Xk3v9QmPz2A", screen(player));
        assertEquals(R.drawable.ic_repeat_one_black_24dp, drawn(player.findViewById(R.id.btnRepeat)));
        back();
        // After returning to it, the main screen's menu still shows both items checked.
        assertTrue(menu.findItem(R.id.action_auto_play_start).isChecked());
        assertTrue(menu.findItem(R.id.action_auto_repeat).isChecked());

        // A second action on the auto start item turns the option off, and the next player opened
        // only cues its video.
        menu.performIdentifierAction(R.id.action_auto_play_start, 0);
        assertFalse(Preferences.getBoolean("AUTO_START"));
        assertEquals("Xk3v9QmPz2A", screen(tapTrack(activity, "Slow Blues Shuffle", AvtYoutubePlayer.class)));
    }

    @Test
    public void aVideoThatEndsPlaysAgainWhileRepeatIsOnAndStaysStoppedOnceTheRepeatButtonTurnsItOff() {
        AvtMain activity = launch();
        turnOnAutoStartAndAutoRepeat(activity);
        AvtYoutubePlayer player = tapTrack(activity, "Slow Blues Shuffle", AvtYoutubePlayer.class);
        // LENGTH_MILLIS is the stub fragment's fixed length for every video.
        Duration length = Duration.ofMillis(YouTubePlayerFragment.LENGTH_MILLIS);

        // Advancing the main looper by one length runs the stub's end callback. With repeat on,
        // the player plays the video again, so the play sign stays.
        shadowOf(Looper.getMainLooper()).idleFor(length);
        assertEquals("\u25B6 Xk3v9QmPz2A", screen(player));

        // This click turns REPEAT_MODE back to 0, so the next end leaves the video stopped and the
        // play sign gone.
        player.findViewById(R.id.btnRepeat).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(length);
        assertEquals("Xk3v9QmPz2A", screen(player));
    }
}
