/*
 * An Rx Consumer whose actionType chooses how a filter result is handled. Type 0 applies a loaded
 * Preference to the presenter and the screen. Type 2 closes the screen with a result after a save.
 * Type 1 and any other value pass the item to the presenter as an error. On both response paths,
 * any server message is shown as a toast, even when the request did not succeed.
 */
package app.filter

import android.app.Activity
import android.content.Intent
import app.common.AppResponse
import app.ui.dialog.showToast
import com.cysarex.dating.chat.common.model.Preference
import com.cysarex.dating.chat.filter.view.FilterActivity
import io.reactivex.rxjava3.functions.Consumer

class FilterResponseConsumer(val target: FilterPresenter, val actionType: Int)
    : Consumer<Any> {
    override fun accept(responseObject: Any) {
        when (actionType) {
            0 -> {
                val response = responseObject as AppResponse
                val preference = response.data as Preference?
                when {
                    // Only a successful response that carries data updates anything; otherwise the
                    // presenter keeps its previous preference.
                    response.success == true && preference != null -> {
                        target.preference = preference
                        (target.view as FilterActivity?)?.setPreferenceGenre(preference.preferenceGenre)
                        (target.view as FilterActivity?)?.setPreferenceAge(preference.preferenceAgeOf, preference.preferenceAgeUpTo)
                        (target.view as FilterActivity?)?.setPreferenceKilometer(preference.preferenceKilometer)
                        (target.view as FilterActivity?)?.setPreferenceMyCountry(preference.preferenceMyCountry)
                    }
                }

                response.message?.let { (target.view as FilterActivity?)?.showToast(it) }
            }

            // The item is cast to Throwable, so an item of any other type makes the cast throw.
            1 -> target.handleError(throwable = responseObject as Throwable)

            2 -> {
                val response = responseObject as AppResponse
                when {
                    response.success == true -> {
                        val activity = target.view as FilterActivity?
                        if (activity != null) {
                            val data = Intent()
                            // The launching screen receives RESULT_OK with key_filter_is_modify
                            // set to true.
                            data.putExtra("key_filter_is_modify", true)
                            activity.setResult(Activity.RESULT_OK, data)
                            activity.finish()
                        }
                    }
                }

                // This runs after finish(), so the toast is shown from an activity that is already
                // finishing.
                response.message?.let { (target.view as FilterActivity?)?.showToast(it) }
            }

            else -> target.handleError(throwable = responseObject as Throwable)
        }
    }
}
