/*
 * Gives location code its own SessionStorage type, adding no members.
 */
package com.cysarex.dating.chat.common.location

import android.content.Context

import app.common.SessionStorage

class LocationCacheLocal(context: Context) : SessionStorage(context) {

}
