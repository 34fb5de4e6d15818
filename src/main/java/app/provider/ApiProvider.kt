package app.provider

import app.component.ComponentHolder
import providers.DataProvider

/** What the messages tab's and the chat's presenters reach the caches and the session through. */
class ApiProvider(val dataProvider: DataProvider) {
    val holder: Any = ComponentHolder(dataProvider.storage)
}
