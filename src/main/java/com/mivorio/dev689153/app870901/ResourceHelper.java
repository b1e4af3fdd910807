package com.mivorio.dev689153.app870901;

import android.content.Context;

public final class ResourceHelper {
    private ResourceHelper() {
    }

    // the theme resource id the app runs with (the application's theme in the manifest)
    public static int getThemeId(Context context) {
        return context.getApplicationInfo().theme;
    }
}
