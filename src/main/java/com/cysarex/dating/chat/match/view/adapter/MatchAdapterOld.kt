/*
 * Shows a mixed list of match users, loaded native ads and ad placeholders in a RecyclerView. The
 * caller supplies a List<Any> through setItems, and getItemViewType picks one of three view types
 * from each item's runtime class. onCreateViewHolder inflates the layout for that view type, and
 * onBindViewHolder fills it by looking up child views on every bind. After an ad is bound, an
 * optional listener receives that ad's close controls. destroyAt and destroyAllAds release
 * NativeAd objects and send any exception to Crashlytics instead of throwing it.
 */
package com.cysarex.dating.chat.match.view.adapter

import com.google.firebase.crashlytics.FirebaseCrashlytics
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.google.android.gms.ads.nativead.MediaView
import com.google.android.gms.ads.nativead.NativeAd
import com.google.android.gms.ads.nativead.NativeAdView
import com.cysarex.dating.chat.R
import com.cysarex.dating.chat.common.model.AdSetup
import com.cysarex.dating.chat.common.model.User
import com.cysarex.dating.chat.common.util.LocationFormatter
import com.bumptech.glide.request.RequestOptions
import listener.ItemClickListener

/**
 * itemClick receives the bound User whenever a user row is tapped; ad rows never call it.
 */
class MatchAdapterOld(private val itemClick: ItemClickListener) : RecyclerView.Adapter<MatchAdapterOld.MatchAdapterViewHolder>() {

    private val TAG = "MatchAdapterOld"

    /**
     * The holder caches no child views, so every bind runs findViewById again on itemView.
     */
    inner class MatchAdapterViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    /**
     * Starts empty, so getItemCount is 0 until setItems is called; the class of each element
     * decides its row type.
     */
    private var items: List<Any> = emptyList()

    // Define view types as constants
    private val VIEW_TYPE_AD = 1
    private val VIEW_TYPE_AD_EMPTY = 2
    private val VIEW_TYPE_USERS = 3

    // Getter for view types
    fun getViewTypeAd(): Int = VIEW_TYPE_AD
    fun getViewTypeAdEmpty(): Int = VIEW_TYPE_AD_EMPTY
    fun getViewTypeUsers(): Int = VIEW_TYPE_USERS

    /**
     * Called once per NativeAd bind, right after the close icon is set to GONE and the timer text
     * to VISIBLE, so the listener can take over both views.
     */
    interface OnMatchAdapterListener {
        fun onAdCloseControlsShown(closeIcon: ImageView, closeTimer: TextView)
    }

    /**
     * Stays null until setOnMatchAdapterListener is called; binding an ad then skips the callback.
     */
    private var onMatchAdapterListener: OnMatchAdapterListener? = null

    fun setOnMatchAdapterListener(listener: OnMatchAdapterListener) {
        onMatchAdapterListener = listener
    }

    /**
     * Any item that is not an AdSetup, NativeAd or User maps to -1, which onCreateViewHolder
     * rejects with IllegalArgumentException, so a stray String in the list crashes row creation.
     */
    override fun getItemViewType(position: Int): Int {
        // Determine the type of item at the given position
        return when (val item = items[position]) {
            is AdSetup -> VIEW_TYPE_AD_EMPTY
            is NativeAd -> VIEW_TYPE_AD
            is User -> VIEW_TYPE_USERS
            else              -> {
                -1
            }
        }
    }

