package com.lanterix.btp;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.pm.PackageManager;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.lanterix.btp.data.model.TrackFilter;
import com.lanterix.btp.ui.fragment.FrgFavorites;
import com.lanterix.btp.ui.fragment.FrgMyTracks;
import com.lanterix.btp.ui.fragment.FrgTracks;

import org.junit.After;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Runs the app as a phone does: AvtMain started through the manifest's AppBtp, the storage prompt
 * answered, the main looper run as the screen would run it. Each test's activities are closed
 * after it, as the app's singletons outlive a test.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class PhoneTestBase {
    /**
     * Every started screen, oldest first; the last one is the top screen.
     */
    private final List<ActivityController<?>> controllers = new ArrayList<>();

    /** Starts AvtMain and grants storage at the prompt; the Backing Tracks list then shows. */
    protected AvtMain launch() {
        return launch(null);
    }

    /** Starts AvtMain with this intent, as launch() does. */
    protected AvtMain launch(Intent intent) {
        ActivityController<AvtMain> controller = start(Robolectric.buildActivity(AvtMain.class, intent));
        AvtMain activity = controller.get();
        // AvtMain asks for storage on its first start; without that request this line throws.
        ShadowActivity.PermissionsRequest asked = shadowOf(activity).getLastRequestedPermission();
        // The grant is made both in the app's permission state and through the result, as a
        // phone's prompt does both.
        shadowOf(activity.getApplication()).grantPermissions(asked.requestedPermissions);
        int[] results = new int[asked.requestedPermissions.length];
        Arrays.fill(results, PackageManager.PERMISSION_GRANTED);
        activity.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, results);
        // The prompt is itself recorded as a started activity. It is drained so that tests see
        // only the app's own starts.
        while (shadowOf(activity).peekNextStartedActivity() != null && PackageManager.ACTION_REQUEST_PERMISSIONS
                .equals(shadowOf(activity).peekNextStartedActivity().getAction()))
            shadowOf(activity).getNextStartedActivity();
        // The prompt paused the screen, and the resume after it is what shows the list.
        controller.pause().resume();
        idle();
        return activity;
    }

    protected <T extends Activity> ActivityController<T> start(ActivityController<T> controller) {
        controllers.add(controller);
        controller.setup();
        idle();
        return controller;
    }

    protected static void idle() {
        // Runs the tasks due within the next second of the paused looper clock.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /** The titles of the rows that the track list shows, top to bottom. */
    protected static List<String> titles(Activity activity) {
        RecyclerView list = activity.findViewById(R.id.lstTrack);
        List<String> titles = new ArrayList<>();
        // Only rows that are laid out are counted, so a long list gives just its visible part.
        for (int i = 0; i < list.getChildCount(); i++)
            titles.add(((TextView) list.getChildAt(i).findViewById(R.id.tvTitle)).getText().toString());
        return titles;
    }

    /** The row of the track list that shows this title. */
    protected static View row(Activity activity, String title) {
        RecyclerView list = activity.findViewById(R.id.lstTrack);
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (title.equals(((TextView) row.findViewById(R.id.tvTitle)).getText().toString()))
                return row;
        }
        throw new AssertionError("no row " + title + " in " + titles(activity));
    }

    /** Taps the row of this title and opens the screen that the tap asks for. */
    protected <T extends Activity> T tapTrack(Activity activity, String title, Class<T> expected) {
        row(activity, title).performClick();
        return open(activity, expected);
    }

    /** Opens the screen that this activity asked for, on top of it. */
    protected <T extends Activity> T open(Activity from, Class<T> expected) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        // The calling screen stops before the new one starts, as on a phone.
        leave();
        return start(Robolectric.buildActivity(expected, intent)).get();
    }

    /** Another app comes over the top screen. */
    protected void leave() {
        // The screen is not destroyed, so it can still get a new intent or come back.
        controllers.get(controllers.size() - 1).pause().stop();
    }

    /** Hands this intent to the running screen it names, closing the screens above that one. */
    protected void newIntent(Intent intent) {
        ActivityController<?> top = controllers.get(controllers.size() - 1);
        // The screens above are destroyed, as CLEAR_TOP would do. The named screen must be in the
        // list, or the loop runs out of screens and throws.
        while (!top.get().getComponentName().equals(intent.getComponent())) {
            if (!top.get().isDestroyed())
                top.pause().stop().destroy();
            controllers.remove(top);
            top = controllers.get(controllers.size() - 1);
        }
        // After a stop, the screen is restarted and resumed as the intent brings it forward.
        top.newIntent(intent).restart().resume();
        idle();
    }

    /** Presses back on the top screen; when it finishes, the screen below it comes back. */
    protected void back() {
        ActivityController<?> top = controllers.get(controllers.size() - 1);
        // Only a finishing screen is torn down; a back that is handled leaves it on top.
        top.get().onBackPressed();
        if (top.get().isFinishing()) {
            top.pause().stop().destroy();
            controllers.remove(top);
            if (!controllers.isEmpty())
                controllers.get(controllers.size() - 1).restart().resume();
        }
        idle();
    }

    /** Runs the main looper until a dialog of this kind shows, for at most ten seconds. */
    protected static <T extends Dialog> T awaitDialog(Class<T> kind) throws InterruptedException {
        // 200 tries with a 50 ms sleep give background threads about ten seconds to post the
        // dialog.
        for (int i = 0; i < 200; i++) {
            idle();
            if (kind.isInstance(ShadowDialog.getLatestDialog()))
                return kind.cast(ShadowDialog.getLatestDialog());
            // The sleep gives network threads real time, whereas idle only advances the looper
            // clock.
            Thread.sleep(50);
        }
        throw new AssertionError("no " + kind.getSimpleName());
    }

    @After
    public void closeActivities() throws Exception {
        // Screens are closed newest first, as a phone closes the top screen first.
        for (int i = controllers.size() - 1; i >= 0; i--) {
            if (!controllers.get(i).get().isDestroyed())
                controllers.get(i).pause().stop().destroy();
        }
        // The filter fields are static and would otherwise carry into the next test.
        TrackFilter.keyword = TrackFilter.key = TrackFilter.scale = TrackFilter.genre = null;
        // A new process starts without the list fragments that the app keeps in static fields.
        for (Class<?> list : new Class<?>[]{FrgTracks.class, FrgFavorites.class, FrgMyTracks.class}) {
            // Each list class must declare a static field named instance.
            Field instance = list.getDeclaredField("instance");
            instance.setAccessible(true);
            instance.set(null, null);
        }
    }
}
