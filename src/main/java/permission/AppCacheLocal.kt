package permission

import android.content.Context
import app.common.SessionStorage

/** The session store as Home's parts read it (permission dates, rating state, badge counts). */
class AppCacheLocal(context: Context, @Suppress("UNUSED_PARAMETER") site: Int) : SessionStorage(context)