    override fun getItemCount(): Int {
        return items.size
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MatchAdapterViewHolder {
        // Inflate appropriate layout based on view type
        val view: View
        // Each view type has its own layout: an AdSetup gets the empty ad card, a NativeAd the
        // full ad card, and a User the match row.
        return when (viewType) {
            VIEW_TYPE_AD_EMPTY -> {
                view = LayoutInflater.from(parent.context).inflate(R.layout.ad_native_card_empty, parent, false)
                MatchAdapterViewHolder(view)
            }

            VIEW_TYPE_AD -> {
                view = LayoutInflater.from(parent.context).inflate(R.layout.ad_native_card, parent, false)
                MatchAdapterViewHolder(view)
            }

            VIEW_TYPE_USERS -> {
                view = LayoutInflater.from(parent.context).inflate(R.layout.item_match_list, parent, false)
                MatchAdapterViewHolder(view)
            }

            else -> throw IllegalArgumentException("Invalid view type")
        }
    }

    /**
     * Stores the caller's list reference without calling any notify method, so the caller must
     * notify the adapter and must not change the list behind it.
     */
    fun setItems(items: List<Any>) {
        this.items = items
    }

    /**
     * Destroys only a NativeAd stored directly in the list. An empty list is a no-op, and an
     * out-of-range index is reported to Crashlytics instead of thrown.
     */
    fun destroyAt(position: Int) {
        try {
            val item = if (items.isNotEmpty()) items[position] else null
            // Only a NativeAd stored directly in the list is destroyed; an AdSetup at this
            // position keeps its nativeAd, unlike in destroyAllAds.
            if (item is NativeAd) {
                item.destroy()
            }
        } catch (e: Exception) {
            FirebaseCrashlytics.getInstance().recordException(e)
        }
    }

    /**
     * Destroys each NativeAd entry and the nativeAd held by each AdSetup entry, skipping setups
     * without one. Any exception is reported, not rethrown.
     */
    fun destroyAllAds() {
        // One try wraps the whole loop, so if one destroy throws, every later ad in the list is
        // left undestroyed.
        try {
            if (items.isNotEmpty()) {
                for (i in items.indices) {
                    val item = items[i]
                    if (item is AdSetup) {
                        item.nativeAd?.destroy()
                    } else if (item is NativeAd) {
                        item.destroy()
                    }
                }
            }
        } catch (e: Exception) {
            FirebaseCrashlytics.getInstance().recordException(e)
        }
    }

    fun getItems(): List<Any?> {
        return items
    }

    /**
     * Returns an ad only when the item is an AdSetup; a NativeAd stored directly in the list gives
     * null. Only an empty list is guarded, so an out-of-range index on a non-empty list throws.
     */
    fun getNativeAdAt(position: Int): NativeAd? {
        return if (items.isNotEmpty()) {
            when (val item = items[position]) {
                is AdSetup -> {
                    item.nativeAd
                }

                else       -> {
                    null
                }
            }
        } else {
            null
        }
    }

    /**
     * This getter and the two below have no empty or range check, so they throw
     * IndexOutOfBoundsException for a bad position and return null for any non-User item.
     */
    fun getUserIdAt(position: Int): String? {
        val item = items[position]
        return when (item) {
            is User -> {
                item.userId
            }

            else    -> {
                null
            }
        }
    }

    fun getUserNameAt(position: Int): String? {
        val item = items[position]
        return when (item) {
            is User -> {
                item.userName
            }

            else    -> {
                null
            }
        }
    }

    fun getUserThumbAt(position: Int): String? {
        val item = items[position]
        return when (item) {
            is User -> {
                item.userThumb
            }

            else    -> {
                null
            }
        }
    }

    /**
     * The branch comes from the item's runtime class; a -1 type matches no branch and binds
     * nothing.
     */
    override fun onBindViewHolder(holder: MatchAdapterViewHolder, position: Int) {
        // Bind data to views based on view type
        when (getItemViewType(position)) {
            VIEW_TYPE_AD_EMPTY -> {
                // The cast only checks the item type; nothing is bound, so the placeholder shows
                // its layout exactly as inflated.
                val adEmpty: AdSetup = items[position] as AdSetup
            }

            VIEW_TYPE_AD -> {
                // Bind data for ad item
                val adNative: NativeAd = items[position] as NativeAd

                val adView: NativeAdView = holder.itemView.findViewById(R.id.ad_native_view)
                val adIconView: ImageView = adView.findViewById(R.id.ad_native_dialog_icon)
                val adMediaView: MediaView = adView.findViewById(R.id.ad_native_dialog_media)
                val adHeadlineView: TextView = adView.findViewById(R.id.ad_native_dialog_title)
                val adBodyView: TextView = adView.findViewById(R.id.ad_native_dialog_subtitle)
                val adCallToActionView: Button = adView.findViewById(R.id.ad_native_dialog_button)
                val closeButton: ImageView = adView.findViewById(R.id.ad_native_img_close)
                val timerText: TextView = adView.findViewById(R.id.ad_native_txt_close_time)

                // With no icon, the image is cleared and adView.iconView is never assigned. A
                // recycled view keeps any iconView assigned by an earlier bind.
                when (val icon = adNative.icon) {
                    null -> {
                        adIconView.setImageDrawable(null)
                    }

                    else -> {
                        adIconView.setImageDrawable(icon.drawable)
                        adView.iconView = adIconView
                    }
                }

                if (adNative.images.size > 0) {
                    val firstImage = adNative.images.firstOrNull()
                    when (firstImage) {
                        null -> {
                            null
                        }

                        else -> {
                            firstImage.drawable
                        }
                    }
                }
                // Each text asset is set on its view and that view is registered on the
                // NativeAdView, so the ad view knows its headline, call-to-action and body views.
                adHeadlineView.setText(adNative.headline)
                adView.headlineView = adHeadlineView

                adCallToActionView.setText(adNative.callToAction)
                adView.callToActionView = adCallToActionView
                adBodyView.setText(adNative.body)
                adView.bodyView = adBodyView

                adView.mediaView = adMediaView
                // Runs only after all asset views, including the media view, are assigned, so the
                // ad attaches to a fully wired view.
                adView.setNativeAd(adNative)
                // Every ad bind starts with the close icon hidden and the timer shown, even on a
                // recycled view where a listener had changed them.
                closeButton.visibility = View.GONE
                timerText.visibility = View.VISIBLE

                onMatchAdapterListener?.onAdCloseControlsShown(closeButton, timerText)
            }

            VIEW_TYPE_USERS -> {
                val user: User = items[position] as User

                val alphaLike: View = holder.itemView.findViewById(R.id.item_match_img_like)
                val alphaNope: View = holder.itemView.findViewById(R.id.item_match_img_nope)

                val thumbImage: ImageView = holder.itemView.findViewById(R.id.item_match_img_thumb)
                val userInfo: TextView = holder.itemView.findViewById(R.id.item_match_txt_name)
                val userLocation: TextView = holder.itemView.findViewById(R.id.item_match_txt_location)
                val userVerified: ImageView = holder.itemView.findViewById(R.id.item_match_img_check)
                val userOnline: ImageView = holder.itemView.findViewById(R.id.item_match_img_online)

                // Reset on every bind so a recycled row starts with both the like and the nope
                // overlays fully transparent.
                alphaLike.alpha = 0.0f
                alphaNope.alpha = 0.0f

                // Glide loads userThumb into the thumbnail with center cropping, tied to the row's
                // context.
                Glide.with(holder.itemView.context)
                    .load(user.userThumb)
                    .apply(RequestOptions())
                    .centerCrop()
                    .into(thumbImage)

                // The name_and_age string resource formats userName and userAge into one line.
                userInfo.text = holder.itemView.context.getString(R.string.name_and_age, user.userName, user.userAge)
                LocationFormatter.setLocationText(userLocation, user.userCity, user.userState, user.userCountry)

                // The check icon is hidden entirely for unverified users, while the online marker
                // is always shown and only switches between two drawables.
                if (user.userVerified) {
                    userVerified.visibility = View.VISIBLE
                    userVerified.setImageResource(R.drawable.ic_c_check)
                } else {
                    userVerified.visibility = View.GONE
                }

                if (user.userOnline) {
                    userOnline.setImageResource(R.drawable.ic_circle_1)
                } else {
                    userOnline.setImageResource(R.drawable.ic_shape_oval)
                }

                // The click listener is set again on every bind, so a recycled row always reports
                // the user it currently shows.
                holder.itemView.setOnClickListener {
                    itemClick.onClickItem(user)
                }
            }
        }
    }
    }
