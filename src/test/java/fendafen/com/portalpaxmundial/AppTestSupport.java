package fendafen.com.portalpaxmundial;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.firebase.FirebaseApp;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.provider.FirebaseInitProvider;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

/**
 * What the phone does around the app under Robolectric: starts Firebase the way the manifest's
 * provider would, and lets background work reach the main thread.
 */
final class AppTestSupport {

    private static int connectionsAtStart;

    private AppTestSupport() {
    }

    static Context app() {
        return RuntimeEnvironment.getApplication();
    }

    /**
     * Does what the phone does before the app runs: starts the manifest's FirebaseInitProvider,
     * which Robolectric does not start by itself, and makes the app's raw sounds known to the
     * media player, which otherwise knows no media.
     */
    static void startPhone() {
        FirebaseApp.clearInstancesForTest();
        FirebaseInstanceId.clearInstancesForTest();
        Robolectric.setupContentProvider(FirebaseInitProvider.class, "fendafen.com.portalpaxmundial.firebaseinitprovider");
        for (Field sound : R.raw.class.getFields()) {
            try {
                ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("android.resource://" + app().getPackageName() + "/" + sound.getInt(null)),
                        new ShadowMediaPlayer.MediaInfo(100, 0));
            } catch (IllegalAccessException e) {
                throw new AssertionError(e);
            }
        }
        connectionsAtStart = Db.open();
    }

    /** Waits until the app has closed every database connection it opened since the phone started. */
    static void connectionsClosed() {
        waitFor(() -> Db.open() <= connectionsAtStart);
    }

    /** Idles the main looper until the condition holds or 20 s pass. */
    static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 20000;
        ShadowLooper.idleMainLooper();
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting");
            }
            sleep(50);
            ShadowLooper.idleMainLooper();
        }
    }

    /** Lets background work run for a while, moving the Android clock on as much. */
    static void settle(long millis) {
        for (long done = 0; done < millis; done += 100) {
            sleep(100);
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        }
    }

    static void sleep(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    /** The view under root that the layout wires, by android:onClick, to the handler of that name. */
    static View withOnClick(View root, String handler) {
        View.OnClickListener listener = Shadows.shadowOf(root).getOnClickListener();
        if (listener != null && listener.getClass().getName().endsWith("DeclaredOnClickListener")) {
            try {
                Field name = listener.getClass().getDeclaredField("mMethodName");
                name.setAccessible(true);
                if (handler.equals(name.get(listener))) {
                    return root;
                }
            } catch (ReflectiveOperationException e) {
                throw new AssertionError(e);
            }
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = withOnClick(((ViewGroup) root).getChildAt(i), handler);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Clicks the view that the activity's layout wires to the handler of that name. */
    static void click(Activity activity, String handler) {
        View view = withOnClick(activity.getWindow().getDecorView(), handler);
        if (view == null) {
            throw new AssertionError("nothing calls " + handler);
        }
        view.performClick();
    }

    /** The last shown alert dialog with that title. */
    static AlertDialog dialog(String title) {
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        for (int i = shown.size() - 1; i >= 0; i--) {
            if (shown.get(i) instanceof AlertDialog
                    && title.equals(String.valueOf(Shadows.shadowOf((AlertDialog) shown.get(i)).getTitle()))) {
                return (AlertDialog) shown.get(i);
            }
        }
        throw new AssertionError("no dialog " + title);
    }

    /** The texts of the shown TextViews (buttons included) on the activity's screen, in layout order. */
    static List<String> shownTexts(Activity activity) {
        List<String> texts = new ArrayList<>();
        collect(activity.getWindow().getDecorView(), texts);
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), texts);
            }
        }
    }
}
