/*
 * Adds nothing to SessionStorage; BannerAd reads the cached user's level through it.
 */
package com.cysarex.dating.chat.common.ad

import android.content.Context
import app.common.SessionStorage

class AdCacheLocal(context: Context):SessionStorage(context)
