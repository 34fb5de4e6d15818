package subscribe

import app.common.AppResponse
import app.notification.LocalNotificationNumberStore
import io.reactivex.rxjava3.core.ObservableEmitter
import io.reactivex.rxjava3.core.ObservableOnSubscribe

/**
 * Reads what Home keeps locally. Kind 29: the stored badge counts (null data when no user is
 * stored).
 */
class LocalSubscribeAction(private val source: LocalNotificationNumberStore, private val kind: Int) :
    ObservableOnSubscribe<AppResponse> {

    override fun subscribe(emitter: ObservableEmitter<AppResponse>) {
        when (kind) {
            29 -> try {
                emitter.onNext(AppResponse(source.homeCacheLocal.getNotificationNumber()))
                emitter.onComplete()
            } catch (e: Exception) {
                emitter.onError(e)
            }
        }
    }
}
