/*
 * A single static entry point that starts an intent from the given activity.
 */
package com.mivorio.dev689153.app870901;

import android.app.Activity;
import android.content.Intent;

public final class ActivityLauncher {
    private ActivityLauncher() {
    }

    public static void launch(Activity activity, Intent intent) {
        activity.startActivity(intent);
    }
}
