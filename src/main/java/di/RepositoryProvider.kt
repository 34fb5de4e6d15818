package di

import android.content.Context
import passworddata.PasswordRepository
import services.AppServices

/** Gives the password screen the repository its change-password request is sent through. */
class RepositoryProvider(private val context: Context) {

    fun passwordRepository(): PasswordRepository = PasswordRepository(AppServices(context, 27))
}
