package storecache

import android.content.Context
import app.common.SessionStorage

/** The session store as the store offers read it (the user id they are asked for). */
class StoreCacheLocal(context: Context) : SessionStorage(context)
