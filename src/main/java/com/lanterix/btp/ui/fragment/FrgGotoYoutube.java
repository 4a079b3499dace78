/*
 * Builds an alert dialog from string resources only: a title, a message saying a video shared to
 * the app joins My Tracks, a button that opens the YouTube website, and a close button that just
 * dismisses.
 */
package com.lanterix.btp.ui.fragment;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

import com.lanterix.btp.R;

/**
 * Tells the user that a YouTube video shared to the app becomes one of My Tracks, and opens
 * YouTube.
 */
public class FrgGotoYoutube extends DialogFragment {

    /**
     * No arguments are set, since nothing in the dialog varies.
     */
    public static FrgGotoYoutube newInstance() {
        return new FrgGotoYoutube();
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new AlertDialog.Builder(getActivity())
                .setTitle(R.string.goto_youtube)
                .setMessage(R.string.goto_youtube_message)
                .setPositiveButton(R.string.goto_youtube, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        // The intent names no package, so the system picks the app that handles
                        // the https link, such as the YouTube app or a browser.
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.youtube.com")));
                    }
                })
                .setNegativeButton(R.string.close, null)
                .create();
    }
}
