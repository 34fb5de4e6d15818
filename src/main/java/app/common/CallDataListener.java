/*
 * Receives the outcome of loading call data. On success, the call, its configuration and the
 * related coin, history, story and user records arrive together in one call; on failure, only an
 * error message arrives.
 */
package app.common;

import com.cysarex.dating.chat.common.model.AgoraIo;
import com.cysarex.dating.chat.common.model.Call;
import com.cysarex.dating.chat.common.model.CallConfig;
import com.cysarex.dating.chat.common.model.Coin;
import com.cysarex.dating.chat.common.model.Historic;
import com.cysarex.dating.chat.common.model.Story;
import com.cysarex.dating.chat.common.model.User;

public interface CallDataListener {
    void onCallDataLoaded(AgoraIo agoraIo, Call call, CallConfig callConfig,
                         Coin coin, Historic historic, Story story, User user);

    void onCallError(String message);
}
