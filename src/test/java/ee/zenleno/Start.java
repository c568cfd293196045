/*
 * Runs the app screen by screen from the manifest's launch intent. For each activity it waits
 * until that activity starts another or stops loading, then runs three more seconds of main-looper
 * time. It prints the shown texts, saves a PNG of the window, and follows the started activity
 * through Host.next. The run stops at the first screen that starts nothing.
 */
package ee.zenleno;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

/**
 * The start (README): the app as its host runs it, from the launcher activity of the manifest,
 * with the backend replacement on loopback. Each screen's texts are printed and its screenshot is
 * saved under target/screens/. Not part of the normal test run.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {
    @Test
    public void start() throws Exception {
        Host.startBackend();
        Application app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity activity = Host.start(launch);
        for (int screen = 1; ; screen++) {
            // A final copy for the lambda, since activity changes each round.
            final Activity shown = activity;
            Host.waitFor(() -> shadowOf(shown).peekNextStartedActivity() != null || !loading(shown));
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
            System.out.println("== " + shown.getClass().getSimpleName());
            print(shown.getWindow().getDecorView());
            save(shown, screen);
            // peek leaves the intent queued for Host.next, and a screen that started nothing ends
            // the loop.
            if (shadowOf(shown).peekNextStartedActivity() == null) break;
            activity = Host.next(shown);
        }
    }

    private static boolean loading(Activity activity) {
        View loader = activity.findViewById(R.id.loaderView);
        // With no loader view, a screen counts as loading until its container exists; otherwise it
        // is loading while the loader is shown.
        return loader == null ? activity.findViewById(R.id.container) == null : loader.isShown();
    }

    private static void print(View view) {
        // Only shown TextViews with text are printed, newlines turned into spaces, walking
        // children depth first.
        if (view instanceof TextView && view.isShown() && ((TextView) view).getText().length() > 0) {
            System.out.println("   " + ((TextView) view).getText().toString().replace('\n', ' '));
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) print(((ViewGroup) view).getChildAt(i));
        }
    }

    private static void save(Activity activity, int screen) throws Exception {
        View root = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // For example, a second screen showing TabActivity is saved as
        // target/screens/2-TabActivity.png.
        File file = new File("target/screens", screen + "-" + activity.getClass().getSimpleName() + ".png");
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("   screenshot: " + file);
    }
}
