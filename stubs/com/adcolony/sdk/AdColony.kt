// Stand-in for the AdColony SDK, which no registry serves: it keeps what the app configures and
// shows no ads.
package com.adcolony.sdk

import android.app.Activity

object AdColony {
    var appId: String? = null
        private set

    @JvmStatic
    fun configure(activity: Activity?, appId: String, vararg zoneIds: String) {
        this.appId = appId
    }
}

class AdColonyAppOptions {
    private var consentString: String? = null
    private var required = false

    fun setGDPRConsentString(consentString: String) = apply { this.consentString = consentString }

    fun setGDPRRequired(required: Boolean) = apply { this.required = required }

    fun getGDPRConsentString() = consentString

    fun getGDPRRequired() = required
}
