/*
 * Checks the start screen and the parent rule. The list must show the gallery titles in
 * Screens.GALLERIES order, and each row must open its gallery class. ParentChecker must allow Up
 * only under the named theme and only for a screen with an existing parent class.
 */
package com.mivorio.dev689153.app870901;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.Toolbar;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LauncherTest {

    @Test
    public void listsTheNineGalleriesAndOpensTheOneTapped() throws Exception {
        // setupActivity runs onCreate, so the base class has already installed the toolbar and set
        // the title.
        Activity000 activity = Robolectric.setupActivity(Activity000.class);
        assertEquals(activity.getString(R.string.app_name),
                ((Toolbar) activity.findViewById(R.id.toolbar)).getTitle());
        ListView list = activity.findViewById(R.id.list);
        // The count comes from Screens.GALLERIES, so the list and the test's array must list the
        // same galleries.
        assertEquals(Screens.GALLERIES.length, list.getAdapter().getCount());
        for (int i = 0; i < Screens.GALLERIES.length; i++) {
            String gallery = "Gallery" + Screens.GALLERIES[i];
            int title = activity.getResources().getIdentifier(gallery + "_activity_title", "string",
                    activity.getPackageName());
            assertEquals(activity.getString(title), list.getAdapter().getItem(i));
            // The click goes through onItemClick and ActivityLauncher to startActivity, which the
            // shadow records.
            shadowOf(list).performItemClick(i);
            // getNextStartedActivity removes the intent it returns, so each loop pass reads only
            // the intent from its own click.
            Intent started = shadowOf(activity).getNextStartedActivity();
            assertEquals(Screens.screen(gallery).getName(), started.getComponent().getClassName());
        }
    }

    @Test
    public void parentIsReachableOnlyUnderTheMaterialThemeAndWithAParent() {
        MivorioActivity.ParentChecker checker = new MivorioActivity.ParentChecker();
        Gallery178802 gallery = Robolectric.setupActivity(Gallery178802.class);
        // True needs both conditions: the application theme's entry name equals the argument, and
        // getParentClass finds a class.
        assertTrue(checker.isReachable(gallery, "material"));
        // Same screen, but the theme name does not match "holo", so the result is false.
        assertFalse(checker.isReachable(gallery, "holo"));
        // the start names no parent
        assertFalse(checker.isReachable(Robolectric.setupActivity(Activity000.class), "material"));
    }
}
