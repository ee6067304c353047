// Stand-in for the Google Mobile Ads SDK (com.google.android.gms:play-services-ads), a service that
// is not rebuilt here: no ad network can be reached, so no ad ever loads and isLoaded stays false.
package com.google.android.gms.ads

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout

object MobileAds {
    fun initialize(context: Context, appId: String) {}
}

class AdRequest private constructor() {
    class Builder {
        fun build() = AdRequest()
    }
}

/** The banner's place: it stays empty. */
class AdView(context: Context, attrs: AttributeSet?) : FrameLayout(context, attrs) {
    fun loadAd(request: AdRequest) {}
}

class InterstitialAd(context: Context) {
    var adUnitId = ""
    val isLoaded = false

    fun loadAd(request: AdRequest) {}

    fun show() {}
}
