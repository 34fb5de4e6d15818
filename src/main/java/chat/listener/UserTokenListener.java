/*
 * Receives a user and a token together in one callback.
 */
package chat.listener;

import com.cysarex.dating.chat.common.model.Token;
import com.cysarex.dating.chat.common.model.User;

public abstract interface UserTokenListener {

    void onUserTokenReceived(User sharedUser, Token token);

}
