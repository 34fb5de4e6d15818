package app.player

import app.common.SessionStorage
import app.lists.ListPresenter

/**
 * The likes and visits data of the signed-in user: [storage] is the session store (user id), and
 * the list presenter keeps the first page of each list on the device.
 */
class PlayerBuilder(@JvmField val storage: SessionStorage) {

    /** Where a first page loaded from the server is kept. */
    fun build(): ListPresenter = ListPresenter(storage)

    /** Where the kept likes are read back from. */
    fun likeLocalDataSource(): ListPresenter = ListPresenter(storage)
}
