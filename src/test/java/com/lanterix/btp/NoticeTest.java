package com.lanterix.btp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.webkit.WebView;

import com.lanterix.btp.ui.dialog.DlgNotice;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import noticeserver.NoticeServer;

/** The update check and the notice, against the stand-in notice server reached as a proxy. */
public class NoticeTest extends PhoneTestBase {
    private HttpServer server;

    /** Serves this check.txt, launches the app, and waits until the config has been handled. */
    private AvtMain launchWith(String checkTxt) throws IOException {
        Path root = Files.createTempDirectory("notice");
        Files.createDirectories(root.resolve("btp/notice"));
        Files.write(root.resolve("btp/notice/check.txt"), checkTxt.getBytes(StandardCharsets.UTF_8));
        server = NoticeServer.start(root, 0);
        System.setProperty("http.proxyHost", "localhost");
        System.setProperty("http.proxyPort", String.valueOf(server.getAddress().getPort()));
        return launch();
    }

    @After
    public void stopServer() {
        System.clearProperty("http.proxyHost");
        System.clearProperty("http.proxyPort");
        if (server != null)
            server.stop(0);
    }

    @Test
    public void aNewerVersionShowsTheUpdateDialogWhoseUpdateOpensTheStore() throws Exception {
        AvtMain activity = launchWith("LASTVERSION:1.1.0\\HASNOTICE:N\\NOTICEURL:btp-notice.example");

        AlertDialog dialog = awaitDialog(AlertDialog.class);
        assertEquals("Version 1.1.0 is out", shadowOf(dialog).getTitle());
        assertEquals("You have version 1.0.0. Update now?", shadowOf(dialog).getMessage());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        Intent store = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=com.lanterix.btp", store.getDataString());
    }

    @Test
    public void theSameVersionShowsNoUpdateAndANoticeOpensTheEnglishPageUntilClosed() throws Exception {
        launchWith("LASTVERSION:1.0.0\\HASNOTICE:Y\\NOTICEURL:btp-notice.example");

        DlgNotice notice = awaitDialog(DlgNotice.class);
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        assertEquals("http://btp-notice.example/btp/notice/notice_en.html",
                shadowOf((WebView) notice.findViewById(R.id.wvNotice)).getLastLoadedUrl());
        notice.findViewById(R.id.btnDlgNoticeOk).performClick();
        assertFalse(notice.isShowing());
    }

    @Test
    @Config(qualifiers = "ko")
    public void underAKoreanLocaleTheNoticeOpensTheKoreanPage() throws Exception {
        launchWith("LASTVERSION:1.0.0\\HASNOTICE:Y\\NOTICEURL:btp-notice.example");

        assertEquals("http://btp-notice.example/btp/notice/notice_ko.html", shadowOf((WebView)
                awaitDialog(DlgNotice.class).findViewById(R.id.wvNotice)).getLastLoadedUrl());
    }
}
