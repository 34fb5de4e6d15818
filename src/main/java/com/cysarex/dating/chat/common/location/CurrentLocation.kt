package com.cysarex.dating.chat.common.location

/**
 * Holds only a log tag, so constructing it has no other effect.
 */
class CurrentLocation {

    /** Current Location Tag. */
    private val TAG = "CurrentLocation"

}
