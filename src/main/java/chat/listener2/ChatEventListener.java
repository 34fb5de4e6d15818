/*
 * Callback contract for chat events: loaded likes and messages arrive as raw untyped lists, while
 * single likes and deleted messages arrive one at a time.
 */
package chat.listener2;

import com.cysarex.dating.chat.common.model.Like;
import com.cysarex.dating.chat.common.model.Message;

import java.util.List;

public interface ChatEventListener {
    void onLikesLoaded(List likes);

    void onLikeReceived(Like like);

    void onMessageDeleted(Message message);

    void onMessagesLoaded(List messages);
}
