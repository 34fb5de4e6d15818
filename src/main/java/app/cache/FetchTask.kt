/*
 * Turns the repository's caches into a one-shot RxJava source. Each subscription looks up the
 * current user ID in messageCacheLocal, reads the cache entries for it, emits one AppResponse and
 * then completes. kind 0 selects the message list, and every other kind selects the match list
 * together with the like.
 */
package app.cache

import app.common.AppResponse

import chat.listener2.LikeListResult
import chat.listener2.MessageListResult

import com.cysarex.dating.chat.common.model.Like
import com.cysarex.dating.chat.common.model.Match
import com.cysarex.dating.chat.common.model.Message

import io.reactivex.rxjava3.core.ObservableEmitter
import io.reactivex.rxjava3.core.ObservableOnSubscribe

import java.util.ArrayList

class FetchTask(
    private val repository: MessageRepository,
    private val kind: Int
) : ObservableOnSubscribe<AppResponse> {

    override fun subscribe(emitter: ObservableEmitter<AppResponse>) {

        when(kind){
            0  -> {
                try {

                    // The cast does not check element types, so only a non-list value fails here.
                    // A cache miss gives null, which is replaced by an empty list below.
                    val data = repository.messageCache.get(repository.messageCacheLocal.getUserId()) as List<Message>?

                    val messagesPair = MessageListResult(data ?: ArrayList<Message>(),null)

                    emitter.onNext(AppResponse(messagesPair))

                    emitter.onComplete()

                } catch (e: Exception) {
                    // Any failure, including a cast of an unexpected cached type, goes to
                    // emitter.onError.
                    emitter.onError(e)
                }
            }
            else -> {
                val messageCacheLocal = repository.messageCacheLocal
                try {
                    val like    = repository.likeCache.get(messageCacheLocal.getUserId()) as Like?
                    val data = repository.matchCache.get(messageCacheLocal.getUserId()) as List<Match>?

                    val matchesPair = LikeListResult(data ?: ArrayList<Match>(),like,null)

                    // onNext must come before onComplete. A like miss passes null, while a match
                    // miss still falls back to an empty list.
                    emitter.onNext(AppResponse(matchesPair))

                    emitter.onComplete()
                } catch (e: Exception) {
                    emitter.onError(e)
                }

            }
        }
    }
}
