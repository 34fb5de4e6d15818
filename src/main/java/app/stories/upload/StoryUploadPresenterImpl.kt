/*
 * Wraps the file in a body that publishes upload progress and posts it with the user id as a
 * multipart request. Progress and the final result reach the view on the main thread. The progress
 * subscription and the request share one CompositeDisposable.
 */
package app.stories.upload

import android.net.Uri
import app.network.HttpClientHolder
import app.network.ProfileApi
import app.remote2.ProfileFetcher
import app.remote2.ProfileResultMapper
import com.cysarex.dating.chat.common.model.ResponseError
import com.cysarex.dating.chat.common.util.ProgressEmittingRequestBody
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.disposables.CompositeDisposable
import io.reactivex.rxjava3.schedulers.Schedulers
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.toRequestBody
import java.io.File

/**
 * Uploads the recorded video (story, multipart "media") and reports its progress, from 1 to 100,
 * then success or the server's refusal.
 */
class StoryUploadPresenterImpl(private var view: StoryUploadView?, private val fetcher: ProfileFetcher) : StoryUploadPresenter {

    private val disposables = CompositeDisposable()

    override fun uploadStory(path: String) {
        val file = File(Uri.parse(path).path ?: path)
        val body = ProgressEmittingRequestBody("video/mp4", file)
        val media = MultipartBody.Part.createFormData("media", file.name, body)
        val params = HashMap<String, RequestBody>()
        // A missing user id is sent as an empty text field.
        params["user_id"] = (fetcher.profileCacheLocal.userId ?: "").toRequestBody("text/plain".toMediaTypeOrNull())
        // 1 is shown at once, and the progress subscription skips values of 1 or less, so early
        // zero readings don't reset the bar.
        view?.onUploadProgress(1)
        disposables.add(
            body.progressSubject.observeOn(AndroidSchedulers.mainThread())
                .subscribe({ if (it > 1) view?.onUploadProgress(it) }, {})
        )
        val retrofit = HttpClientHolder.retrofit ?: throw IllegalStateException("HTTPClient is not initialized")
        // There is no retry stage here, so a failed upload is reported once and not sent again.
        val disposable = retrofit.create(ProfileApi::class.java).uploadStory(media, params)
            .flatMap(ProfileResultMapper(fetcher, 0))
            .onErrorResumeNext(ProfileResultMapper(fetcher, 1))
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ response ->
                val result = response as app.common.AppResponse
                // A reply with success false or null counts as a refusal, shown with the server
                // message or an empty string.
                if (result.success == true) {
                    view?.onUploadProgress(100)
                    view?.onUploadSuccess()
                } else {
                    view?.onUploadError(result.message ?: "")
                }
            }, { error ->
                view?.onUploadError((error as? ResponseError)?.message ?: error.message ?: "")
            })
        disposables.add(disposable)
    }

    /** The upload goes on to the server; its late callbacks find no screen. */
    override fun onDestroy() {
        view = null
    }
}
