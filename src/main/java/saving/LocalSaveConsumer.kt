package saving

import app.common.AppResponse
import com.cysarex.dating.chat.common.model.NotificationNumber
import io.reactivex.rxjava3.functions.Consumer
import notification.NotificationNumberListener

/**
 * Saves what a reply carries before its subscriber sees it. Kind 2: the badge counts of a
 * successful home reply go to [target]; a reply without counts saves nothing.
 */
class LocalSaveConsumer(private val target: NotificationNumberListener, private val kind: Int) : Consumer<Any> {

    override fun accept(value: Any) {
        when (kind) {
            2 -> {
                val response = value as AppResponse
                val numbers = response.data as NotificationNumber?
                if (response.success == true && numbers != null) {
                    target.putNotificationNumber(numbers)
                }
            }
        }
    }
}
