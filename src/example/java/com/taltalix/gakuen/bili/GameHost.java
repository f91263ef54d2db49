/*
 * Stands in for Android and the player around code under Robolectric. The SDK's startActivity
 * calls are only recorded as intents, so open takes the next intent, checks its class and builds
 * that activity itself, after waiting until no thread is on its way into an ActivityLauncher
 * waitFor method. Every wait runs the main looper in 10 ms steps until a condition holds, with a
 * 20 s limit. type and click then act on the built screens' views, and click idles the looper
 * afterwards.
 */
package com.taltalix.gakuen.bili;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.obratix.stubs.ClientAppStandIn;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.function.BooleanSupplier;

/**
 * Plays the parts that Android and the player play around the game under Robolectric: where
 * Robolectric only records an intent that the SDK starts, this builds the activity it names, and it
 * types and clicks on the screens. Used by the start example and the tests.
 */
public final class GameHost {

    /**
     * A bound on each idleUntil wait, after which the test fails rather than hanging.
     */
    private static final long TIMEOUT_MILLIS = 20000;

    private GameHost() {
    }

    /** Runs the main looper until the condition holds (posted work, AsyncTask results). */
    public static void idleUntil(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + TIMEOUT_MILLIS;
        // Sleeping between rounds gives background threads time to post their results, which the
        // next idle() then runs.
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting");
            }
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        // A final idle runs any work posted in the round in which the condition became true.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The next activity that the SDK started, or null when none is waiting. */
    public static Intent nextStarted() {
        shadowOf(Looper.getMainLooper()).idle();
        // getNextStartedActivity takes the intent off Robolectric's queue, so each started
        // activity is handed out only once.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /**
     * Waits for the SDK to start an activity of the given class and builds it, as the system would.
     * Before building it, waits until a game call blocked in ActivityLauncher.waitFor... is
     * waiting, so the screen that wakes it cannot answer too early.
     */
    public static <T extends Activity> T open(Class<T> type) {
        // The one-element array lets the lambda store the intent it found for use after the wait.
        Intent[] found = new Intent[1];
        idleUntil(() -> (found[0] = nextStarted()) != null);
        if (!type.getName().equals(found[0].getComponent().getClassName())) {
            throw new AssertionError("started " + found[0].getComponent().getClassName() + ", not " + type.getName());
        }
        // Waits until no thread is in a waitFor method and still running. Building the screen
        // earlier could let it answer before the game call is waiting.
        idleUntil(GameHost::noWorkerRunning);
        return Robolectric.buildActivity(type, found[0]).setup().get();
    }

    /** True when no thread is between starting a screen and waiting for its answer. */
    private static boolean noWorkerRunning() {
        for (java.util.Map.Entry<Thread, StackTraceElement[]> e : Thread.getAllStackTraces().entrySet()) {
            for (StackTraceElement frame : e.getValue()) {
                // A thread counts as busy if a waitFor frame of a class whose name ends in
                // ActivityLauncher is on its stack and the thread is not WAITING, for example one
                // still RUNNABLE on its way into the wait.
                if (frame.getMethodName().startsWith("waitFor")
                        && frame.getClassName().endsWith("ActivityLauncher")
                        && e.getKey().getState() != Thread.State.WAITING) {
                    return false;
                }
            }
        }
        return true;
    }

    /** Installs the client app stand-in for one-click login (its package and status provider), signed in to name. */
    public static void installClientApp(String name) {
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(ClientAppStandIn.packageInfo());
        // Registers the provider under ClientAppStandIn.AUTHORITY, so lookups by the SDK reach
        // ClientAppStandIn.
        Robolectric.setupContentProvider(ClientAppStandIn.class, ClientAppStandIn.AUTHORITY);
        ClientAppStandIn.signIn(name);
    }

    /** Plays the client app's sign-on screen that the activity started for a result, and answers it. */
    public static void answerSignOn(Activity activity) {
        Intent request = nextStarted();
        Intent answer = ClientAppStandIn.signOnAnswer(request);
        // A null answer is delivered as RESULT_CANCELED and any other as RESULT_OK, and then the
        // looper is idled to run the activity's handling.
        shadowOf(activity).receiveResult(request, answer == null ? Activity.RESULT_CANCELED : Activity.RESULT_OK, answer);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * The view must be a TextView or EditText; any other view with that id throws
     * ClassCastException.
     */
    public static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    public static void click(Activity activity, int id) {
        View view = activity.findViewById(id);
        // Idling after the click runs what the click posted to the main looper, but not work that
        // background threads finish later.
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }
}
