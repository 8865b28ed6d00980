package com.pritetia.thekenyatimes;

import android.os.Looper;

import androidx.fragment.app.Fragment;

import com.google.android.material.bottomnavigation.BottomNavigationView;

import org.robolectric.Robolectric;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import static org.robolectric.Shadows.shadowOf;

/** Drives the app as a person would, running the main looper while its threads talk to the stand-ins. */
public final class TestApp {
    private TestApp() {}

    public static void until(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 20000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return;
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out waiting");
            try { Thread.sleep(50); } catch (InterruptedException e) { throw new RuntimeException(e); }
        }
    }

    /** Lets the app's delayed tasks (polls, resends) come due. */
    public static void advance(Duration duration) {
        shadowOf(Looper.getMainLooper()).idleFor(duration);
    }

    public static MainActivity launch() {
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /** Taps a bottom navigation item and returns what it shows in the home holder. */
    public static Fragment select(MainActivity activity, int itemId) {
        ((BottomNavigationView) activity.findViewById(R.id.bottomAppBar)).setSelectedItemId(itemId);
        until(() -> true);
        return activity.getSupportFragmentManager().findFragmentById(R.id.homeFragmentHolder);
    }
}
