/*
 * Builds Login through Robolectric's create, start and resume, shows it, then builds the first
 * activity Login asked to start from that intent and shows it too, since Robolectric records
 * started intents instead of launching them. show prints the visible, non-empty texts of a screen
 * and draws its decor view into a PNG file.
 */
package ir.jaldafen.ozvbegir;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.TextView;

import java.io.FileOutputStream;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start (README): the launcher Login as Android starts it, with the backend and Telegram
 * stand-ins running. Prints the texts of the first screen and of the screen it opens by itself,
 * and saves PNGs of both under target/. Not part of the test run (pom.xml excludes it).
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp extends AppTest {
    @Test
    public void start() throws Exception {
        Activity login = Robolectric.buildActivity(Login.class).setup().get();
        show(login, "target/start-login.png");
        // Takes the first recorded intent; null means Login started nothing, and only that one
        // follow-on screen is shown.
        Intent next = shadowOf(login).getNextStartedActivity();
        if (next != null) {
            Class<? extends Activity> c = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
            show(Robolectric.buildActivity(c, next).setup().get(), "target/start-next.png");
        }
    }

    static void show(Activity a, String png) throws Exception {
        System.out.println("== " + a.getClass().getSimpleName());
        View root = a.getWindow().getDecorView();
        for (TextView t : views(root, TextView.class))
            if (t.isShown() && t.getText().length() > 0) System.out.println(t.getText());
        // The decor view must already be laid out: a zero width or height makes createBitmap
        // throw.
        Bitmap b = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(b));
        try (FileOutputStream out = new FileOutputStream(png)) {
            b.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("saved " + png);
    }
}
