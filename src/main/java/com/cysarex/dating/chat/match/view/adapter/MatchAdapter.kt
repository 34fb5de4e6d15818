package com.cysarex.dating.chat.match.view.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.google.android.gms.ads.nativead.MediaView
import com.google.android.gms.ads.nativead.NativeAd
import com.google.android.gms.ads.nativead.NativeAdView
import com.cysarex.dating.chat.R
import com.cysarex.dating.chat.common.model.AdSetup
import com.cysarex.dating.chat.common.model.User
import com.cysarex.dating.chat.common.util.LocationFormatter
import app.dispatch2.ClickDispatcher
import com.bumptech.glide.load.DecodeFormat
import com.bumptech.glide.Glide
import logging.AppLog

/**
 * This class is an adapter for the match module of the app's RecyclerView.
 *
 * @constructor Creates an instance of [MatchAdapter] with an item click callback
 */
class MatchAdapter(
    val itemClick: (String?, String?, String?, Int, String?, Boolean, Boolean) -> Unit
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private val TAG = "MatchAdapter"

    /**
     * These types map to item classes in getItemViewType. Any other item class yields -1, which
     * onCreateViewHolder rejects.
     */
    private val VIEW_TYPE_AD = 1
    private val VIEW_TYPE_AD_EMPTY = 2
    private val VIEW_TYPE_USERS = 3

    /**
     * The list of items that can be any object.
     */
    private var items: List<Any> = emptyList()

    private var itemsDel: MutableList<Any> = mutableListOf()

    private var onMatchAdapterListener: OnMatchAdapterListener? = null

    interface OnMatchAdapterListener {
        /**
         * Called when the ad close views are bound.
         *
         * @param closeImage an ImageView representing the close button of the ad
         * @param closeTimeText a TextView representing the close time of the ad
         */
        fun onAdCloseViewsBound(closeImage: ImageView, closeTimeText: TextView)

        /**
         * Returns a boolean indicating whether recycle is allowed.
         *
         * @return true if recycle is allowed, false otherwise
         */
        fun isRecycleAllowed(): Boolean?
    }

    /**
     * A class that extends `RecyclerView.ViewHolder` and represents a single item in the RecyclerView.
     *
     * @param itemView the view to be displayed
     */
    inner class MatchAdapterViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    override fun getItemCount(): Int {
        return items.size
    }

    /**
     * Returns the view type of the item at the given position.
     * @param position the position of the item
     * @return the view type
     */
    override fun getItemViewType(position: Int): Int {
        // An empty list or out-of-range position logs and returns -1 instead of throwing.
        return if (items.isEmpty() || position >= items.size) {
            AppLog.logger.i(TAG, "Invalid access: items is empty or position out of bounds")
            -1
        } else {
            when (items[position]) {
                is User -> VIEW_TYPE_USERS
                is NativeAd -> VIEW_TYPE_AD
                is AdSetup -> VIEW_TYPE_AD_EMPTY
                else -> -1
            }
        }
    }

    /**
     * Sets the items for the adapter.
     * @param items the items to be set
     */
    fun setItems(items: List<Any>) {
        // This replaces the list reference only and sends no change notification. The caller must
        // notify the adapter afterwards, or the view shows stale rows.
        this.items = items
    }

    /**
     * Returns the items of the adapter and logs their count.
     *
     * @return the items of the adapter
    */
    fun getItems(): List<Any> {

        AppLog.logger.i(TAG, "items.size: ${items.size}")

        return items
    }

    /**
     * This only guards against an empty list. The position must be in range and hold a User, or
     * the index access or cast throws.
     */
    fun getUserAt(position: Int): User? {
       return if(items.isNotEmpty()){
           items[position] as User
        }else{
            null
        }
    }

    fun getUserIdAt(position: Int): String? {
        // Returns null for ad entries; the position must still be in range.
        return if (items[position] is User) {
            (items[position] as User).userId
        } else {
            null
        }
    }

    fun getUserNameAt(position: Int): String? {
        return if (items[position] is User) {
            (items[position] as User).userName
        } else {
            null
        }
    }

    fun getUserThumbAt(position: Int): String? {
        return if (items[position] is User) {
            (items[position] as User).userThumb
        } else {
            null
        }
    }

    /**
     * Returns the view type for the user items.
     * @return the view type for the user items
     */
    fun getUserViewType(): Int {
        return VIEW_TYPE_USERS

    }

    /**
     * Binds the data to the view at the specified position.
     *
     * @param viewHolder the holder for the view
     * @param position the position of the item
     */
    override fun onBindViewHolder(viewHolder: RecyclerView.ViewHolder, position: Int) {
        // Every holder this adapter creates is a MatchAdapterViewHolder, so this cast holds.
        val holder = viewHolder as MatchAdapterViewHolder

        // This uses the same bounds guard as getItemViewType. An out-of-range bind leaves the view
        // unchanged.
        if (items.isEmpty() || position >= items.size) {
            // items가 비어있거나 범위를 넘었을 때 처리
            AppLog.logger.i(TAG, "Invalid bind: items is empty or position out of bounds")
        } else {

            val viewType = getItemViewType(position)

            if (viewType == VIEW_TYPE_AD) {
                val nativeAd: NativeAd = items[position] as NativeAd
                val nativeAdView: NativeAdView = holder.itemView.findViewById(R.id.ad_native_view)

                val iconView=nativeAdView.findViewById<ImageView>(R.id.ad_native_dialog_icon)
                val mediaView=nativeAdView.findViewById<MediaView>(R.id.ad_native_dialog_media)

                val headlineView=nativeAdView.findViewById<TextView>(R.id.ad_native_dialog_title)
                val bodyView=nativeAdView.findViewById<TextView>(R.id.ad_native_dialog_subtitle)
                val ctaView=nativeAdView.findViewById<Button>(R.id.ad_native_dialog_button)
                val img = nativeAdView.findViewById<ImageView>(R.id.ad_native_img_close)
                val txt = nativeAdView.findViewById<TextView>(R.id.ad_native_txt_close_time)

                if (nativeAd.icon != null) {
                    iconView.setImageDrawable(nativeAd.icon?.drawable)
                    Glide.with(holder.itemView.context)
                        .asDrawable()
                        .load(nativeAd.icon?.drawable)
                        .centerCrop()
                        .dontAnimate()
                        .format(DecodeFormat.PREFER_RGB_565)
                        .into(iconView)
                    nativeAdView.iconView = iconView
                }

                // The first image is drawn into the icon view only when the ad has no icon
                // drawable, so an icon always wins.
                val images = nativeAd.images
                if (images.size > 0) {
                    val image = images.firstOrNull()
                    val drawable = image?.drawable
                    if (nativeAd.icon?.drawable == null && drawable != null) {
                        Glide.with(holder.itemView.context).asDrawable()
                            .load(drawable)
                            .centerCrop()
                            .dontAnimate()
                            .format(DecodeFormat.PREFER_RGB_565)
                            .into(iconView)
                    }
                }

                headlineView.text = nativeAd.headline
                nativeAdView.headlineView = headlineView
                // set call to action
                ctaView.text = nativeAd.callToAction
                nativeAdView.callToActionView = ctaView

                bodyView.text = nativeAd.body
                nativeAdView.mediaView = mediaView
                // setNativeAd runs after the headline, call-to-action, media and icon views are
                // assigned, so the ads SDK registers those views.
                nativeAdView.setNativeAd(nativeAd)

                // The close image starts hidden and the close-time text visible. The listener gets
                // both views and decides when they change.
                img.visibility = View.GONE
                txt.visibility = View.VISIBLE
                onMatchAdapterListener?.onAdCloseViewsBound(img, txt)

            } else if (viewType == VIEW_TYPE_AD_EMPTY) {
                val nativeAdEmpty: AdSetup = items[position] as AdSetup
            } else if (viewType == VIEW_TYPE_USERS) {
                val user: User = items[position] as User
                val userThumb = holder.itemView.findViewById<ImageView>(R.id.item_match_img_thumb)
                val userName: TextView = holder.itemView.findViewById(R.id.item_match_txt_name)
                val location: TextView = holder.itemView.findViewById(R.id.item_match_txt_location)
                val verified: ImageView = holder.itemView.findViewById(R.id.item_match_img_check)
                val online: ImageView = holder.itemView.findViewById(R.id.item_match_img_online)
                val like = holder.itemView.findViewById<ImageView>(R.id.item_match_img_like)
                val nope = holder.itemView.findViewById<ImageView>(R.id.item_match_img_nope)

                // Recycled views keep their alpha from the last swipe. Both overlays are reset to
                // transparent on every bind.
                like.alpha = 0.0f
                nope.alpha = 0.0f

                Glide.with(holder.itemView.context)
                    .load(user.userThumb)
                    .centerCrop()
                    .format(DecodeFormat.PREFER_RGB_565)
                    .dontAnimate()
                    .into(userThumb)

                userName.text = holder.itemView.context.getString(
                    R.string.name_and_age,
                    user.userName,
                    user.userAge
                )

                LocationFormatter.setLocationText(
                    location,
                    user.userCity,
                    user.userState,
                    user.userCountry
                )

                // Both branches set the view state, because a recycled view would otherwise keep
                // the previous user's badge.
                if (user.userVerified) {
                    verified.visibility = View.VISIBLE
                    verified.setImageResource(R.drawable.ic_verification)
                } else verified.visibility = View.GONE

                if (user.userOnline) {
                    online.setImageResource(R.drawable.ic_circle_1)
                } else {
                    online.setImageResource(R.drawable.ic_shape_oval)
                }

                // A new listener is set on each bind, so a click carries the user currently bound
                // to this view.
                holder.itemView.setOnClickListener(
                    ClickDispatcher(
                        6,
                        this,
                        user
                    )
                )
            }
        }
    }

    /**
     * Creates the view holder for the view at the specified [viewType].
     *
     * Depending on the [viewType], this method inflates different layouts for the ad items and user items
     * and returns the corresponding ViewHolder.
     *
     * @param viewGroup the parent view group
     * @param viewType the view type of the item
     * @return the view holder for the view
     */
    override fun onCreateViewHolder(
        viewGroup: ViewGroup,
        viewType: Int
    ): RecyclerView.ViewHolder {
        return if (viewType == VIEW_TYPE_AD_EMPTY) {
            val emptyView = LayoutInflater.from(viewGroup.context)
                .inflate(R.layout.ad_native_card_empty, viewGroup, false)
            MatchAdapterViewHolder(emptyView)
        } else if (viewType == VIEW_TYPE_AD) {
            val adView = LayoutInflater.from(viewGroup.context)
                .inflate(R.layout.ad_native_card, viewGroup, false)
            MatchAdapterViewHolder(adView)
        } else if (viewType == VIEW_TYPE_USERS) {
            val usersView = LayoutInflater.from(viewGroup.context)
                .inflate(R.layout.item_match_list, viewGroup, false)
            MatchAdapterViewHolder(usersView)
        } else {
            // -1 from getItemViewType ends up here. An item that is neither User, NativeAd nor
            // AdSetup makes the list fail at view creation.
            throw IllegalArgumentException("Invalid view type")
        }
    }

    /**
     * Called when a view created by this adapter has been recycled and is ready to be reused for another item.
     *
     * @param viewHolder The view holder for the view
     */
    override fun onViewRecycled(viewHolder: RecyclerView.ViewHolder) {
        val holder = viewHolder as MatchAdapterViewHolder

        // findViewById returns null when the layout lacks this id. So each block runs only for its
        // own card layout.
        val userImgAvatar = holder.itemView.findViewById<ImageView>(R.id.item_match_img_thumb)
        if (userImgAvatar != null) {
            onMatchAdapterListener?.let {
                // The loader call runs only when a listener is set and returns exactly false. A
                // null or true answer skips it.
                if (it.isRecycleAllowed() == false) {
                    val glide = Glide.with(userImgAvatar.context)
                    glide.clear(userImgAvatar)
                }
            }
        }

        val adImgAvatar =
            holder.itemView.findViewById<ImageView>(R.id.ad_native_dialog_icon)
        if (adImgAvatar != null) {
            onMatchAdapterListener?.let {
                if (it.isRecycleAllowed() == false) {
                    val glide = Glide.with(adImgAvatar.context)
                    glide.clear(adImgAvatar)
                }
            }
        }
    }

    /**
     * Clears the onMatchAdapterListener.
     */
    fun clearListener() {
        // With no listener, ad close views are no longer reported and recycling never makes the
        // loader call.
        onMatchAdapterListener = null
    }

    /**
     * Removes the last entry of the deleted items, if there is one.
     */
    fun removeLastDeletedItem() {

        // An empty list is a no-op here instead of throwing.
        if (itemsDel.isNotEmpty()) {
            itemsDel.removeAt(itemsDel.lastIndex)
        }
        // This logs the whole list's contents, not just its size.
        AppLog.logger.i(TAG, "removeLastOrNull itemsDel.size: $itemsDel")

    }

    /**
     * Sets the [OnMatchAdapterListener] for this adapter.
     *
     * @param onMatchAdapterListener the listener to set
     */
    fun setListener(onMatchAdapterListener: OnMatchAdapterListener) {
        this.onMatchAdapterListener = onMatchAdapterListener
    }

}
