/*
 * An empty class whose only member is an empty companion.
 */
package com.cysarex.dating.chat.common.util

class Hash {
    companion object
}
