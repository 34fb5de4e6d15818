package services

import android.content.Context
import app.common.SessionStorage

/**
 * The session store handed to presenters, repositories and workers as their LocalStorage. The
 * number each caller passes only tells the call sites apart; every instance reads and writes the
 * same stored session.
 */
class AppServices(context: Context, @Suppress("UNUSED_PARAMETER") site: Int = 0) : SessionStorage(context)
