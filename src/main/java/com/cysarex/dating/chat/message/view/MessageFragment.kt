/*
 * Shows a screen with two lists: a horizontal list of matches inside a header row, and a vertical
 * list of message threads whose rows open a chat and can be swiped left to delete. setupObservers
 * builds the presenter, and setupViews then creates both adapters, the message list's scroll
 * paging and the swipe handling. setupViews also reads cached matches and messages from the local
 * source through Rx Observables. The presenter answers through the public methods such as
 * updateMatches, setMessages and showMessages. presenter is lateinit and is cast to
 * MatchListPresenter in many places, so setupObservers must run before setupViews or any callback.
 */
package com.cysarex.dating.chat.message.view

import android.content.Context
import android.content.Intent
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.text.TextPaint
import android.util.Log
import android.util.TypedValue
import android.view.View
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.core.view.ViewCompat
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.RecyclerView.ViewHolder
import androidx.recyclerview.widget.RecyclerView.RecycledViewPool
import app.provider.ApiProvider
import app.common.BaseBindingFragment
import com.cysarex.dating.chat.R
import com.cysarex.dating.chat.common.enum_.ConnectionType
import com.cysarex.dating.chat.common.model.Like
import com.cysarex.dating.chat.common.model.Match
import com.cysarex.dating.chat.common.model.Message
import com.cysarex.dating.chat.common.view.dialog.DialogConnection
import com.cysarex.dating.chat.databinding.FragmentMessageBinding
import com.cysarex.dating.chat.home.view.HomeActivity
import com.cysarex.dating.chat.message.view.adapter.MatchAdapter
import com.cysarex.dating.chat.message.view.adapter.MessageAdapter
import com.cysarex.dating.chat.store.vip.view.VipActivity
import com.google.firebase.crashlytics.FirebaseCrashlytics
import drawing.DrawParams
import home.HomePresenter
import logging.AppLog
import messaging.MessagePresenter
import messaging.MessageView
import chat.message.MatchListPresenter
import providers.DataProvider
import io.reactivex.rxjava3.core.Observable
import services.AppServices
import swipe.SwipeParams
import java.util.ArrayList

/**
 * Acts as the presenter's view and as the listener for both adapters. setupViews and
 * bindMatchHeader register it on the adapters, so clicks, paging requests and header events come
 * back here.
 */
