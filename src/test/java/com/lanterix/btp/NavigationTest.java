/*
 * Tests navigation on the main screen. A track without a YouTube video opens its link in the web
 * view. Back first closes the drawer, then toasts and asks for a second press, and exits only when
 * that press comes within two seconds.
 */
package com.lanterix.btp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.lanterix.btp.ui.activity.AvtWebView;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class NavigationTest extends PhoneTestBase {

    @Test
    public void aTrackWithoutAYouTubeKeyOpensItsLinkInTheWebView() {
        // Acoustic Pop Loop is a bundled track that has only a web link.
        AvtWebView web = tapTrack(launch(), "Acoustic Pop Loop", AvtWebView.class);
        WebView view = (WebView) ((ViewGroup) web.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals("https://soundcloud.com/btp-example/acoustic-pop-loop", shadowOf(view).getLastLoadedUrl());
    }

    /** Runs the drawer's slide to its end, as the frames drawn on a phone would. */
    private static void slide(DrawerLayout drawer) {
        idle();
        // computeScroll moves the drawer's settle animation along, which nothing would draw in a
        // test.
        drawer.computeScroll();
        idle();
    }

    @Test
    public void backClosesTheDrawerThenToastsThenExitsOnASecondPressWithinTwoSeconds() throws InterruptedException {
        AvtMain activity = launch();
        DrawerLayout drawer = activity.findViewById(R.id.drawer_layout);
        drawer.openDrawer(GravityCompat.START);
        slide(drawer);
        assertTrue(drawer.isDrawerOpen(GravityCompat.START));

        back();
        slide(drawer);
        assertFalse(drawer.isDrawerOpen(GravityCompat.START));
        // Closing the drawer uses up the back press without a toast.
        assertEquals(0, ShadowToast.shownToastCount());
        back();
        assertEquals("Press back again to exit.", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
        Thread.sleep(2100); // the exit window runs on the wall clock
        back();
        // Once the window has passed, the press counts as a first press again and toasts again.
        assertEquals(2, ShadowToast.shownToastCount());
        assertFalse(activity.isFinishing());
        back();
        // Pressed within two seconds of that toast, back finishes the activity.
        assertTrue(activity.isFinishing());
    }
}
