package app.login

import app.common.LocalStorage

/** The session store a sign-in saves into. */
class LoginDataSource(val loginCacheLocal: LocalStorage)
