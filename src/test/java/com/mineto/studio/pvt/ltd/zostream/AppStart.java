/*
 * Runs the whole start inside try-with-resources, so the catalogue server is closed even when a
 * step throws. The launch loop builds each activity through its full lifecycle and follows the
 * intent it started until a screen starts none. A fixed three-second pump then gives asynchronous
 * loads time before the last screen's texts are read and its view tree is drawn.
 */
package com.mineto.studio.pvt.ltd.zostream;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import apiserver.ApiServer;
import com.google.firebase.auth.FirebaseAuth;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The README's start command (mvn -B test -Dtest=AppStart): starts the launcher activity from the
 * manifest as Android would, on a TV, with the API stand-in serving its sample catalogue; follows a
 * hand-over to another screen; prints the visible texts top to bottom and saves
 * target/screenshot.png. With -Dzostream.user=EMAIL:PASSWORD that account is made in the sign-in
 * stand-in first, so the start is signed in.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w960dp-h540dp-land-television")
public class AppStart {
    @Test
    public void start() throws Exception {
        try (ApiServer api = ApiServer.start(Path.of(AppTestSupport.SAMPLE_CATALOGUE))) {
            AppTestSupport.tv();
            String user = System.getProperty("zostream.user");
            if (user != null) {
                // A limit of 2 keeps a password containing a colon whole: "a:b:c" gives account
                // "a" and password "b:c". A value with no colon yields one element, and account[1]
                // throws.
                String[] account = user.split(":", 2);
                // Creating the account also signs it in, which is what lets MainActivity's
                // currentUser check pass.
                FirebaseAuth.getInstance().createUserWithEmailAndPassword(account[0], account[1]);
            }
            Intent intent = RuntimeEnvironment.getApplication().getPackageManager()
                    .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
            Activity shown = null;
            // Trace: when signed out, the launcher MainActivity starts LoginActivity and finishes,
            // so the loop builds LoginActivity next and stops once that starts nothing. If there
            // is no launch intent, the loop never runs and shown stays null.
            while (intent != null) {
                Class<? extends Activity> screen = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
                shown = Robolectric.buildActivity(screen, intent).setup().get();
                intent = shadowOf(shown).getNextStartedActivity();
            }
            // This gives about 30 rounds of 100 ms each within the three seconds.
            long end = System.currentTimeMillis() + 3000;
            while (System.currentTimeMillis() < end) {
                AppTestSupport.waitUntil(() -> true);
                Thread.sleep(100);
            }
            View root = shown.getWindow().getDecorView();
            System.out.println("Screen: " + shown.getClass().getSimpleName());
            for (String text : visibleTexts(root)) {
                System.out.println("  " + text);
            }
            try (OutputStream out = new FileOutputStream("target/screenshot.png")) {
                // A decor view with zero width or height makes createBitmap throw
                // IllegalArgumentException, which the catch below reports as no screenshot.
                Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
                root.draw(new Canvas(bitmap));
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
                System.out.println("Screenshot: target/screenshot.png");
            } catch (RuntimeException e) {
                System.out.println("No screenshot: " + e);
            }
        }
    }

    private static List<String> visibleTexts(View root) {
        List<TextView> views = new ArrayList<>();
        collect(root, views);
        // Reading order: top to bottom by screen y, then left to right by x.
        views.sort(Comparator.comparingInt((TextView v) -> location(v)[1]).thenComparingInt(v -> location(v)[0]));
        List<String> texts = new ArrayList<>();
        for (TextView v : views) {
            // An empty field falls back to its hint in brackets, so an empty EditText with hint
            // Email prints [Email]. With neither, the empty text is dropped below.
            String text = v.getText().length() > 0 ? v.getText().toString() : String.valueOf(v.getHint() == null ? "" : "[" + v.getHint() + "]");
            if (!text.isEmpty()) {
                texts.add(text);
            }
        }
        return texts;
    }

    private static int[] location(View v) {
        int[] xy = new int[2];
        v.getLocationOnScreen(xy);
        return xy;
    }

    private static void collect(View view, List<TextView> out) {
        // isShown is false when this view or any ancestor is not visible, so the whole subtree is
        // skipped.
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView) {
            out.add((TextView) view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }
}
