/*
 * Runs once per id in Screens.GALLERIES. Each run builds that gallery screen by class name and
 * waits for the thumbnails that load in the background. It checks each tile against its own asset.
 * A tap on tile 2 must open the matching viewer at position 2, or start nothing for a gallery
 * without a viewer. Native graphics mode gives the decoded bitmaps real pixels to compare.
 */
package com.mivorio.dev689153.app870901;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.ParameterizedRobolectricTestRunner;
import org.robolectric.ParameterizedRobolectricTestRunner.Parameters;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;

import java.io.InputStream;
import java.util.Arrays;
import java.util.List;

@RunWith(ParameterizedRobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GalleryGridTest {
    private final String gallery;

    public GalleryGridTest(String id) {
        // For example, id "180446" becomes "Gallery180446", which names both the activity class
        // and its resources.
        gallery = "Gallery" + id;
    }

    @Parameters(name = "Gallery{0}")
    public static List<Object[]> galleries() {
        return Screens.parameters(Screens.GALLERIES);
    }

    private Activity open() throws Exception {
        // setup() runs the create, start and resume steps, so the grid is laid out before any test
        // looks at it.
        return Robolectric.buildActivity(Screens.screen(gallery).asSubclass(Activity.class)).setup().get();
    }

    private String assetFolder() {
        // For "Gallery180446" this gives "Gallery180446/gallery_870901_689153_180446/", the folder
        // that holds the thumbnail files.
        return gallery + "/gallery_870901_689153_" + gallery.substring("Gallery".length()) + "/";
    }

    @Test
    public void showsATileForEachThumbnailWithItsOwnPicture() throws Exception {
        final Activity activity = open();
        // The title resource is looked up by name, as "<gallery>_activity_title", so no gallery
        // needs its own test code.
        int title = activity.getResources().getIdentifier(gallery + "_activity_title", "string",
                activity.getPackageName());
        assertEquals(activity.getString(title), ((Toolbar) activity.findViewById(R.id.toolbar)).getTitle());
        final RecyclerView recycler = activity.findViewById(R.id.recycler);
        final String[] thumbnails = Screens.array(gallery + "_photo_index_files");
        // Loading happens in the background, so this idles the main looper until every position
        // has a view holder whose thumbnail has a drawable. The assertion fails if that does not
        // happen within the bounded wait.
        assertTrue(Screens.idleUntil(() -> {
            for (int i = 0; i < thumbnails.length; i++) {
                RecyclerView.ViewHolder holder = recycler.findViewHolderForAdapterPosition(i);
                if (holder == null || ((ImageView) holder.itemView.findViewById(R.id.thumbnail)).getDrawable() == null) {
                    return false;
                }
            }
            return true;
        }));
        assertEquals(thumbnails.length, recycler.getAdapter().getItemCount());
        for (int i = 0; i < thumbnails.length; i++) {
            ImageView thumbnail = recycler.findViewHolderForAdapterPosition(i).itemView
                    .findViewById(R.id.thumbnail);
            InputStream asset = activity.getAssets().open(assetFolder() + thumbnails[i]);
            // The asset is decoded directly and its top-left pixel is compared with the tile's
            // bitmap. This shows that each tile received its own picture rather than another
            // path's.
            int expected = BitmapFactory.decodeStream(asset).getPixel(0, 0);
            assertEquals(expected, ((BitmapDrawable) thumbnail.getDrawable()).getBitmap().getPixel(0, 0));
        }
    }

    @Test
    public void tappingATileOpensTheViewerAtThatPhoto() throws Exception {
        Activity activity = open();
        RecyclerView recycler = activity.findViewById(R.id.recycler);
        // Tiles exist only after at least one layout pass, so the wait runs before a holder is
        // looked up.
        Screens.idleUntil(() -> recycler.getChildCount() > 0);
        recycler.findViewHolderForAdapterPosition(2).itemView.performClick();
        Intent started = shadowOf(activity).getNextStartedActivity();
        // Ids "180484" and "180485" are in GALLERIES but not in VIEWERS, so those two runs take
        // the no-viewer branch.
        boolean hasViewer = Arrays.asList(Screens.VIEWERS).contains(gallery.substring("Gallery".length()));
        if (!hasViewer) {
            // no viewer for this gallery: the tap does nothing
            assertNull(started);
            return;
        }
        // The short class name starts with "." when the class lies in the app's package, so
        // substring(1) leaves, for example, "Gallery180446_Content".
        assertEquals(gallery + "_Content", started.getComponent().getShortClassName().substring(1));
        // The default of -1 makes a missing extra fail the check.
        assertEquals(2, started.getIntExtra("index_position", -1));
    }
}
