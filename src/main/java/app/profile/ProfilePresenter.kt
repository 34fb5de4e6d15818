/*
 * Holds the profile screen's view, its two data sources and the state that ProfileResponseHandler
 * fills in from server responses. loadProfile sends a request through repository.sendLike on a new
 * thread and delivers the outcome on the Android main thread. Success goes to
 * ProfileResponseHandler with type 8 and errors go to MessageSendConsumer, and the subscription is
 * kept in disposables13. The handler reads view and writes user, profileUser, like, block and
 * photo, so those fields are shared with it.
 */
package app.profile

import app.common.ConnectionListener
import app.common.ErrorHandler
import app.contract.DataContract
import app.contract.FullContract
import app.chat.presenter.MessageSendConsumer
import app.installation.InstallationStore
import app.store.ApiRepository
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import com.cysarex.dating.chat.common.model.Block
import com.cysarex.dating.chat.common.model.Like
import com.cysarex.dating.chat.common.model.Photo
import com.cysarex.dating.chat.common.model.User
import io.reactivex.rxjava3.schedulers.Schedulers
import io.reactivex.rxjava3.disposables.CompositeDisposable
import io.reactivex.rxjava3.disposables.Disposable

class ProfilePresenter : ErrorHandler, DataContract {

    @JvmField
    var view: FullContract? = null
    val repository: InstallationStore
    val provider: ApiRepository
    val disposables13: CompositeDisposable = CompositeDisposable()
    var user: User? = User()
    var profileUser: User? = User()
    var like: Like? = Like()
    var block: Block? = Block()
    var photo: Photo? = Photo()
    override fun getView(): ConnectionListener? {
        return view
    }

    /**
     * The type 8 success consumer only hides the like button, and only when the response reports
     * success == false. location and path reach only the error consumer.
     */
    fun loadProfile(type: Int, from: String, location: String?, path: String?) {
        var disposable: Disposable
        disposable = repository
            .sendLike(type, from)
            .subscribeOn(Schedulers.newThread())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                ProfileResponseHandler(8, this),
                MessageSendConsumer(this, location, path, 2)
            )

        disposables13.add(disposable)
    }

    /**
     * After this runs, every view call in ProfileResponseHandler is skipped, because each one goes
     * through a null-safe cast of view.
     */
    override fun onDestroy() {
        user = null
        profileUser = null
        like = null
        block = null
        photo = null
        view = null
    }

    constructor(
        view: FullContract?,
        repository: InstallationStore,
        provider: ApiRepository
    ) : super() {
        this.view = view
        this.repository = repository
        this.provider = provider

    }


}
