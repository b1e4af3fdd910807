/*
 * Checks the image path through ImageLoader and ImageLoadCallback with Robolectric. A first
 * request misses the cache, loads through Glide and fills a view tagged with the same path. A
 * second request then returns the cached drawable at once. A callback whose view is tagged for
 * another path must leave the view empty.
 */
package com.mivorio.dev689153.app870901;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ImageLoaderTest {
    /**
     * The path is relative to the assets folder; ImageLoader prefixes it with the android_asset
     * file URI.
     */
    private static final String PHOTO = "Gallery180446/gallery_870901_689153_180446/photo_1.png";

    @Test
    public void loadsThePhotoAsArgb8888ThenServesItFromTheCache() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        final ImageView view = new ImageView(app);
        // ImageLoadCallback sets the drawable only when the view's tag equals the path, so the tag
        // must match.
        view.setTag(PHOTO);
        ImageLoader loader = ImageLoader.getInstance(app);
        // Each test gets a fresh application, and getInstance replaces the loader when the
        // application context changes. The cache therefore starts empty, and the first call
        // returns null.
        assertNull(loader.loadDrawable(PHOTO, new ImageLoadCallback(view, PHOTO)));
        assertTrue(Screens.idleUntil(() -> view.getDrawable() != null));
        BitmapDrawable loaded = (BitmapDrawable) view.getDrawable();
        // GlideConfiguration applied: Glide 3 would decode these opaque photos as RGB_565
        assertEquals(Bitmap.Config.ARGB_8888, loaded.getBitmap().getConfig());
        // Here the LruCache hit returns the same BitmapDrawable object that the callback put on
        // the view.
        assertSame(loaded, ImageLoader.getInstance(app).loadDrawable(PHOTO, new ImageLoadCallback(view, PHOTO)));
    }

    @Test
    public void aViewTaggedForAnotherPathKeepsItsImage() {
        Application app = RuntimeEnvironment.getApplication();
        ImageView view = new ImageView(app);
        view.setTag("another/path.png");
        BitmapDrawable late = new BitmapDrawable(app.getResources(), Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888));
        // Delivered directly to the callback, as if a load finished after the view had been reused
        // for another path.
        new ImageLoadCallback(view, PHOTO).imageLoaded(late);
        assertNull(view.getDrawable());
    }
}
