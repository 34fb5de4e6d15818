/*
 * Supplies the token passed to the fused location request in LocationAnotherOption; it never
 * reports cancellation.
 */
package com.cysarex.dating.chat.common.location

import com.google.android.gms.tasks.CancellationToken
import com.google.android.gms.tasks.CancellationTokenSource
import com.google.android.gms.tasks.OnTokenCanceledListener

/** Cancellation token that never requests cancellation. */
class CurrentLocationCancellationToken : CancellationToken() {

    /**
     * Returns false, so the current-location request runs until it succeeds or fails.
     */
    override fun isCancellationRequested(): Boolean {
        return false
    }

    /**
     * Returns a token from a new, unrelated source; the given listener is neither stored nor
     * called.
     */
    override fun onCanceledRequested(onTokenCanceledListener: OnTokenCanceledListener): CancellationToken {
        return CancellationTokenSource().getToken()
    }

}
