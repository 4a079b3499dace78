package com.lanterix.btp;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.lanterix.btp.data.model.TrackFilter;

import org.junit.After;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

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
    private final List<ActivityController<?>> controllers = new ArrayList<>();

    /** Starts AvtMain and grants storage at the prompt; the Backing Tracks list then shows. */
    protected AvtMain launch() {
        ActivityController<AvtMain> controller = start(Robolectric.buildActivity(AvtMain.class));
        AvtMain activity = controller.get();
        ShadowActivity.PermissionsRequest asked = shadowOf(activity).getLastRequestedPermission();
        shadowOf(activity.getApplication()).grantPermissions(asked.requestedPermissions);
        int[] results = new int[asked.requestedPermissions.length];
        Arrays.fill(results, PackageManager.PERMISSION_GRANTED);
        activity.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, results);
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
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    /** The titles of the rows that the track list shows, top to bottom. */
    protected static List<String> titles(Activity activity) {
        RecyclerView list = activity.findViewById(R.id.lstTrack);
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++)
            titles.add(((TextView) list.getChildAt(i).findViewById(R.id.tvTitle)).getText().toString());
        return titles;
    }

    @After
    public void closeActivities() {
        for (ActivityController<?> controller : controllers) {
            if (!controller.get().isDestroyed())
                controller.pause().stop().destroy();
        }
        TrackFilter.keyword = TrackFilter.key = TrackFilter.scale = TrackFilter.genre = null;
    }
}
