/*
 * Calls the start action when action is 0 and the end action otherwise, and does nothing while
 * playerAction is null.
 */
package app.chat.gift

class GiftPlayerRunnable(
    private val controller: ExoPlayerController,
    private val action: Int
) : Runnable {
    override fun run() {
        when (action) {
            0 -> controller.playerAction?.onStartAction()
            else -> controller.playerAction?.onEndAction()
        }
    }
}
