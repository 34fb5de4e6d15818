package com.cysarex.dating.chat.common.ad

import android.app.Activity
import android.content.Context
import com.google.android.ump.ConsentDebugSettings
import com.google.android.ump.ConsentForm
import com.google.android.ump.ConsentInformation
import com.google.android.ump.ConsentRequestParameters
import com.google.android.ump.FormError
import com.google.android.ump.UserMessagingPlatform

/**
 * One instance per process through getInstance; the constructor stays private.
 */
class GoogleMobileAdsConsentManager private constructor(context: Context) {

    /** Hashed ID of the device used for consent debugging. */
    private val TEST_DEVICE_HASHED_ID = "00000000-0000-0000-0000-000000000000"

    private val consentInformation = UserMessagingPlatform.getConsentInformation(context)

    /** Interface definition for a callback to be invoked when consent gathering is complete. */
    fun interface OnConsentGatheringCompleteListener {
        fun consentGatheringComplete(formError: FormError?)
    }

    /** Helper variable to determine if the app can request ads. */
    val canRequestAds: Boolean
        get() = consentInformation.canRequestAds()

    /** Helper variable to determine if the privacy options form is required. */
    val isPrivacyOptionsRequired: Boolean
        get() =
            consentInformation.privacyOptionsRequirementStatus ==
                    ConsentInformation.PrivacyOptionsRequirementStatus.REQUIRED

    /**
     * Fetches the consent status and then shows the form only if it is required. The listener is
     * called once, with null on success or with the error from whichever step failed.
     */
    fun gatherConsent(
        activity: Activity,
        onConsentGatheringCompleteListener: OnConsentGatheringCompleteListener,
    ) {
        val debugSettings =
            ConsentDebugSettings.Builder(activity)
                .build()

        // Set tag for under age of consent. Here, false means users are not under age
        // of consent.
        val params =
            ConsentRequestParameters.Builder()
                .setTagForUnderAgeOfConsent(false)
                .build()

        consentInformation.requestConsentInfoUpdate(
            activity,
            params, {
                    loadAndShowConsentFormIfRequired(activity, onConsentGatheringCompleteListener)
                },
            { requestConsentError ->
                onConsentGatheringCompleteListener.consentGatheringComplete(
                    requestConsentError
                )
            },
        )
    }

    /** Helper method to load and show a consent form if required. */
    private fun loadAndShowConsentFormIfRequired(
        activity: Activity,
        onConsentGatheringCompleteListener: OnConsentGatheringCompleteListener,
    ) {
        UserMessagingPlatform.loadAndShowConsentFormIfRequired(activity) { loadAndShowConsentFormError ->
            // Consent has been gathered.
            onConsentGatheringCompleteListener.consentGatheringComplete(
                loadAndShowConsentFormError
            )
        }
    }

    fun showPrivacyOptionsForm(
        activity: Activity,
        onConsentFormDismissedListener: ConsentForm.OnConsentFormDismissedListener,
    ) {
        UserMessagingPlatform.showPrivacyOptionsForm(activity, onConsentFormDismissedListener)
    }

    /**
     * Clears the stored consent state, so the next gatherConsent starts over.
     */
    fun resetConsent() {
        consentInformation.reset()
    }

    companion object {

        /**
         * Volatile so a thread that skips the lock still sees a fully built instance.
         */
        @Volatile
        private var instance: GoogleMobileAdsConsentManager? = null

        /**
         * Double-checked locking: only the first caller's context is used, and contexts passed
         * later are ignored.
         */
        fun getInstance(context: Context) = instance ?: synchronized(this) {
            instance ?: GoogleMobileAdsConsentManager(context).also { instance = it }
        }
    }
}
