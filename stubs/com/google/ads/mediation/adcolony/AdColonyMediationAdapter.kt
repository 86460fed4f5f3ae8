// Stand-in for Google's AdColony mediation adapter, which no registry serves: it holds the one
// set of AdColony options that the app fills in.
package com.google.ads.mediation.adcolony

import com.adcolony.sdk.AdColonyAppOptions

object AdColonyMediationAdapter {
    private val appOptions = AdColonyAppOptions()

    @JvmStatic
    fun getAppOptions() = appOptions
}
