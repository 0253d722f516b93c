/*
 * Launches the launcher activity against a fresh backend and lets the main looper settle. It
 * prints the activity's name, title and visible texts, then draws the window into a bitmap and
 * saves it as a PNG under target.
 */
package sfit.ir.bodybuilding_coach;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;

/** The start command: the launcher activity against the backend stand-in, its texts printed and its picture written. */
public class AppStartTest extends AppTest {

    @Test
    public void showsTheFirstScreen() throws Exception {
        Activity first = launch();
        idle();
        View screen = first.getWindow().getDecorView();
        System.out.println("== " + first.getClass().getSimpleName() + ": " + first.getTitle());
        System.out.println(texts(screen));
        assertTrue(texts(screen).length() > 0);

        // createBitmap needs a non-zero size, so this relies on launch having laid out the decor
        // view.
        Bitmap picture = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(picture));
        File file = new File("target/start-screen.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("picture: " + file.getAbsolutePath());
    }
}
