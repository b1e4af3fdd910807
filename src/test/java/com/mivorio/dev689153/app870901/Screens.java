package com.mivorio.dev689153.app870901;

import static org.robolectric.Shadows.shadowOf;

import android.content.res.Resources;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

// What the tests share: the app's screens, their resources by name, and a bounded wait for Glide.
final class Screens {
    static final String[] GALLERIES = {"178802", "180446", "180448", "180484", "180485", "180487",
            "180488", "180563", "180571"};
    static final String[] VIEWERS = {"178802", "180446", "180448", "180487", "180488", "180563",
            "180571"};

    private Screens() {
    }

    // one row of test parameters for each name
    static List<Object[]> parameters(String... names) {
        List<Object[]> rows = new ArrayList<Object[]>();
        for (String name : names) {
            rows.add(new Object[]{name});
        }
        return rows;
    }

    static Class<?> screen(String name) throws ClassNotFoundException {
        return Class.forName("com.mivorio.dev689153.app870901." + name);
    }

    static String[] array(String name) {
        Resources resources = RuntimeEnvironment.getApplication().getResources();
        return resources.getStringArray(resources.getIdentifier(name, "array", "com.mivorio.dev689153.app870901"));
    }

    // idles the main looper until the condition holds, for at most about five seconds
    static boolean idleUntil(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return true;
            }
            Thread.sleep(10);
        }
        return false;
    }
}
