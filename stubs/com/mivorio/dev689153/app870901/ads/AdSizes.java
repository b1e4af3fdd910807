// Stand-in for the ad service's ad sizes, which is not rebuilt here: the sizes the screens ask for.
package com.mivorio.dev689153.app870901.ads;

public enum AdSizes {
    CONTENT
}
