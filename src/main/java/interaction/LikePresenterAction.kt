package interaction

import io.reactivex.rxjava3.functions.Action
import logging.AppLog

/** Ends the request that reports a like's advert as watched. */
class LikePresenterAction : Action {
    override fun run() {
        AppLog.logger.i("LikePresenterAction", "advert reported")
    }
}
