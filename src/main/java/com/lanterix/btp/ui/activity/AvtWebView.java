package com.lanterix.btp.ui.activity;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.lanterix.btp.Debug;
import com.lanterix.btp.data.model.Track;

/**
 * Opens the link of a track that has no YouTube video, handed in as the "TRACK" extra.
 */
public class AvtWebView extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Callers must put the track in the intent; without it the next line fails on a null
        // track.
        Track track = getIntent().getParcelableExtra(Track.EXTRA_TRACK);
        Debug.log(track.track_link);

        WebView webView = new WebView(this);
        // Links opened from the page stay in this view.
        webView.setWebViewClient(new WebViewClient());
        setContentView(webView);
        webView.loadUrl(track.track_link);
    }
}
