/*
 * Runs once for each gallery screen and each viewer screen. It checks that the base class showed
 * the Up arrow. Pressing home must start Activity000 with CLEAR_TOP, which means Activity000 comes
 * first among the parent class names that exist.
 */
package com.mivorio.dev689153.app870901;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.ParameterizedRobolectricTestRunner;
import org.robolectric.ParameterizedRobolectricTestRunner.Parameters;
import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.List;

@RunWith(ParameterizedRobolectricTestRunner.class)
public class NavigationTest {
    private final String screen;

    public NavigationTest(String screen) {
        this.screen = screen;
    }

    @Parameters(name = "{0}")
    public static List<Object[]> screens() {
        // Galleries come first, then viewers with the "_Content" suffix, for example
        // "Gallery180446_Content".
        List<Object[]> screens = new ArrayList<Object[]>();
        for (String gallery : Screens.GALLERIES) {
            screens.add(new Object[]{"Gallery" + gallery});
        }
        for (String viewer : Screens.VIEWERS) {
            screens.add(new Object[]{"Gallery" + viewer + "_Content"});
        }
        return screens;
    }

    @Test
    public void upStartsActivity000OnTopOfTheTask() throws Exception {
        AppCompatActivity activity = (AppCompatActivity) Robolectric
                .buildActivity(Screens.screen(screen).asSubclass(AppCompatActivity.class)).setup().get();
        ActionBar actionBar = activity.getSupportActionBar();
        // The base onCreate sets this flag only when isParentReachable() is true and an action bar
        // exists.
        assertTrue((actionBar.getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP) != 0);

        // The click reaches onOptionsItemSelected, which returns true only when a parent class was
        // found and started.
        assertTrue(shadowOf(activity).clickMenuItem(android.R.id.home));
        Intent up = shadowOf(activity).getNextStartedActivity();
        assertEquals(Activity000.class.getName(), up.getComponent().getClassName());
        // With CLEAR_TOP, an Activity000 already in the task comes to the top and the screens
        // above it finish, instead of a second copy being stacked.
        assertTrue((up.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
    }
}