class MessageFragment : BaseBindingFragment<FragmentMessageBinding>(
    R.layout.fragment_message,
    FragmentMessageBinding::bind
), MessageView, MessageAdapter.OnLoadMoreListener,
    MessageAdapter.OnMessageAdapterListener, MatchAdapter.OnLoadMoreListener,
    MatchAdapter.OnMatchAdapterListener {

    private val TAG: String = "MessageFragment"

    /**
     * In the shown code this is only compared with null. It is never used as a Context.
     */
    private var attachedContext: Context? = null
    /**
     * Built in bindMatchHeader when the header row supplies the match list. It is reset on refresh
     * and dropped in onDestroyView.
     */
    private var matchRecyclerScrollMoreListener: MatchRecyclerScrollMoreListener? = null
    /**
     * Built in setupViews around the message list's layout manager. It is reset on refresh and
     * dropped in onDestroyView.
     */
    private var messageRecyclerScrollMoreListener: MessageRecyclerScrollMoreListener? = null
    /**
     * matchTitle, messageTitle and matchRv come from bindMatchHeader and are cleared in
     * onDestroyView. Until the header binds, the visibility updates on the titles do nothing.
     */
    private var matchTitle: TextView? = null
    private var messageTitle: TextView? = null
    private var matchRv: RecyclerView? = null

    /**
     * Both adapters exist only from setupViews until onDestroyView. updateMatches and setMessages
     * assert them with !!, so those methods throw outside that window.
     */
    private var adapterMatch: MatchAdapter? = null
    private var adapter: MessageAdapter? = null

    /**
     * Several calls are made through ?. on this. When the host is not a HomeActivity, badge
     * updates, navigation and chat opening from a match are skipped.
     */
    private var homeActivity: HomeActivity? = null

    /**
     * Always a MatchListPresenter in practice, because setupObservers creates only that type. The
     * casts throughout the class depend on it.
     */
    lateinit var presenter: MessagePresenter

    override fun getViewModel() = presenter

    override fun setupObservers() {
        // Builds the dependency chain from the application context rather than the fragment's
        // context. The providers therefore do not hold the fragment's host.
        val applicationContext = requireContext().applicationContext
        val apiProvider = ApiProvider(
            DataProvider(AppServices(applicationContext))
        )
        AppLog.logger.i(TAG, "dep: $apiProvider")
        // Must run before setupViews, which reads the presenter and casts it to
        // MatchListPresenter.
        presenter = MatchListPresenter(this, apiProvider)
    }

    //--------------------------------------------------------//
    //---------------------  Setup View  ---------------------//
    //--------------------------------------------------------//

    override fun setupViews() {
        // The chat opens only when the home presenter has a user id, which is passed as the
        // sender. The message badge is lowered even when no chat starts.
        adapterMatch =
            MatchAdapter { name, thumb, age, language, verified, online, level, messageId, messageTo, position ->
                homeActivity?.decrementMessageBadge(position)
                // The position passed to decrementMessageBadge is the adapter's row position.
                homeActivity?.let { activity ->
                    // The chat is opened from the current user's side
                    (activity.presenter as HomePresenter).userId?.let { userId ->
                        startChatActivity(
                            name, thumb, age, language, verified, online, level,
                            messageId, userId, messageTo
                        )
                    }
                }
            }
        // Here the chat starts before the badge is lowered, the reverse of the match click order.
        adapter =
            MessageAdapter { name, thumb, age, language, verified, online, level, messageId, messageFrom, messageTo, position ->
                startChatActivity(
                    name, thumb, age, language, verified, online, level,
                    messageId, messageFrom, messageTo
                )
                // The same click position is passed to the badge here, but only after
                // startActivity has been called.
                homeActivity?.decrementMessageBadge(position)
            }

        // The scroll listener and the message list share one layout manager, so the listener reads
        // the same visible positions the list lays out. The listener reports to the adapter, and
        // near the end of this block the adapter gets this fragment as its loadMoreListener.
        LinearLayoutManager(requireContext()).also { manager ->
            messageRecyclerScrollMoreListener =
                MessageRecyclerScrollMoreListener(
                    layoutManager = manager,
                    loadMoreListener = adapter
                )
            binding?.messageRv?.layoutManager = manager
            // The !! cannot fail here because the listener was assigned just above.
            binding?.messageRv?.addOnScrollListener(messageRecyclerScrollMoreListener!!)
            binding?.messageRv?.setHasFixedSize(true)
            // Gives the message list its own pool, so its view holders are not mixed with the
            // match list's pool.
            binding?.messageRv?.setRecycledViewPool(RecycledViewPool())
            adapter?.onMessageAdapterListener = this@MessageFragment
            binding?.messageRv?.adapter =
                adapter
            adapter?.loadMoreListener = this@MessageFragment
        }

        // Passing 0 drag directions and LEFT only means rows can only be swiped left, never
        // dragged.
        val callback =
            object : ItemTouchHelper.SimpleCallback(0, ItemTouchHelper.LEFT) {
                override fun getMovementFlags(
                    recyclerView: RecyclerView,
                    viewHolder: ViewHolder
                ): Int {
                    // Rows of view type 1 return no movement flags, so they cannot be swiped at
                    // all. Every other row falls back to the LEFT swipe from the constructor.
                    val adapterPosition = viewHolder.bindingAdapterPosition
                    val adapter = adapter
                    if (adapter != null && adapter.getItemViewType(adapterPosition) == 1) {
                        return 0
                    }
                    return super.getMovementFlags(recyclerView, viewHolder)
                }

                // Returning false means no move is ever accepted, so dragging is never used.
                override fun onMove(
                    recyclerView: RecyclerView,
                    viewHolder: ViewHolder,
                    target: ViewHolder
                ): Boolean = false

                // super.onChildDraw is not called. This override therefore does all the default
                // work itself: it draws the background, raises the elevation and translates the
                // row.
                override fun onChildDraw(
                    c: Canvas,
                    recyclerView: RecyclerView,
                    viewHolder: ViewHolder,
                    dX: Float,
                    dY: Float,
                    actionState: Int,
                    isCurrentlyActive: Boolean
                ) {
                    // The delete color, icon, label and text color are written into the shared
                    // params object before drawing. The drawing below reads every value back from
                    // params.
                    val swipeParams = SwipeParams(c, recyclerView, viewHolder, dX, actionState)
                    val color =
                        ContextCompat.getColor(
                            requireContext(),
                            R.color.recycler_view_item_swipe_right_background
                        )
                    val params = swipeParams.params
                    params.backgroundColor = color
                    params.iconId = R.drawable.ic_delete_white_24dp
                    params.text = getString(R.string.delete)
                    params.textColor = Color.WHITE

                    // Draws the delete background, icon and label behind a row swiped to the left
                    try {
                        // Drawing happens only during a swipe, never during a drag or an idle
                        // state.
                        if (params.actionState == ItemTouchHelper.ACTION_STATE_SWIPE) {
                            val swipeX = params.dX
                            val canvas = params.canvas
                            val holder = params.viewHolder
                            if (swipeX > 0f) {
                                canvas.clipRect(
                                    holder.itemView.left,
                                    holder.itemView.top,
                                    holder.itemView.left + swipeX.toInt(),
                                    holder.itemView.bottom
                                )
                            } else if (swipeX < 0f) {
                                // dX is negative, so the clip covers only the strip the row has
                                // uncovered. For example, with right at 1080 and dX at -300,
                                // drawing is limited to x from 780 to 1080.
                                canvas.clipRect(
                                    holder.itemView.right + swipeX.toInt(),
                                    holder.itemView.top,
                                    holder.itemView.right,
                                    holder.itemView.bottom
                                )
                                // The padding entries are used as top [0], right [1] and bottom
                                // [2] insets of the background.
                                val padding = params.padding
                                // A background color of 0 skips the fill, but the icon and text
                                // are still drawn.
                                if (params.backgroundColor != 0) {
                                    val background = ColorDrawable(params.backgroundColor)
                                    background.setBounds(
                                        holder.itemView.right + swipeX.toInt(),
                                        holder.itemView.top + padding[0],
                                        holder.itemView.right - padding[1],
                                        holder.itemView.bottom - padding[2]
                                    )
                                    background.draw(canvas)
                                }
                                // iconLeft stays at the right edge when no icon is drawn. The text
                                // placement checks this to choose its gap.
                                var iconLeft = holder.itemView.right
                                val margin = params.iconHorizontalMargin
                                var iconSize = 0
                                // The icon appears only once the swipe is wider than the icon
                                // margin.
                                if (params.iconId != 0 && swipeX < -margin) {
                                    val icon = ContextCompat.getDrawable(
                                        params.recyclerView.context,
                                        params.iconId
                                    )
                                    if (icon != null) {
                                        iconSize = icon.intrinsicHeight
                                        val halfIcon = iconSize / 2
                                        // Centers the icon vertically. For example, with top 100,
                                        // bottom 300 and an icon height of 48, iconTop is 200/2 -
                                        // 24 + 100 = 176, and the icon spans 176 to 224. The width
                                        // is twice the half height, so the icon is drawn square.
                                        val iconTop = (holder.itemView.bottom - holder.itemView.top) / 2 -
                                            halfIcon + holder.itemView.top
                                        iconLeft = holder.itemView.right - margin - padding[1] - halfIcon * 2
                                        icon.setBounds(
                                            iconLeft,
                                            iconTop,
                                            holder.itemView.right - margin - padding[1],
                                            icon.intrinsicHeight + iconTop
                                        )
                                        icon.draw(canvas)
                                    }
                                }
                                val text = params.text
                                // The label is drawn only after the swipe also clears the margin,
                                // the right padding and the icon. With margin 32, right padding 0
                                // and a 48 px icon, dX must be below -80.
                                if (text != null && text.length > 0 && swipeX < -margin - padding[1] - iconSize) {
                                    val paint = TextPaint()
                                    paint.isAntiAlias = true
                                    paint.textSize = TypedValue.applyDimension(
                                        params.textUnit,
                                        params.textSize,
                                        params.recyclerView.context.resources.displayMetrics
                                    )
                                    paint.color = params.textColor
                                    paint.typeface = params.typeface
                                    val textWidth = paint.measureText(text)
                                    // Puts the baseline half a text size below the row's vertical
                                    // middle, so the text is roughly centered.
                                    val textTop = ((holder.itemView.bottom - holder.itemView.top) / 2.0 +
                                        holder.itemView.top + paint.textSize / 2.0f).toInt()
                                    // The text ends just left of the icon with half a margin
                                    // between them, or a full margin from the right edge if there
                                    // is no icon. For example, with iconLeft 1000, textWidth 120
                                    // and margin 32, x is 1000 - 120 - 16 = 864.
                                    canvas.drawText(
                                        text,
                                        iconLeft - textWidth -
                                            (if (iconLeft != holder.itemView.right) margin / 2 else margin),
                                        textTop.toFloat(),
                                        paint
                                    )
                                }
                            }
                        }
                    } catch (e: Exception) {
                        // Drawing errors are logged and swallowed, so the row still translates
                        // below even if the background fails.
                        Log.e(DrawParams::class.java.name, e.message.orEmpty())
                    }

                    val itemView = viewHolder.itemView
                    // Copies the library's default touch behaviour. Once per gesture it lifts the
                    // row above its siblings and stores the old elevation under the tag key
                    // ItemTouchHelper uses. The library's clearView reads that tag to restore the
                    // elevation.
                    if (isCurrentlyActive &&
                        itemView.getTag(androidx.recyclerview.R.id.item_touch_helper_previous_elevation) == null
                    ) {
                        val previousElevation = ViewCompat.getElevation(itemView)
                        var elevation = 0f
                        var i = 0
                        val childCount = recyclerView.childCount
                        while (i < childCount) {
                            val childAt2 = recyclerView.getChildAt(i)
                            if (childAt2 !== itemView) {
                                val elevation2 =
                                    ViewCompat.getElevation(childAt2)
                                if (elevation2 > elevation) {
                                    elevation = elevation2
                                }
                            }
                            i++
                        }
                        // Adding 1 to the highest sibling elevation keeps the swiped row drawn
                        // above every other row.
                        ViewCompat.setElevation(itemView, elevation + 1.0f)
                        itemView.setTag(
                            androidx.recyclerview.R.id.item_touch_helper_previous_elevation,
                            previousElevation
                        )
                    }
                    // The translation must be set here because the default onChildDraw, which
                    // would move the row, is not called.
                    itemView.translationX = dX
                    itemView.translationY = dY
                }

                override fun onSwiped(viewHolder: ViewHolder, direction: Int) {
                    try {
                        val absoluteAdapterPosition = viewHolder.absoluteAdapterPosition
                        // Evaluates to 1 when the adapter exists and throws otherwise; the catch
                        // below handles the throw. The 1 offsets the header row at position 0, so
                        // a swipe at absolute position 3 removes message 2.
                        val messageAdapterItemCount = adapter?.let { 1 }!!
                        val position = (absoluteAdapterPosition - messageAdapterItemCount)
                            .also {
                                AppLog.logger.i(TAG, "position: $it")
                            }
                        // The presenter is told about the message only when the adapter actually
                        // removed and returned one.
                        val removedMessage = adapter?.removeMessage(position)
                        removedMessage?.let {
                            ((presenter as MatchListPresenter)
                                .fetchMessage(removedMessage))
                        }
                    } catch (e: Exception) {
                        // Failures in removal are reported to Crashlytics instead of crashing the
                        // swipe.
                        FirebaseCrashlytics.getInstance().recordException(e)
                    }
                }
            }
        ItemTouchHelper(callback).attachToRecyclerView(binding?.messageRv)

        binding?.messageProgressSrl?.run {
            activity
        }
        // Does the same four steps as the companion refresh(). Paging restarts from the
        // presenter's reset state, and both scroll listeners forget how far they had loaded.
        binding?.messageProgressSrl?.setOnRefreshListener {
            presenter.reset()
            presenter.setLoading(false)
            matchRecyclerScrollMoreListener?.resetState()
            messageRecyclerScrollMoreListener?.resetLoading()
        }

        // attachedContext is only non-null between onAttach and onDetach, so cached matches are read only
        // while attached. The disposable is kept in the presenter's disposables.
        if (attachedContext != null) {
            // The cast holds because setupObservers creates only a MatchListPresenter.
            val matchListPresenter = presenter as MatchListPresenter
            val localSource = matchListPresenter.apiProvider.dataProvider.localSource()
            // emitMatches is used as the Observable's subscribe function, so the local source
            // pushes cached matches into the emitter when subscribed.
            val observable = Observable.create(localSource::emitMatches)
            val disposable = observable.subscribe(
                matchListPresenter::onCachedMatches,
                matchListPresenter::onCachedMatchesError
            )
            // The subscription is stored in the presenter's disposables, so the presenter controls
            // when it ends.
            matchListPresenter.disposables.add(disposable)
        }
        // Cached messages are read under the same attachment check inside loadMessages.
        loadMessages()
        binding?.messageEmptyBtnFind?.setOnClickListener {
            homeActivity?.selectNavItem(R.id.menu_bottom_match, getString(R.string.app_name))
        }
        // Opening this screen hides the message badge in the host.
        homeActivity?.setMessageBadgeVisible(isTrue = false)
    }

    /**
     * The retry callback receives the same connection type that triggered the dialog.
     */
    override fun onConnectionChanged(connectionType: ConnectionType, code: Int?) {
        DialogConnection.show(requireActivity(), connectionType, code) {
            (presenter as MatchListPresenter).retry(connectionType)
        }
    }

    /**
     * The ?: Unit makes the function return Unit whether or not the adapter exists.
     */
    fun clearMatches() = adapterMatch?.clearItems() ?: Unit

    /**
     * Clears the messages and shows the empty view. Matches are not cleared here.
     */
    fun showEmptyState() {
        adapter?.clearMessages()
        binding?.messageEmpty?.visibility = View.VISIBLE
    }

    /**
     * Both titles follow emptyMessage together, either both shown or both hidden.
     */
    fun updateMatches(matches: ArrayList<Match>, emptyMessage: Boolean) {
        AppLog.logger.i(TAG, "matches: $matches")
        // Posted to the list's queue, so the titles change after the work already queued on that
        // view rather than right away.
        binding?.messageRv?.post {
            matchTitle?.visibility = if (emptyMessage) View.VISIBLE else View.GONE
            messageTitle?.visibility = if (emptyMessage) View.VISIBLE else View.GONE
        }
        // If the adapter holds more than its header rows, the list is replaced; otherwise the
        // matches are appended. With one header row, an item count of 1 appends the first load,
        // while a count of 5 replaces it.
        val listSize = adapterMatch?.itemCount!!
        val headerCount = adapterMatch?.getHeaderCount()!!
        if (listSize > headerCount) adapterMatch?.replaceItems(
            matches
        )
        else adapterMatch?.appendItems(matches)
    }

    /**
     * Unlike showMessages, this replaces the list and scrolls to the top.
     */
    fun setMessages(messages: List<Message>) {
        binding?.messageRv?.post { messageTitle?.visibility = View.VISIBLE }
        binding?.messageEmpty?.visibility = View.GONE

        val adapter = this@MessageFragment.adapter
        val adapterItemCount = adapter?.itemCount!!

        // A count above 1 means messages are already shown besides the single row at position 0,
        // so they are replaced. Otherwise the messages are added after that row.
        if (adapterItemCount > 1)
            adapter.replaceMessages(messages)
        else adapter.addMessages(
            messages
        )

        this@MessageFragment.binding?.messageRv?.scrollToPosition(0)
    }

    /**
     * Keeps at most one top item. When exactly one header item is present it is cleared, then the
     * new match is set in its place.
     */
    fun addMatch(match: Like?, emptyMessage: Boolean) {
        binding?.messageRv?.post {
            matchTitle?.visibility = if (emptyMessage) View.VISIBLE else View.GONE
            messageTitle?.visibility = if (emptyMessage) View.VISIBLE else View.GONE
        }
        if (adapterMatch != null && adapterMatch?.getHeaderCount() == 1) adapterMatch?.clearTopItem()
        adapterMatch?.setTopItem(match)
    }

    /**
     * More likes are loaded only when nextPage is at least the presenter's pageSize. With pageSize
     * 20, nextPage 20 loads from offset 20 and shows the refresh spinner, while nextPage 10 does
     * nothing.
     */
    override fun onLoadMore(nextPage: Int) {
        (presenter as MatchListPresenter).apply {
            if (nextPage >= pageSize) {
                this@MessageFragment.binding?.messageProgressSrl?.isRefreshing = true
                loadLikes(
                    showProgress = true,
                    flag = true,
                    offset = nextPage
                )
            }
        }
    }

    override fun onLoadMoreMatches(nextPage: Int) {
        (presenter as MatchListPresenter).apply {
            // Uses the same pageSize threshold as onLoadMore, but without the refresh spinner.
            if (nextPage >= pageSize) loadMatches(nextPage, true)
        }
    }

    fun appendMatches(newMatches: ArrayList<Match>) =
        adapterMatch?.appendItems(newMatches) ?: Unit

    /**
     * Appends to whatever is shown, and does not scroll.
     */
    fun showMessages(newMessages: List<Message>) {
        binding?.messageEmpty?.visibility = View.GONE
        adapter?.addMessages(newMessages)
    }

    /**
     * Returns null when the fragment has no activity.
     */
    override fun isActivityDestroyed(): Boolean? = activity?.isDestroyed

    /**
     * Returns without loading while detached. Otherwise cached messages flow from the local source
     * to the presenter's handlers in the same way as the cached matches in setupViews.
     */
    fun loadMessages() {
        if (attachedContext == null) return
        val matchListPresenter = presenter as MatchListPresenter
        val localSource = matchListPresenter.apiProvider.dataProvider.localSource()
        val observable = Observable.create(localSource::emitMessages)
        val disposable = observable.subscribe(
            matchListPresenter::onCachedMessages,
            matchListPresenter::onCachedMessagesError
        )
        matchListPresenter.disposables.add(disposable)
    }

    /**
     * Each value is passed as an extra under a fixed key string. The chat screen must read these
     * same keys.
     */
    fun startChatActivity(
        name: String?, thumb: String?, age: Int?, language: String?,
        verified: Boolean?, online: Boolean?, level: Int?, messageId: String?,
        messageFrom: String?, messageTo: String?
    ) = startActivity(
        Intent(requireActivity(), MessageChatActivity::class.java).apply {
            putExtra("key_message_chat_message_user_name", name)
            putExtra("key_message_chat_message_user_thumb", thumb)
            putExtra("key_message_chat_message_user_age", age)
            putExtra("key_message_chat_message_user_language", language)
            putExtra("key_message_chat_message_user_verified", verified)
            putExtra("key_message_chat_message_user_online", online)
            putExtra("key_message_chat_message_user_level", level)
            putExtra("key_message_chat_message_id", messageId)
            putExtra("key_message_chat_message_from", messageFrom)
            putExtra("key_message_chat_message_to", messageTo)
        }
    )

    /**
     * Called from the header row binding with the header's views. It wires the horizontal match
     * list to its own layout manager, scroll listener and adapter, then scrolls it to the start.
     */
    override fun bindMatchHeader(
        matchTitle: TextView,
        matchRv: RecyclerView,
        messageTitle: TextView
    ) {
        this.matchTitle = matchTitle
        this.messageTitle = messageTitle
        this.matchRv = matchRv.also { rv ->
            //SETUP MATCH LAYOUT_MANAGER
            val layoutManager = LinearLayoutManager(requireContext(), LinearLayoutManager.HORIZONTAL, false)
            matchRecyclerScrollMoreListener =
                MatchRecyclerScrollMoreListener(
                    layoutManager = layoutManager,
                    adapter = adapterMatch
                )
            rv.layoutManager = layoutManager
            rv.addOnScrollListener(matchRecyclerScrollMoreListener!!)
            rv.setHasFixedSize(true)
            rv.setRecycledViewPool(RecycledViewPool())

            //ATTACH THE ADAPTER
            adapterMatch?.setOnMatchAdapterListener(this@MessageFragment)
            // The adapter listener is set before the adapter is attached, and the load-more
            // listener right after.
            rv.adapter = adapterMatch
            adapterMatch?.setLoadMoreListener(this@MessageFragment)
        }.also { rv ->
            //SCROLL TO TOP
            rv.scrollToPosition(0)
        }
    }

    /**
     * Users at level 3 or above go to the interaction tab. Everyone else, including when there is
     * no HomeActivity, gets the VIP screen.
     */
    override fun onLikesClick() {
        AppLog.logger.i(
            TAG,
            "homeActivity?.presenter?.userLevel(): " +
                "${homeActivity?.let { (it.presenter as HomePresenter).userLevel }}"
        )
        if (homeActivity?.let { (it.presenter as HomePresenter).userLevel >= 3 } == true) {
            homeActivity?.selectNavItem(R.id.menu_bottom_interaction, getString(R.string.app_name))
            return
        }
        startActivity(Intent(requireActivity(), VipActivity::class.java))
    }

    //------------------------------------------------------//
    //---------------------  Lifecycle  ---------------------//
    //------------------------------------------------------//

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // attachedContext gates loading cached matches and messages. homeActivity is only set when the
        // host is a HomeActivity.
        attachedContext = context
        if (
            context is HomeActivity
        ) homeActivity = context
    }

    /**
     * Detaches the adapter from the message list before dropping all view-bound references, so
     * nothing from this view outlives it. attachedContext and homeActivity are kept until
     * onDetach.
     */
    override fun onDestroyView() {
        matchRecyclerScrollMoreListener = null
        messageRecyclerScrollMoreListener = null
        binding?.messageRv?.adapter = null
        adapterMatch = null
        adapter = null
        resetViewCreated()
        matchTitle = null
        messageTitle = null
        matchRv = null
        super.onDestroyView()
    }

    /**
     * Clearing these here stops loadMessages and the setupViews cache read from running once the
     * fragment is detached.
     */
    override fun onDetach() {
        attachedContext = null
        homeActivity = null
        super.onDetach()
    }

    /** The header's like thumb was tapped. */
    override fun onDataChanged() = onLikesClick()

    /** Thumbs are cleared from recycled rows only while the activity lives. */
    override fun isRead(): Boolean? = isActivityDestroyed()

    /**
     * Returns null once the binding is gone.
     */
    fun stateView(): View? = binding?.messageEmpty

    companion object {
        /** Pull to refresh: both lists start over from the server. */
        @JvmStatic
        fun refresh(fragment: MessageFragment) {
            // Uses the same steps as the pull-to-refresh listener. It does not change the refresh
            // spinner.
            fragment.presenter.reset()
            fragment.presenter.setLoading(false)
            fragment.matchRecyclerScrollMoreListener?.resetState()
            fragment.messageRecyclerScrollMoreListener?.resetLoading()
        }
    }
}
