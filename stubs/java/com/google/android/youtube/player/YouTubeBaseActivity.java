// Stand-in for the YouTube Android Player API, which is not served from Maven Central: the base
// activity of screens that hold a YouTubePlayerFragment.
package com.google.android.youtube.player;

import android.app.Activity;

public class YouTubeBaseActivity extends Activity {
}
