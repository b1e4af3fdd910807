// Stand-in for the ad service, which is not rebuilt here: no ad is loaded or shown, and the ad
// layout stays empty.
package com.mivorio.dev689153.app870901;

import android.app.Activity;
import android.widget.LinearLayout;

import com.mivorio.dev689153.app870901.ads.AdSizes;

public final class AdLoader {
    private AdLoader() {
    }

    public static void loadAd(Activity activity, LinearLayout adLayout) {
    }

    public static void loadAd(Activity activity, LinearLayout adLayout, AdSizes size) {
    }
}
