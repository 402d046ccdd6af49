/*
 * Runs the app's start as a single Robolectric test: it launches HomeActivity, idles the main
 * looper so layout and posted work finish, and draws the window's decor view into a bitmap saved
 * as a PNG. Native graphics mode makes the drawing produce real pixels. The qualifiers fix a
 * 360x640dp screen at xhdpi, so the image comes out at 720x1280 pixels. main runs the test through
 * JUnitCore and exits with 0 on success and 1 otherwise.
 */
package com.quarerix.bakingrecipes;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import com.squareup.picasso.PicassoProvider;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The app's start here: Robolectric launches HomeActivity from the manifest with the real classes
 * and the screen is saved as target/home-screen.png. Run by the README's start command, not by the
 * tests.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp {

    public static void main(String[] args) {
        System.exit(JUnitCore.runClasses(StartApp.class).wasSuccessful() ? 0 : 1);
    }

    @Test
    public void start() throws Exception {
        Robolectric.setupContentProvider(PicassoProvider.class);
        HomeActivity activity = Robolectric.buildActivity(HomeActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        View screen = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        // The path is relative to the working directory, and the target folder must already exist
        // or the stream cannot be opened.
        File file = new File("target/home-screen.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality argument of 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot of the home screen: " + file.getAbsolutePath());
    }
}
