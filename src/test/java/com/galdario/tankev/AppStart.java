package com.galdario.tankev;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.galdario.tankev.activities.MainActivity;
import com.galdario.tankev.activities.SplashActivity;

import org.robolectric.Robolectric;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * Test helper: runs the app from its launcher as a user would, and follows the activities it
 * starts.
 */
public final class AppStart {

    private AppStart() {
    }

    /** Splash, its delay, then the main screen it opens. */
    public static MainActivity startApp() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3000));
        return follow(splash, MainActivity.class);
    }

    /** Runs what is waiting on the main thread. */
    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Starts, as the system would, the activity that {@code from} asked for last. */
    public static <T extends Activity> T follow(Activity from, Class<T> expected) {
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(expected.getName(), next.getComponent().getClassName());
        T activity = Robolectric.buildActivity(expected, next).setup().get();
        idle();
        return activity;
    }
}
