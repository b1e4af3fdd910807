/*
 * Checks that the content provider returns the bytes of the asset at the URI's path, and nothing
 * for a path with no asset. It reads one file both straight from the app's assets and through the
 * content resolver, then compares the two byte for byte.
 */
package com.mivorio.dev689153.app870901.provider;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertThrows;

import android.app.Application;
import android.content.ContentResolver;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

@RunWith(RobolectricTestRunner.class)
public class FileAssetProviderTest {
    private static final String BASE = "content://com.mivorio.dev689153.app870901.provider.FileAssetProvider/";
    private static final String PHOTO = "Gallery180571/gallery_870901_689153_180571/photo_3.png";

    /**
     * Reads in 8 KB chunks until read returns -1, then closes the stream; an empty stream gives an
     * empty array.
     */
    private static byte[] read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) != -1; ) {
            out.write(buffer, 0, n);
        }
        in.close();
        return out.toByteArray();
    }

    @Test
    public void opensTheAssetNamedByTheUriAndNoOther() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ContentResolver resolver = app.getContentResolver();
        // The expected bytes come from the asset manager itself, so the test does not depend on
        // what the image contains.
        assertArrayEquals(read(app.getAssets().open(PHOTO)), read(resolver.openInputStream(Uri.parse(BASE + PHOTO))));
        // A missing asset must throw, not yield an empty stream.
        assertThrows(FileNotFoundException.class,
                () -> resolver.openInputStream(Uri.parse(BASE + "Gallery180571/missing.png")));
    }
}
