package local

import app.lists.ListPresenter
import io.reactivex.rxjava3.core.ObservableEmitter
import io.reactivex.rxjava3.core.ObservableOnSubscribe

/** Emits the kept first page: the likes for kind 1, the visits for any other kind. */
class LikeLocalSubscribe(private val source: ListPresenter, private val kind: Int) : ObservableOnSubscribe<List<Any>> {

    override fun subscribe(emitter: ObservableEmitter<List<Any>>) {
        emitter.onNext(if (kind == 1) source.likes() else source.visits())
        emitter.onComplete()
    }
}
