/*
 * Shows a web page in a dialog: the constructor builds the whole view, points a WebView at the
 * given URL and starts loading it at once, and both the close button and the back key dismiss the
 * dialog.
 */
package com.lanterix.btp.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.TextView;

import com.lanterix.btp.R;

public class DlgNotice extends Dialog implements View.OnClickListener {
    private WebView wvNotice = null;
    private String noticeUrl = null;
    private Context context;

    public DlgNotice(Context context, String url)   {
        super(context);
        this.context = context;
        noticeUrl = url;

        // Window features have to be requested before setContentView, or the framework throws;
        // this drops the title bar so the layout's own title view is the only title.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dlg_notice);
        this.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        TextView tvDlgTitle = findViewById(R.id.tvDlgTitle);
        tvDlgTitle.setText(context.getResources().getString(R.string.notice));
        Button okButton = findViewById(R.id.btnDlgNoticeOk);
        okButton.setText(context.getResources().getString(R.string.close));
        findViewById(R.id.btnDlgNoticeOk).setOnClickListener(this);

        wvNotice = findViewById(R.id.wvNotice);
        // With a plain WebViewClient set, links the page follows load inside this WebView rather
        // than being handed to another app.
        wvNotice.setWebViewClient(new WebViewClient());
        wvNotice.setWebChromeClient(new WebChromeClient());
        wvNotice.getSettings().setJavaScriptEnabled(true);

        // The cache is bypassed so each opening fetches the page again from the network.
        wvNotice.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        wvNotice.loadUrl(noticeUrl);
    }

    @Override
    public void onClick(View view) {

        switch (view.getId())   {
        case R.id.btnDlgNoticeOk:
            dismiss();
            break;

        default:
            break;
        }
    }

    @Override
    public void onBackPressed() {
        dismiss();
    }

    /**
     * Loads each requested URL in the same view and returns true to mark the navigation as
     * handled.
     */
    class WebClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url)   {
            view.loadUrl(url);
            return true;
        }
    }
}
