/*
 * Tests the update check and the notice. Each test serves a check.txt, through NoticeServer or its
 * own HttpServer, sets the HTTP proxy properties to that server so the app's requests reach it,
 * and launches AvtMain. The config holds KEY:value entries split by backslashes: LASTVERSION,
 * compared with the installed 1.0.0, decides the update dialog, while HASNOTICE and NOTICEURL
 * decide the notice page, which the locale picks. After each test the proxy properties are cleared
 * and the server is stopped, so a later test reaches no old port.
 */
package com.lanterix.btp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;

import com.lanterix.btp.ui.dialog.DlgNotice;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.concurrent.CountDownLatch;

import noticeserver.NoticeServer;

/** The update check and the notice, against the stand-in notice server reached as a proxy. */
public class NoticeTest extends PhoneTestBase {
    private HttpServer server;

    /** Serves this check.txt, launches the app, and waits until the config has been handled. */
    private AvtMain launchWith(String checkTxt) throws IOException {
        // A new temp directory for each launch keeps one test's check.txt out of another.
        Path root = Files.createTempDirectory("notice");
        Files.createDirectories(root.resolve("btp/notice"));
        Files.write(root.resolve("btp/notice/check.txt"), checkTxt.getBytes(StandardCharsets.UTF_8));
        // Port 0 lets the server take a free port, which useServer reads back.
        server = NoticeServer.start(root, 0);
        useServer();
        return launch();
    }

    /** Points the app at the server, as a fresh process that has read no config yet. */
    private void useServer() {
        System.setProperty("http.proxyHost", "localhost");
        System.setProperty("http.proxyPort", String.valueOf(server.getAddress().getPort()));
        // Config keeps lastVersion in a static field across tests; clearing it makes the app read
        // the config again.
        com.lanterix.btp.data.Config.lastVersion = null;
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

        // The dialog shows only after the background fetch ends, so the test waits for it rather
        // than checking after one idle.
        AlertDialog dialog = awaitDialog(AlertDialog.class);
        assertEquals("Version 1.1.0 is out", shadowOf(dialog).getTitle());
        assertEquals("You have version 1.0.0. Update now?", shadowOf(dialog).getMessage());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        Intent store = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        // The update button opens the store page for the app's package.
        assertEquals("market://details?id=com.lanterix.btp", store.getDataString());
    }

    @Test
    public void aConfigWithAnEmptyEntryAndNoVersionStillOpensItsNotice() throws Exception {
        // The doubled backslash leaves an empty entry, and there is no LASTVERSION; the notice
        // must still open.
        launchWith("HASNOTICE:Y\\\\NOTICEURL:btp-notice.example");

        awaitDialog(DlgNotice.class);
        // With no version there is no update dialog.
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void anUpdateFoundAfterTheScreenWasClosedShowsNoDialog() throws Exception {
        CountDownLatch closed = new CountDownLatch(1);
        // This server holds its answer until the latch opens, so the fetch is still running when
        // the screen is destroyed.
        server = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
        server.createContext("/", exchange -> {
            try {
                closed.await();
            } catch (InterruptedException e) {
                throw new IOException(e);
            }
            byte[] body = "LASTVERSION:1.1.0".getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        useServer();
        ActivityController<AvtMain> controller = start(Robolectric.buildActivity(AvtMain.class));
        // AvtMain is destroyed before any config arrives.
        controller.pause().stop().destroy();
        idle();

        closed.countDown();
        // Waits at most 200 × 50 ms, ten seconds, for the answer to post work to the main looper,
        // and stops as soon as the looper has a task waiting.
        for (int i = 0; i < 200 && shadowOf(Looper.getMainLooper()).isIdle(); i++)
            Thread.sleep(50);
        idle();
        // The config is still read and stored, yet the closed screen shows no dialog.
        assertEquals("1.1.0", com.lanterix.btp.data.Config.lastVersion);
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void theSameVersionShowsNoUpdateAndANoticeOpensTheEnglishPageUntilClosed() throws Exception {
        launchWith("LASTVERSION:1.0.0\\HASNOTICE:Y\\NOTICEURL:btp-notice.example");

        DlgNotice notice = awaitDialog(DlgNotice.class);
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        // The default locale loads the English page: http, then the NOTICEURL host, then
        // btp/notice/notice_en.html.
        assertEquals("http://btp-notice.example/btp/notice/notice_en.html",
                shadowOf((WebView) notice.findViewById(R.id.wvNotice)).getLastLoadedUrl());
        notice.findViewById(R.id.btnDlgNoticeOk).performClick();
        // The OK button closes the notice.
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
