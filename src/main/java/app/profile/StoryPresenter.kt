/*
 * Loads a user for the story screen. loadUser fetches the user named by from through api.fetchUser
 * on a new thread and delivers the result on the Android main thread. The response goes to
 * ResponseDispatcher with code 17 and the given location, while errors go to UserLoadHandler with
 * type 0, which forwards them to handleError. The subscription stays in disposables14 until
 * onDestroy.
 */
package app.profile

import app.common.ConnectionListener
import app.common.ErrorHandler
import app.common.ResponseDispatcher
import app.contract.CallbackContract
import app.contract.ServiceContract
import io.reactivex.rxjava3.schedulers.Schedulers
import app.installation.InstallationStore
import app.store.ApiRepository
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import com.cysarex.dating.chat.common.model.Story
import com.cysarex.dating.chat.common.model.User
import io.reactivex.rxjava3.disposables.CompositeDisposable
import io.reactivex.rxjava3.disposables.Disposable

class StoryPresenter : ErrorHandler, CallbackContract {

    @JvmField
    var view: ServiceContract? = null
    val repository: InstallationStore
    val api: ApiRepository
    val disposables14: CompositeDisposable = CompositeDisposable()
    var user: User? = User()
    var profileUser: User? = User()
    var story: Story? = Story()


    override fun getView(): ConnectionListener? {
        return view
    }


    fun loadUser(from: String, location: String?) {
        var disposable: Disposable
        disposable = api
            .fetchUser(from)
            .subscribeOn(Schedulers.newThread())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                ResponseDispatcher(
                    17,
                    this,
                    location
                ),
                UserLoadHandler(this, 0)
            )

        disposables14.add(disposable)
    }

    /**
     * Clears state and view, then disposes disposables14, cancelling a pending fetch. Under
     * CompositeDisposable's rules, any subscription that a later loadUser adds is disposed at
     * once.
     */
    override fun onDestroy() {
        user = null
        profileUser = null
        story = null
        view = null
        disposables14.dispose()
    }

    constructor(
        view: ServiceContract?,
        repository: InstallationStore,
        api: ApiRepository
    ) : super() {
        this.view = view
        this.repository = repository
        this.api = api
    }


}
