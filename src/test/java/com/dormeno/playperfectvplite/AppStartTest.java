/*
 * Runs the real start path under Robolectric, with native graphics, on a 360x640 dp xhdpi screen.
 * launch builds the splash and idles the main looper until the splash starts another activity,
 * then builds whichever of the three mode screens that intent names. The test checks that the
 * stored mode opens AdviceMode showing the current game's name, prints that name, and renders the
 * whole window into a PNG.
 */
package com.dormeno.playperfectvplite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import dormeno.com.playperfectvplite.R;

/**
 * Starts the app as a user does, from the launcher's SplashScreen, and follows it to the screen
 * it opens. Also the README's start command: it prints that screen and writes its picture to
 * target/start-screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppStartTest {

    /** Runs the splash until its startup task has opened the next screen, and returns that screen. */
    static Activity launch() throws InterruptedException {
        Activity splash = Robolectric.buildActivity(SplashScreen.class).setup().get();
        Intent next = null;
        // Polls at most 600 times at 50 ms, about 30 seconds, running the main looper each time.
        // If nothing starts, next stays null and the checks below throw.
        for (int wait = 0; next == null && wait < 600; wait++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
            next = shadowOf(splash).getNextStartedActivity();
        }
        assertTrue(splash.isFinishing());
        // Any class name other than PracticeMode or GameMode builds AdviceMode.
        Class<? extends Activity> screen = AdviceMode.class;
        if (next.getComponent().getClassName().equals(PracticeMode.class.getName()))
            screen = PracticeMode.class;
        else if (next.getComponent().getClassName().equals(GameMode.class.getName()))
            screen = GameMode.class;
        return Robolectric.buildActivity(screen, next).setup().get();
    }

    @Test
    public void launcherOpensTheStoredModeWithTheCurrentGame() throws Exception {
        Activity screen = launch();
        assertEquals(AdviceMode.class, screen.getClass());
        String name = ((TextView) screen.findViewById(R.id.gamename)).getText().toString();
        assertTrue(name, name.startsWith(AppState.getInstance().currentGame.name));
        System.out.println("Started: " + screen.getClass().getSimpleName() + " showing " + name);

        View root = screen.getWindow().getDecorView();
        // At xhdpi's 2x density, 720x1280 pixels is the configured 360x640 dp. The view is
        // measured and laid out at that size before it is drawn.
        root.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 720, 1280);
        Bitmap picture = Bitmap.createBitmap(720, 1280, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(picture));
        // The target directory must already exist, or FileOutputStream throws.
        try (FileOutputStream out = new FileOutputStream(new File("target", "start-screen.png"))) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
