package com.lanterix.btp;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.io.IOException;

/**
 * The start command of the README (not one of the tests): starts the app as a phone would, answers
 * the storage prompt, prints the titles shown and saves a screenshot of the screen.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart extends PhoneTestBase {
    private static final String SCREENSHOT = "target/screenshot.png";

    @Test
    public void start() throws IOException {
        AvtMain activity = launch();
        System.out.println(activity.getSupportActionBar().getTitle() + ":");
        for (String title : titles(activity))
            System.out.println("  " + title);

        View screen = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(SCREENSHOT)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: " + SCREENSHOT);
    }
}
