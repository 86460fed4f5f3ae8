// Stand-in for Google's consent SDK, which no registry serves. There is no consent server here, so
// an info update reports its failure; the form tells its listener it is loaded and opened, and
// draws no UI.
package com.google.ads.consent

import android.content.Context
import java.net.URL

enum class ConsentStatus { UNKNOWN, NON_PERSONALIZED, PERSONALIZED }

interface ConsentInfoUpdateListener {
    fun onConsentInfoUpdated(consentStatus: ConsentStatus)
    fun onFailedToUpdateConsentInfo(errorDescription: String)
}

class ConsentInformation private constructor() {
    fun requestConsentInfoUpdate(publisherIds: Array<String>, listener: ConsentInfoUpdateListener) {
        listener.onFailedToUpdateConsentInfo("No consent server is reachable")
    }

    companion object {
        @JvmStatic
        fun getInstance(context: Context) = ConsentInformation()
    }
}

abstract class ConsentFormListener {
    open fun onConsentFormLoaded() {}
    open fun onConsentFormOpened() {}
    open fun onConsentFormClosed(consentStatus: ConsentStatus?, userPrefersAdFree: Boolean?) {}
    open fun onConsentFormError(errorDescription: String?) {}
}

class ConsentForm private constructor(private val listener: ConsentFormListener?) {
    var isShowing = false
        private set

    fun load() {
        listener?.onConsentFormLoaded()
    }

    fun show() {
        isShowing = true
        listener?.onConsentFormOpened()
    }

    /** What the user's choice in the form does: it closes, and the listener hears the choice. */
    fun close(consentStatus: ConsentStatus) {
        isShowing = false
        listener?.onConsentFormClosed(consentStatus, false)
    }

    class Builder(context: Context, privacyUrl: URL?) {
        private var listener: ConsentFormListener? = null

        fun withListener(listener: ConsentFormListener) = apply { this.listener = listener }

        fun withPersonalizedAdsOption() = this

        fun withNonPersonalizedAdsOption() = this

        fun build() = ConsentForm(listener)
    }
}
