/*
 * Runs one activity or service under Robolectric and renders it into a 480 × 800 bitmap. An
 * activity's window is drawn at full size, and each dialog still showing is drawn centered over a
 * dim layer; each view tree is printed after it is drawn. A wallpaper service gets its engine
 * loaded and fed frames before the looper runs, while other services are only created and idled.
 */
package com.cylatra.start;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.Service;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Checkable;
import android.widget.ImageView;
import android.widget.TextView;

import com.cylatra.overlay.OverlayWallpaperService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

/**
 * Starts the app the way the host does, under Robolectric: the launcher activity, or the activity
 * or service named by -Dstart, lets the main looper run for -Dseconds, prints what the screen
 * shows and saves target/screenshot.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

    @Test
    public void start() throws Exception {
        // A -Dstart name that does not exist throws ClassNotFoundException; a class that is
        // neither an Activity nor a Service fails the asSubclass cast in the service branch.
        Class<?> target = Class.forName(System.getProperty("start", "com.cylatra.application.open.MainActivity"));
        long seconds = Long.getLong("seconds", 3);
        Bitmap screen = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(screen);
        if (Activity.class.isAssignableFrom(target)) {
            Activity activity = Robolectric.buildActivity(target.asSubclass(Activity.class)).setup().get();
            idle(seconds);
            System.out.println("== " + target.getSimpleName());
            // The window fills the screen exactly, and dialogs come after it so they paint over
            // it.
            draw(activity.getWindow().getDecorView(), canvas, screen, View.MeasureSpec.EXACTLY);
            for (Dialog dialog : ShadowDialog.getShownDialogs()) {
                if (dialog.isShowing()) {
                    System.out.println("== dialog " + dialog.getClass().getSimpleName());
                    // Each showing dialog first darkens everything drawn so far with black at
                    // alpha 96.
                    canvas.drawColor(Color.argb(96, 0, 0, 0));
                    draw(dialog.getWindow().getDecorView(), canvas, screen, View.MeasureSpec.AT_MOST);
                }
            }
        } else {
            Service service = Robolectric.setupService(target.asSubclass(Service.class));
            System.out.println("== service " + target.getSimpleName() + " created");
            if (service instanceof OverlayWallpaperService) {
                OverlayWallpaperService.OverlayEngine engine = (OverlayWallpaperService.OverlayEngine) ((OverlayWallpaperService) service).onCreateEngine();
                engine.load(screen.getWidth(), screen.getHeight());
                // Thirty frames per second of -Dseconds, so the default 3 gives 90, all drawn into
                // the same canvas with no looper time passing between them.
                for (long frame = 0; frame < seconds * 30; frame++) {
                    engine.drawFrame(canvas);
                }
                System.out.println("drew " + seconds * 30 + " frames");
            }
            idle(seconds);
        }
        // The path is relative to the working directory, and the write fails if target does not
        // exist.
        File file = new File("target/screenshot.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            screen.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screenshot: " + file.getAbsolutePath());
    }

    private static void idle(long seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    /** Measures root in the screen's size with the given mode: EXACTLY for an activity's window, AT_MOST for a dialog. */
    private static void draw(View root, Canvas canvas, Bitmap screen, int mode) {
        root.measure(View.MeasureSpec.makeMeasureSpec(screen.getWidth(), mode),
                View.MeasureSpec.makeMeasureSpec(screen.getHeight(), mode));
        root.layout(0, 0, root.getMeasuredWidth(), root.getMeasuredHeight());
        int save = canvas.save();
        // Centers the laid-out view: a dialog measured 400 px wide gets offset (480 - 400) / 2 =
        // 40. save and restoreToCount keep the shift from reaching the next draw.
        canvas.translate((screen.getWidth() - root.getWidth()) / 2f, (screen.getHeight() - root.getHeight()) / 2f);
        root.draw(canvas);
        canvas.restoreToCount(save);
        print(root, "  ");
    }

    private static void print(View view, String indent) {
        // An invisible view is skipped together with its whole subtree.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            // Checkable text views, such as check boxes, show [x] or [ ] after their text.
            String state = view instanceof Checkable ? (((Checkable) view).isChecked() ? " [x]" : " [ ]") : "";
            System.out.println(indent + view.getClass().getSimpleName() + ": " + ((TextView) view).getText() + state);
        } else if (view instanceof ImageView && ((ImageView) view).getDrawable() != null) {
            // Views without an id print the entry name of android.R.id.empty instead.
            System.out.println(indent + "image " + view.getResources().getResourceEntryName(view.getId() == View.NO_ID ? android.R.id.empty : view.getId()));
        }
        if (view instanceof ViewGroup) {
            // Children keep the same indent, so the output is flat rather than nested.
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i), indent);
            }
        }
    }
}
