/*
 * Robolectric walk through app start. It builds each started activity, prints the visible text of
 * every activity and dialog with the simulated elapsed time, and presses the agreement button when
 * the agreement activity appears. It follows each new start until GameActivity is reached or
 * nothing further starts.
 */
package com.welvotia;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.welvotia.example.GameActivity;
import com.welvotia.platform.DialogTempActivity;
import com.welvotia.utils.ui.FindResHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.time.Duration;

/**
 * Starts the app the way Android does and prints each screen the user meets until the game is up.
 * Outside the normal test run: mvn -q test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {
    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        System.out.println("Application " + app.getClass().getName() + " created");
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity opener = null;
        Dialog seen = null;
        // Robolectric's SystemClock moves with the looper idling below, so the printed times are
        // simulated time, not wall time.
        long t0 = SystemClock.uptimeMillis();
        while (intent != null) {
            // setup() runs the activity through create, start, resume and visible, so its screen
            // is laid out before it is printed.
            Activity activity = Robolectric.buildActivity(
                    Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();
            print("at " + (SystemClock.uptimeMillis() - t0) + " ms: activity " + activity.getClass().getName(),
                    activity.getWindow().getDecorView());
            // The shadow window manager lists every view added as a window. Anything other than a
            // DecorView is an extra window, and its colour prints in hex, for example "ff000000"
            // for opaque black.
            ShadowWindowManagerImpl windows = Shadow.extract(activity.getSystemService(Context.WINDOW_SERVICE));
            for (View view : windows.getViews()) {
                if (!view.getClass().getSimpleName().equals("DecorView")) {
                    System.out.println("  overlay window " + view.getClass().getSimpleName() + ", colour #"
                            + Integer.toHexString(((ColorDrawable) view.getBackground()).getColor()));
                }
            }
            if (activity instanceof GameActivity) {
                return;
            }
            // Only activities other than the agreement screen are kept as opener, so the splash
            // that launched the agreement stays available for the search below.
            if (activity instanceof DialogTempActivity) {
                // the user reads the agreement and presses its button
                TextView read = activity.findViewById(FindResHelper.RId("gowan_dialog_read"));
                System.out.println("  (user presses \"" + read.getText() + "\")");
                read.performClick();
            } else {
                opener = activity;
            }
            intent = null;
            // Up to 100 steps of 100 ms, about ten seconds of simulated time, pass before the walk
            // decides that no screen follows.
            for (int i = 0; i < 100 && intent == null; i++) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
                Dialog dialog = ShadowDialog.getLatestDialog();
                // seen holds the last printed dialog, so a dialog that stays open across steps is
                // printed once, and only one that is showing counts.
                if (dialog != null && dialog != seen && dialog.isShowing()) {
                    seen = dialog;
                    print("at " + (SystemClock.uptimeMillis() - t0) + " ms: dialog", dialog.getWindow().getDecorView());
                }
                intent = shadowOf(activity).getNextStartedActivity();
                if (intent == null) {
                    // The next start may come from the remembered opener instead, as when the
                    // splash moves on after the agreement is accepted.
                    intent = shadowOf(opener).getNextStartedActivity();
                }
            }
        }
        System.out.println("no further screen");
    }

    private static void print(String title, View root) {
        System.out.println("== " + title);
        printTexts(root);
    }

    private static void printTexts(View view) {
        // An INVISIBLE or GONE view is skipped together with its whole subtree.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            String text = ((TextView) view).getText().toString().replace("\n", " ");
            // Line breaks become spaces, and text longer than 80 characters prints its first 80
            // followed by "…".
            System.out.println("  " + view.getClass().getSimpleName() + ": " + (text.length() > 80 ? text.substring(0, 80) + "…" : text));
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
