/*
 * Gives YouTube player screens a shared failure path: when the player library reports that
 * initialization failed, the result is logged and shown in a long toast. Subclasses supply the
 * provider they initialize and must handle a successful start themselves, as
 * onInitializationSuccess stays abstract here.
 */
package com.lanterix.btp.ui.activity;

import android.widget.Toast;

import com.google.android.youtube.player.YouTubeBaseActivity;
import com.google.android.youtube.player.YouTubeInitializationResult;
import com.google.android.youtube.player.YouTubePlayer;
import com.lanterix.btp.Debug;
import com.lanterix.btp.R;

/**
 * A player screen that tells the user when its YouTube player fails to initialize.
 */
public abstract class YouTubeFailureRecoveryActivity extends YouTubeBaseActivity implements YouTubePlayer.OnInitializedListener {

    @Override
    public void onInitializationFailure(YouTubePlayer.Provider provider, YouTubeInitializationResult result) {
        Debug.log(String.valueOf(result));
        // The result is passed as a format argument to error_player, so the toast can name the
        // failure reason.
        Toast.makeText(this, getString(R.string.error_player, result), Toast.LENGTH_LONG).show();
    }

    /**
     * Subclasses return the player provider whose initialization this listener answers.
     */
    protected abstract YouTubePlayer.Provider getYouTubePlayerProvider();
}
