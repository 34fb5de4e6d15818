/*
 * Receives AppResponse results and forwards loaded likes (type 0) or visits (any other type) to
 * the list presenter. Both branches of accept call handleResponse, which does the same checks for
 * either type. A list is forwarded only on a first load that succeeded with a non-null list.
 */
package app.response

import app.common.AppResponse
import app.lists.ListPresenter
import io.reactivex.rxjava3.functions.Consumer

class ResponseConsumer(
    val isLoadMore: Boolean?,
    listPresenter: ListPresenter,
    val type : Int
)  : Consumer<AppResponse> {

    /**
     * The presenter itself serves as the callback, so ListPresenter must implement ListCallback.
     */
    val listCallback: ListCallback = listPresenter

    override fun accept(value: AppResponse) {
        when (type) {
            0 -> handleResponse(value)
            else -> {
                handleResponse(value)
            }
        }
    }

    fun handleResponse(result: AppResponse) {
        when(type) {
            0 -> {
                val data = result.data as LikeResponse?
                val dataVal: List<Any?>? = data?.likes
                // Only an explicit false passes here, so a null or true isLoadMore drops the
                // result; success must also be exactly true, not null.
                if (isLoadMore == false) {
                    if (result.success == true && dataVal != null) {
                        listCallback.onLikesLoaded(dataVal)
                    }
                }

            }
            else -> {
                val data = result.data as VisitResponse?
                val dataVal: List<Any?>? = data?.visits
                if (isLoadMore == false) {
                    if (result.success == true && dataVal != null) {
                        listCallback.onVisitsLoaded(dataVal)
                    }
                }

            }
        }
    }


}
