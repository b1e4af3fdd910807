package com.mivorio.dev689153.app870901;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;

/**
 * The "Set as" chooser (ACTION_ATTACH_DATA) and, when no app takes it, the fallback: the system's
 * wallpaper chooser (ACTION_SET_WALLPAPER).
 */
public final class WallpaperSupport {
    private WallpaperSupport() {
    }

    // the "Set as" chooser is there from API 9 (GINGERBREAD)
    public static boolean isAttachDataSupported() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD;
    }

    // ACTION_SET_WALLPAPER is there on every version
    public static boolean hasFallback() {
        return true;
    }

    public static void startFallback(Activity activity) {
        Intent intent = new Intent(Intent.ACTION_SET_WALLPAPER);
        activity.startActivity(Intent.createChooser(intent, activity.getString(R.string.set_as_chooser_title)));
    }
}
