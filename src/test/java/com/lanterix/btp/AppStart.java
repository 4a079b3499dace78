package com.lanterix.btp;

import android.app.AlertDialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.webkit.WebView;

import com.lanterix.btp.ui.dialog.DlgNotice;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.FileOutputStream;
import java.nio.file.Paths;

import noticeserver.NoticeServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start command of the README (not one of the tests): starts the stand-in notice server over
 * stubs/notice and the app as a phone would, answers the storage prompt, prints the titles shown,
 * saves a screenshot of the screen, then prints the update dialog and the notice that the server's
 * check.txt announces.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart extends PhoneTestBase {
    private static final String SCREENSHOT = "target/screenshot.png";

    @Test
    public void start() throws Exception {
        // Port 0 takes any free port. The app reaches the server through the proxy properties set
        // next.
        HttpServer server = NoticeServer.start(Paths.get("stubs/notice").toAbsolutePath(), 0);
        System.setProperty("http.proxyHost", "localhost");
        // Only the http.* properties are set, so only plain http requests reach this server.
        System.setProperty("http.proxyPort", String.valueOf(server.getAddress().getPort()));

        AvtMain activity = launch();
        System.out.println(activity.getSupportActionBar().getTitle() + ":");
        for (String title : titles(activity))
            System.out.println("  " + title);

        View screen = activity.getWindow().getDecorView();
        // NATIVE graphics mode makes this drawing produce real pixels for the screenshot.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(SCREENSHOT)) {
            // The quality value is ignored for PNG, which is lossless.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: " + SCREENSHOT);

        // The notice is posted after the update dialog, so once it shows both have.
        DlgNotice notice = awaitDialog(DlgNotice.class);
        AlertDialog update = ShadowAlertDialog.getLatestAlertDialog();
        System.out.println("Update dialog: " + shadowOf(update).getTitle() + " - " + shadowOf(update).getMessage());
        System.out.println("Notice: " + shadowOf((WebView) notice.findViewById(R.id.wvNotice)).getLastLoadedUrl());
        server.stop(0);
    }
}
