package com.lanterix.btp;

import static org.junit.Assert.assertEquals;

import android.support.design.widget.NavigationView;
import android.widget.TextView;

import org.junit.Test;

import java.util.Arrays;

public class LaunchTest extends PhoneTestBase {

    @Test
    public void afterTheStorageGrantTheBackingTracksListHoldsTheBundledTracks() {
        AvtMain activity = launch();

        assertEquals(Arrays.asList("Acoustic Pop Loop", "Funky Dorian Groove", "Heavy Metal Riff",
                "Mixolydian Rock Jam", "Open Jam", "Pop Ballad in C", "Rock Anthem Jam",
                "Slow Blues Shuffle", "Smoky Jazz Ballad"), titles(activity));
        assertEquals("Backing Tracks", activity.getSupportActionBar().getTitle());
        NavigationView nav = activity.findViewById(R.id.nav_view);
        assertEquals("Ver. 1.0.0", ((TextView) nav.getHeaderView(0).findViewById(R.id.tvVersion)).getText());
    }
}
