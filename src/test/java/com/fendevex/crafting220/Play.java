/*
 * Launches the manifest's launcher activity and plays it on the main looper's clock for a set
 * number of minutes. It then pauses and stops it for the away time, resumes it for the same span
 * and destroys it. Each pass jumps straight to the next scheduled task rather than ticking, so
 * long runs take little real time. Info log lines go to standard output, stamped with game
 * seconds, along with each opening and closing of the loading dialog.
 */
package com.fendevex.crafting220;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.util.Log;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

import java.io.PrintStream;
import java.time.Duration;

/**
 * The start, not a test: launches the manifest's launcher activity as Android would and plays
 * the game on the main looper's clock, printing the ad stand-ins' lines and the loading dialog
 * with the game time. mvn -q test -Dtest=Play [-Dminutes=10] [-Daway=5] [-Dads.nofill=true]
 */
@RunWith(RobolectricTestRunner.class)
public class Play {
    private final ShadowLooper looper = shadowOf(Looper.getMainLooper());
    /**
     * Taken when the test object is built, so stamps count from zero game time.
     */
    private final long start = SystemClock.uptimeMillis();
    /**
     * Last dialog state seen; only changes are printed.
     */
    private boolean dialogOpen;

    @Test
    public void play() throws Exception {
        // Stamps each line with elapsed looper time, for example 125 000 ms as "  125.0 s".
        ShadowLog.setTimeSupplier(() -> String.format("%7.1f s", (SystemClock.uptimeMillis() - start) / 1000.0));
        ShadowLog.stream = new PrintStream(System.out, true) {
            @Override
            public void println(String line) {
                // Only Log.i lines pass, which carry " I/" in their printed form.
                if (line.contains(" I/")) super.println(line);
            }
        };
        Context app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // Takes the class from the launch intent rather than naming it, so Play follows whatever
        // the manifest launches.
        Class<? extends Activity> game = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        Log.i("Play", "launching " + game.getSimpleName());
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(game, launch).setup();
        int minutes = Integer.getInteger("minutes", 10);
        play(minutes);
        Log.i("Play", "player leaves");
        controller.pause().stop();
        play(Integer.getInteger("away", 5));
        Log.i("Play", "player comes back");
        controller.restart().start().resume();
        play(minutes);
        Log.i("Play", "game closes");
        controller.pause().stop().destroy();
    }

    private void play(int minutes) {
        // The 60_000L keeps minutes times 60 000 in long arithmetic.
        long end = SystemClock.uptimeMillis() + minutes * 60_000L;
        while (SystemClock.uptimeMillis() < end) {
            long next = looper.getNextScheduledTaskTime().toMillis();
            // A next time of 0, meaning no task is queued, or one past end jumps the clock to end.
            // A task already overdue is clamped to now, so the span is never negative. For
            // example, at 90 000 with a task at 120 000 and end at 600 000, the looper idles 30
            // 000 ms.
            long until = next == 0 || next > end ? end : Math.max(next, SystemClock.uptimeMillis());
            looper.idleFor(Duration.ofMillis(until - SystemClock.uptimeMillis()));
            Dialog dialog = ShadowDialog.getLatestDialog();
            // Fires only when the showing state flips; a dismissed dialog still returned as the
            // latest counts as closed.
            if (dialogOpen != (dialog != null && dialog.isShowing())) {
                dialogOpen = !dialogOpen;
                TextView text = (TextView) ((ViewGroup) dialog.findViewById(11).getParent()).getChildAt(1);
                Log.i("Play", "loading dialog " + (dialogOpen ? "opened: " : "closed: ") + text.getText());
            }
        }
    }
}
