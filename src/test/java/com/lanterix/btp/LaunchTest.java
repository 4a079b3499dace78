/*
 * Tests the first start of the main screen. With storage granted, the Backing Tracks list shows
 * the nine bundled tracks and the drawer header shows the version. When storage is denied,
 * resuming asks no second time, and the list appears once the permission is granted outside the
 * app.
 */
package com.lanterix.btp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.PackageManager;
import android.support.design.widget.NavigationView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.util.Arrays;

public class LaunchTest extends PhoneTestBase {

    @Test
    public void afterTheStorageGrantTheBackingTracksListHoldsTheBundledTracks() {
        AvtMain activity = launch();

        // The nine bundled tracks in the order the list shows them, which is by title.
        assertEquals(Arrays.asList("Acoustic Pop Loop", "Funky Dorian Groove", "Heavy Metal Riff",
                "Mixolydian Rock Jam", "Open Jam", "Pop Ballad in C", "Rock Anthem Jam",
                "Slow Blues Shuffle", "Smoky Jazz Ballad"), titles(activity));
        assertEquals("Backing Tracks", activity.getSupportActionBar().getTitle());
        NavigationView nav = activity.findViewById(R.id.nav_view);
        assertEquals("Ver. 1.0.0", ((TextView) nav.getHeaderView(0).findViewById(R.id.tvVersion)).getText());
    }

    @Test
    public void aDeniedStoragePromptIsNotAskedAgainOnResumeAndAGrantInTheSettingsShowsTheList() {
        ActivityController<AvtMain> controller = start(Robolectric.buildActivity(AvtMain.class));
        AvtMain activity = controller.get();
        ShadowActivity.PermissionsRequest asked = shadowOf(activity).getLastRequestedPermission();
        int[] denied = new int[asked.requestedPermissions.length];
        Arrays.fill(denied, PackageManager.PERMISSION_DENIED);
        // Denies every requested permission, as a user declining the prompt would.
        activity.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, denied);
        // A pause and resume is what the return from the prompt looks like to the activity.
        controller.pause().resume();
        idle();
        // The same request object means the resume made no new prompt.
        assertSame(asked, shadowOf(activity).getLastRequestedPermission());
        // Without storage, no track list is put on screen.
        assertNull(activity.findViewById(R.id.lstTrack));

        // Granting at the application level, with no result callback, is like the user turning
        // storage on in the settings, so only the resume can notice it.
        shadowOf(activity.getApplication()).grantPermissions(asked.requestedPermissions);
        controller.pause().resume();
        idle();
        assertEquals(9, titles(activity).size());
    }
}
