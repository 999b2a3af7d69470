package cn.alnora.ispeak.cet.testing;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.function.BooleanSupplier;

/**
 * The host's part: starts activities as the system would, lets the main looper run the app's messages
 * and its network replies, and follows the screens the app opens.
 */
public final class Host {

    private Host() {
    }

    /**
     * Keyed by the activity object itself, so an activity that overrides equals stays distinct.
     * Only activities opened by launch are entered.
     */
    private static final java.util.Map<Activity, ActivityController<?>> controllers = new java.util.IdentityHashMap<>();

    public static <T extends Activity> T launch(Class<T> type, Intent intent) {
        // setup takes the activity through create, start and resume as the system would.
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        controllers.put(controller.get(), controller);
        // Runs the messages posted while starting before the test sees the activity.
        idle();
        return controller.get();
    }

    /** Leaves a screen as the system would: paused, stopped and destroyed. */
    public static void close(Activity activity) {
        // The entry is removed even if the activity is already destroyed. An activity not opened
        // by launch is only idled.
        ActivityController<?> controller = controllers.remove(activity);
        if (controller != null && !activity.isDestroyed()) {
            controller.pause().stop().destroy();
        }
        idle();
    }

    public static <T extends Activity> T launch(Class<T> type) {
        return launch(type, new Intent(RuntimeEnvironment.getApplication(), type));
    }

    /** The screen the app asked to open next, opened; null when none was asked for. */
    @SuppressWarnings("unchecked")
    public static Activity follow() {
        // getNextStartedActivity takes the intent off the queue, so each started screen is
        // followed once.
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // An intent without a component cannot name a class, so nothing is opened.
        if (next == null || next.getComponent() == null) {
            return null;
        }
        try {
            Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(next.getComponent().getClassName());
            return launch(type, next);
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The intent of the screen the app asked to open next, taken without opening it. */
    public static Intent nextStarted() {
        // Like follow, this removes the intent from the queue; peekStarted leaves it there.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** The intent of the screen the app asked to open next, left in place. */
    public static Intent peekStarted() {
        return shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity();
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lets time pass on the device clock, running what falls due. */
    public static void pass(Duration duration) {
        shadowOf(Looper.getMainLooper()).idleFor(duration);
    }

    /** Lets time pass in steps of 100 ms, giving the app's network replies time to arrive between steps. */
    public static void run(Duration duration) {
        // The device clock moves 100 ms per step, while 10 ms of real sleep lets network threads
        // deliver. Durations round up to whole steps: 250 ms runs 3 steps, 300 ms of device time.
        for (long ms = 0; ms < duration.toMillis(); ms += 100) {
            pass(Duration.ofMillis(100));
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                // Keeps the interrupt flag set and stops early without the final idle.
                Thread.currentThread().interrupt();
                return;
            }
        }
        idle();
    }

    /** Runs the main looper until the condition holds (network replies arrive on other threads). */
    public static void await(BooleanSupplier condition) {
        // The limit is 20 s of real time. The device clock advances only 20 ms per round.
        long end = System.nanoTime() + 20_000_000_000L;
        while (!condition.getAsBoolean()) {
            if (System.nanoTime() > end) {
                throw new AssertionError("timed out waiting for the app");
            }
            pass(Duration.ofMillis(20));
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return;
            }
        }
        idle();
    }
}
