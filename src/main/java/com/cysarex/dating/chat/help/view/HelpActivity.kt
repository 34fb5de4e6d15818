/*
 * Shows a contact form where the user types a message to support and sends it. onCreate sets up
 * the toolbar, builds a HelpPresenter and wires up the input and the send button. The click
 * handler posts the text through ProfileApi.sendMessage, maps and retries the reply with
 * ProfileResultMapper, and reports the outcome to the presenter. A connection change reported
 * through ConnectionView opens a dialog, and cancelling that dialog closes the screen.
 */
package com.cysarex.dating.chat.help.view

import android.os.Bundle

import androidx.appcompat.app.AppCompatActivity

import com.cysarex.dating.chat.R
import com.cysarex.dating.chat.common.enum_.ConnectionType
import com.cysarex.dating.chat.common.util.TxtWatcher
import com.cysarex.dating.chat.databinding.ActivityHelpBinding

import com.cysarex.dating.chat.common.view.dialog.DialogConnection

import chat.view.ConnectionView
import chat.view.DestroyableView

import app.remote2.ProfileResultMapper

import app.remote2.ProfileFetcher

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.schedulers.Schedulers

import app.network.HttpClientHolder
import app.network.ProfileApi

import presentation.HelpPresenter

import services.AppServices

import app.session.SessionContext

import app.ui.dialog.applyStatusBarTheme

import java.util.HashMap

class HelpActivity : AppCompatActivity(), ConnectionView {

  private lateinit var binding: ActivityHelpBinding
  /**
   * Typed as DestroyableView but always set to a HelpPresenter in onCreate, which the click
   * handler relies on when it casts.
   */
  lateinit var presenter: DestroyableView

  override fun onConnectionChanged(
      connectionType: ConnectionType,
      statusCode: Int?,
  ) {
    DialogConnection.show(this, connectionType, statusCode) { if (it == DialogConnection.ResponseType.CANCEL) finish() }
  }

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    setContentView(R.layout.activity_help)
    binding = ActivityHelpBinding.inflate(getLayoutInflater())
    setContentView(binding.root)
    applyStatusBarTheme()
    setSupportActionBar(binding.helpToolbar)
    supportActionBar?.apply {
      setDisplayHomeAsUpEnabled(true)
      setHomeButtonEnabled(true)
      setTitle(getString(R.string.contact_us))
    }
    binding.helpToolbar.setElevation(6F)
    val appServices = AppServices(applicationContext, 4)
    presenter =
        HelpPresenter(
            view = this,
            provider = SessionContext(appServices, 2),
        )
    binding.helpInput.requestFocus()
    binding.helpInput.addTextChangedListener(
        TxtWatcher {
          // The send button is enabled only once the text has three characters: "ab" leaves it
          // off, "abc" turns it on.
          binding.helpBtn.isEnabled =
              binding.helpInput.text.toString().length > 0 &&
                  binding.helpInput.text.toString().length > 2
        },
    )
    binding.helpBtn.setOnClickListener {
      (presenter as HelpPresenter).let { helpPresenter ->
        val message = binding.helpInput.text.toString()
        // If the presenter holds no view, no loading state is shown, but the message is still
        // sent.
        helpPresenter.view?.let { view -> (view as HelpActivity).setLoading(true) }
        // The session store gives the user id and maps the answer (ProfileResultMapper 0 to 2).
        val helpSource = ProfileFetcher(helpPresenter.provider.store)
        val requestParams = HashMap<String, Any?>()
        // The user id is read from the cached profile of the presenter's session store at the
        // moment of the click.
        requestParams["user_id"] = helpSource.profileCacheLocal.userId
        requestParams["message"] = message
        requestParams["type_message"] = 1
        val retrofit =
            HttpClientHolder.retrofit ?: throw IllegalStateException("HTTPClient is not initialized")
        // retryWhen follows the mapping: a network error sends the message again, a refused
        // message (non-2xx) ends the request.
        val request =
            retrofit.create(ProfileApi::class.java).sendMessage(requestParams)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .flatMap(ProfileResultMapper(helpSource, 0))
                .retryWhen(ProfileResultMapper(helpSource, 2))
        // Results and errors are delivered on the main thread, so the presenter callbacks may
        // update views.
        val disposable =
            request
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                    { result -> helpPresenter.onMessageSent(result) },
                    { error -> helpPresenter.onMessageError(error) },
                )
        // Stored with the presenter's other disposables so it can be disposed together with them.
        helpPresenter.disposables.add(disposable)
      }
    }
  }

  /**
   * Called from the click handler through the presenter's view to switch the send button's loading
   * state.
   */
  fun setLoading(loading: Boolean) {
    binding.helpBtn.setLoading(loading)
  }
}
