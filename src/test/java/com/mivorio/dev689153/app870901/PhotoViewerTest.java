/*
 * Runs once per id in Screens.VIEWERS. It opens the viewer at a given position through the
 * index_position extra and compares each page's title and caption with the photo_titles and
 * photo_captions arrays. It checks the photo's context menu and swiping. The captions menu item
 * must hide and show the text on the live pages, and the hidden state must last through activity
 * recreation.
 */
package com.mivorio.dev689153.app870901;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.TextView;

import com.android.internal.view.menu.ContextMenuBuilder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.ParameterizedRobolectricTestRunner;
import org.robolectric.ParameterizedRobolectricTestRunner.Parameters;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.List;

@RunWith(ParameterizedRobolectricTestRunner.class)
public class PhotoViewerTest {
    private final String gallery;

    public PhotoViewerTest(String id) {
        gallery = "Gallery" + id;
    }

    @Parameters(name = "Gallery{0}_Content")
    public static List<Object[]> viewers() {
        return Screens.parameters(Screens.VIEWERS);
    }

    /**
     * Returns the controller rather than the activity so a test can call recreate() and then read
     * the new activity.
     */
    private ActivityController<? extends Activity> open(int position) throws Exception {
        Class<? extends Activity> viewer = Screens.screen(gallery + "_Content").asSubclass(Activity.class);
        Intent intent = new Intent().putExtra("index_position", position);
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(viewer, intent).setup();
        // A condition that is already true idles the main looper exactly once, which runs the work
        // posted during setup.
        Screens.idleUntil(() -> true);
        return controller;
    }

    private static PhotoViewPager pager(Activity activity) {
        return activity.findViewById(R.id.pager);
    }

    private static View page(Activity activity, int position) {
        PhotoViewPager pager = pager(activity);
        // Reaches the fragment for a position through the pager's adapter and returns that
        // fragment's view.
        return ((Fragment) pager.getAdapter().instantiateItem(pager, position)).getView();
    }

    // the title and caption a page shows, or null where they are hidden
    private static String captions(Activity activity, int position) {
        TextView title = page(activity, position).findViewById(R.id.title);
        TextView caption = page(activity, position).findViewById(R.id.caption);
        // Title and caption sit in the same caption_panel, and isShown also checks ancestor
        // visibility, so the two must agree.
        assertEquals(title.isShown(), caption.isShown());
        // For example, a title "A" and a caption "B" give "A / B", the same format that expected()
        // builds.
        return title.isShown() ? title.getText() + " / " + caption.getText() : null;
    }

    private String expected(int position) {
        // Both arrays are indexed by photo position, so entry i of each belongs to page i.
        return Screens.array(gallery + "_photo_titles")[position] + " / "
                + Screens.array(gallery + "_photo_captions")[position];
    }

    @Test
    public void opensAtTheTappedPhotoAndSwipesToTheNext() throws Exception {
        Activity activity = open(1).get();
        // One page per entry in the gallery's photo_files array.
        assertEquals(Screens.array(gallery + "_photo_files").length, pager(activity).getAdapter().getCount());
        // The pager starts at the index_position passed to open(1).
        assertEquals(1, pager(activity).getCurrentItem());
        assertEquals(expected(1), captions(activity, 1));
        // a long-press on the photo builds the viewer's own context menu
        ContextMenuBuilder menu = new ContextMenuBuilder(activity);
        page(activity, 1).findViewById(R.id.photo).createContextMenu(menu);
        assertEquals(activity.getString(R.string.photo_context_menu_title), menu.getHeaderTitle());

        pager(activity).setCurrentItem(2);
        // Idling lets the pager create and show page 2 before its captions are read.
        Screens.idleUntil(() -> true);
        assertEquals(expected(2), captions(activity, 2));
    }

    @Test
    public void captionsItemTogglesEveryLivePageAndTheStateSurvivesRecreation() throws Exception {
        ActivityController<? extends Activity> controller = open(1);
        Activity activity = controller.get();
        // The first click hides the captions. Pages 0 to 2 are the current page and its two
        // neighbours, which the loop checks.
        assertTrue(shadowOf(activity).clickMenuItem(R.id.captions));
        for (int position = 0; position < 3; position++) {
            assertEquals(null, captions(activity, position));
        }
        // The second click restores the text on the same three pages.
        assertTrue(shadowOf(activity).clickMenuItem(R.id.captions));
        for (int position = 0; position < 3; position++) {
            assertEquals(expected(position), captions(activity, position));
        }

        // Hidden once more before recreation, so the restored pages must come back hidden.
        shadowOf(activity).clickMenuItem(R.id.captions);
        // recreate() destroys and rebuilds the activity. The restored fragments keep their
        // arguments, including the captions flag, but lose the ImageLoader field, so onCreateView
        // fetches the app's loader instead.
        controller.recreate();
        Screens.idleUntil(() -> true);
        activity = controller.get();
        // The pager's position survives recreation, so the viewer comes back at photo 1.
        assertEquals(1, pager(activity).getCurrentItem());
        assertEquals(null, captions(activity, 1));
        pager(activity).setCurrentItem(2);
        Screens.idleUntil(() -> true);
        // After recreation, a neighbouring page also shows the hidden state once the pager moves
        // to it.
        assertFalse(page(activity, 2).findViewById(R.id.title).isShown());
    }
}
