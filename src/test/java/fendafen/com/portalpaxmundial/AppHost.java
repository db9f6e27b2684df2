package fendafen.com.portalpaxmundial;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.Arrays;

/**
 * The host's part that Robolectric lacks: starts Firebase's init provider, launches the activity
 * that the manifest names MAIN/LAUNCHER, follows it to the screen it opens, lets that load, saves a
 * screenshot under target/ and prints what it was handed and what the screen shows. Run by the
 * README's start command; it is not one of the tests.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
public class AppHost {

    @Test
    public void start() throws Exception {
        AppTestSupport.startPhone();
        Context app = AppTestSupport.app();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        Activity first = Robolectric.buildActivity(launcher, launch).setup().get();
        AppTestSupport.waitFor(() -> Shadows.shadowOf(first).peekNextStartedActivity() != null);
        Intent opened = Shadows.shadowOf(first).getNextStartedActivity();
        Class<? extends Activity> screen = Class.forName(opened.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(screen, opened).setup().get();
        AppTestSupport.settle(6000);

        View view = activity.getWindow().getDecorView();
        Bitmap shot = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(shot));
        File file = new File("target/" + screen.getSimpleName() + "-screenshot.png");
        try (OutputStream out = new FileOutputStream(file)) {
            shot.compress(Bitmap.CompressFormat.PNG, 100, out);
        }

        System.out.println("Started " + launcher.getName() + ", which opened " + screen.getName() + " with:");
        for (String key : opened.getExtras().keySet()) {
            Object value = opened.getExtras().get(key);
            System.out.println("  " + key + " = " + (value instanceof Object[] ? Arrays.toString((Object[]) value) : value));
        }
        System.out.println("The screen shows:");
        for (String text : AppTestSupport.shownTexts(activity)) {
            System.out.println("  " + text);
        }
        System.out.println("Screenshot: " + file.getAbsolutePath());
    }
}
