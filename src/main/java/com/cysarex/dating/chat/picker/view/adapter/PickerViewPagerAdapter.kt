/*
 * Feeds a pager with Photo entries, one page per photo, and supplies a page transformer that fades
 * neighbouring pages. addPhotos keeps only photos that have a photoImage, so page positions count
 * kept photos, and getPhoto maps a page position back to its Photo. Each bound page loads
 * photoImage into its image view with Glide.
 */
package com.cysarex.dating.chat.picker.view.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.cysarex.dating.chat.R
import com.cysarex.dating.chat.common.model.Photo
import com.bumptech.glide.Glide
import androidx.viewpager2.widget.ViewPager2.PageTransformer as PageEffect
import kotlin.math.abs

class PickerViewPagerAdapter :
    RecyclerView.Adapter<PickerViewPagerAdapter.PickerViewPagerAdapterViewHolder>() {
    /**
     * Holds only photos with a non-null photoImage; it grows through addPhotos and is never
     * cleared here.
     */
    private val items: MutableList<Photo>

    init {
        this.items = mutableListOf()
    }

    override fun getItemCount(): Int {
        return items.size
    }

    fun getPhoto(pos: Int): Photo {
        // Throws IndexOutOfBoundsException for a position outside the kept photos.
        return items[pos]
    }

    inner class PickerViewPagerAdapterViewHolder(itemView: View) :
        RecyclerView.ViewHolder(itemView)

    fun addPhotos(itemList: List<Photo>) {
        val before = items.size
        for (s in itemList) {
            val photo = s
            if (photo.photoImage != null) {
                items.add(photo)
            }
        }
        val after = items.size
        /**
         * Example: 2 pages plus 3 photos, one of which lacks photoImage, insert 2 pages at
         * position 2; if none qualify, the count is 0.
         */
        notifyItemRangeInserted(before, after - before)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PickerViewPagerAdapterViewHolder {
        return PickerViewPagerAdapterViewHolder(
            LayoutInflater.from(parent.context).inflate(R.layout.item_picker_view, parent, false)
        )
    }

    override fun onBindViewHolder(holder: PickerViewPagerAdapterViewHolder, position: Int) {
        val item = items[position]
        holder.itemView.findViewById<ImageView>(R.id.item_picker_view_image).also {
            Glide.with(holder.itemView.context)
                .load(item.photoImage)
                .into(it)
        }

    }

    /**
     * Implements both the ViewPager and the ViewPager2 transformer interfaces with one
     * transformPage, so it can be set on either pager. Position 0 is the centred page, and -1 or 1
     * is one full page away.
     */
    class DepthPageTransformer : ViewPager.PageTransformer, PageEffect {
        /**
         * At 1.0 every scale factor works out to 1, so pages only fade and never shrink.
         */
        private val MIN_SCALE: Float = 1.0f

        override fun transformPage(view: View, position: Float) {
            view.getWidth()
            if (position < -1.0f) { // [-Infinity,-1)
                // This page is way off-screen to the left.
                view.setAlpha(0.0f)
            } else if (position <= 0.0f) { // [-1,0]
                // Reset the page, then fade and scale it as it moves to the left
                view.setAlpha(1.0f)
                view.setTranslationX(0.0f)
                view.setScaleX(1.0f)
                view.setScaleY(1.0f)
                // Example: position -0.25 gives a visible fraction of 0.75, alpha 0.75 and scale
                // (1 - 1) * 0.75 + 1 = 1.
                val visibleFraction: Float = 1.0f + position
                val scaleFactor: Float = (1.0f - MIN_SCALE) * visibleFraction + MIN_SCALE
                view.setScaleX(scaleFactor)
                view.setScaleY(scaleFactor)
                view.setAlpha(visibleFraction)
            } else if (position <= 1.0f) { // (0,1]
                // Fade the page out.
                view.setAlpha(1.0f - position)

                // Scale the page down (between MIN_SCALE and 1)
                val scaleFactor: Float = (MIN_SCALE
                        + (1.0f - MIN_SCALE) * (1.0f - abs(position)))
                // Example: position 0.4 gives alpha 0.6 and scale 1.
                view.setScaleX(scaleFactor)
                view.setScaleY(scaleFactor)
            } else { // (1,+Infinity]
                // This page is way off-screen to the right.
                view.setAlpha(0.0f)
            }
        }
    }
}
