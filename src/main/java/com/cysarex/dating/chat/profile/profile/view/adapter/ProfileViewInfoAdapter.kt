/*
 * Shows profile attributes as rows of icon, title and value, one row per IProfile item, where the
 * item's id picks which attribute the row describes. On bind, the view holder matches the id and
 * builds a Profile, resolving the title and value through IProfile's lookup methods. The bind then
 * fills the row from that Profile and copies the title and value back onto the item itself. An
 * optional Preference, given through setPreference, adds an age range to the looking-for row.
 * Values equal to the add_information text are coloured with the primary colour and all others
 * black.
 */
package com.cysarex.dating.chat.profile.profile.view.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import com.cysarex.dating.chat.R
import com.cysarex.dating.chat.common.model.Preference
import com.cysarex.dating.chat.common.model.Profile
import com.cysarex.dating.chat.profile.profile.view.contract.IProfile

class ProfileViewInfoAdapter<PROFILE : IProfile>(
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    private var positionClick = 0
    private var items: MutableList<PROFILE> = ArrayList()
    /**
     * Read only by the looking-for row. When it is null or either age is not positive, the age
     * range is left out.
     */
    private var preference: Preference? = null

    override fun getItemCount(): Int = items.size

    override fun onCreateViewHolder(
        viewGroup: ViewGroup,
        viewType: Int,
    ): RecyclerView.ViewHolder {
        return ProfileViewInfoAdapterViewHolder(
            LayoutInflater.from(viewGroup.context).inflate(R.layout.item_profile_view_info_list, viewGroup, false)
        )
    }

    override fun onBindViewHolder(
        viewHolder: RecyclerView.ViewHolder,
        position: Int,
    ) {
        (viewHolder as ProfileViewInfoAdapter<*>.ProfileViewInfoAdapterViewHolder).apply {
            // The star-projected cast above only checks the holder's class. This unchecked cast
            // restores the PROFILE type so buildProfileInfo accepts the item.
            @Suppress("UNCHECKED_CAST")
            val infoHolder = this as ProfileViewInfoAdapter<PROFILE>.ProfileViewInfoAdapterViewHolder
            val profile: PROFILE = items[position]
            // buildProfileInfo is called anew for the icon, the title, the value, the colour check
            // and each write-back, and each call builds a fresh Profile. When icon is null the
            // image view is not touched, so a recycled row keeps the icon it showed before.
            val icon: Int? = infoHolder.buildProfileInfo(profile, itemView).icon
            icon?.let {
                itemView.findViewById<ImageView>(R.id.item_profile_view_img_icon).setImageResource(it)
            }
            val txtTitle = itemView.findViewById<TextView>(R.id.item_profile_view_txt_title)
            txtTitle.text = infoHolder.buildProfileInfo(profile, itemView).title;
            val txtValue = itemView.findViewById<TextView>(R.id.item_profile_view_txt_value)
            txtValue.text = infoHolder.buildProfileInfo(profile, itemView).value;
            // The colour check compares against the same add_information string that
            // buildProfileInfo emits as a placeholder for height and profession, so the two must
            // stay in step for placeholders to be highlighted.
            if (infoHolder.buildProfileInfo(
                    profile,
                    itemView
                ).value == itemView.context.getString(R.string.add_information)
            ) {
                txtValue.setTextColor(ContextCompat.getColor(itemView.context, R.color.colorPrimary))
            } else {
                txtValue.setTextColor(ContextCompat.getColor(itemView.context, R.color.black))
            }
            // The shown title and value are written back onto the item, so anyone holding the item
            // afterwards sees the text last displayed.
            profile.title = infoHolder.buildProfileInfo(profile, itemView).title;
            profile.value = infoHolder.buildProfileInfo(profile, itemView).value;
        }
    }

    /**
     * Appends after the existing rows and announces only the new range; existing rows are not
     * rebound.
     */
    fun addItems(data: List<PROFILE>) {
        val startPosition = items.size
        for (i in data.indices) {
            items.add(data[i])
        }
        notifyItemRangeInserted(startPosition, data.size)
    }

    /**
     * Only stores the preference. Rows already bound keep their old looking-for text until they
     * are bound again.
     */
    fun setPreference(preference: Preference?) {
        this.preference = preference
    }


    inner class ProfileViewInfoAdapterViewHolder(itemView: View) :
        RecyclerView.ViewHolder(itemView) {
        /**
         * Builds the display data for one item by matching its id against the known attribute
         * keys. An id that matches no key returns the Profile with no icon, title or value set
         * here.
         */
        fun buildProfileInfo(profile: PROFILE, itemView: View): Profile {
            val pro: Profile = Profile()
            when (profile.id) {
                "profileInterest" -> {
                    pro.icon = R.drawable.ic_heart
                    pro.title = itemView.context
                        .getString(profile.interestedTitle())
                    pro.value =
                        itemView.context.getString(profile.interestedFor(profile.profileInterest))
                }
                "profileLookingFor" -> {
                    pro.icon = R.drawable.ic_search_3
                    pro.title = itemView.context
                        .getString(
                            profile.imLookingForTitle()
                        )
                    // Both ages must be above zero, and a null preference or null age counts as 0.
                    // Example: ages 25 and 35 give the looking-for text followed by ", 25-35"; 25
                    // with 0 gives the text alone.
                    if ((preference?.preferenceAgeOf ?: 0) > 0 && (preference?.preferenceAgeUpTo
                            ?: 0) > 0
                    ) {
                        pro.value = itemView.context.getString(profile.imLookingFor(profile.profileLookingFor)) + ", ${
                            preference?.preferenceAgeOf
                        }-${
                            preference?.preferenceAgeUpTo
                        }"
                    } else {
                        pro.value =
                            itemView.context.getString(profile.imLookingFor(profile.profileLookingFor))
                    }
                }
                "profileMaritalStatus" -> {
                    pro.icon = R.drawable.ic_tag_loyalty
                    pro.title = itemView.context
                        .getString(
                            profile.maritalStatusTitle()
                        )
                    pro.value =
                        itemView.context.getString(profile.maritalStatus(profile.profileMaritalStatus))
                }
                "profileReligion" -> {
                    pro.icon = R.drawable.ic_church
                    pro.title = itemView.context.getString(
                        profile.religionTitle()
                    )
                    pro.value =
                        itemView.context.getString(profile.religion(profile.profileReligion))
                }
                "profileHeight" -> {
                    pro.icon = R.drawable.ic_height
                    pro.title = itemView.context.getString(
                        profile.heightTitle()
                    )
                    // Only a height of exactly 0 falls back to the add_information placeholder. A
                    // null height is passed on to profile.height as it is.
                    if (profile.profileHeight == null || profile.profileHeight != 0) {
                        pro.value = profile.height(profile.profileHeight).toString()
                    } else {
                        pro.value = itemView.context.getString(R.string.add_information)
                    }
                }
                "profileEducation" -> {
                    pro.icon = R.drawable.ic_book_bookmark
                    pro.title = itemView.context
                        .getString(
                            profile.educationTitle()
                        )
                    pro.value =
                        itemView.context.getString(profile.education(profile.profileEducation))
                }
                "profileSmoker" -> {
                    pro.icon = R.drawable.ic_smoking
                    pro.title = itemView.context.getString(
                        profile.smokerTitle()
                    )
                    pro.value = itemView.context.getString(profile.smoker(profile.profileSmoker))
                }
                "profileSons" -> {
                    pro.icon = R.drawable.ic_parent_son
                    pro.title = itemView.context
                        .getString(
                            profile.sonsTitle()
                        )
                    pro.value = itemView.context.getString(profile.sons(profile.profileSons))
                }
                "profileDrink" -> {
                    pro.icon = R.drawable.ic_cocktail
                    pro.title = itemView.context.getString(
                        profile.drinkTitle()
                    )
                    pro.value = itemView.context.getString(profile.drink(profile.profileDrink))
                }
                "profilePhysicalType" -> {
                    pro.icon = R.drawable.ic_personal_trainer
                    pro.title = itemView.context
                        .getString(
                            profile.physicalTypeTitle()
                        )
                    pro.value =
                        itemView.context.getString(profile.physicalType(profile.profilePhysicalType))
                }
                "profilePets" -> {
                    pro.icon = R.drawable.ic_sloth
                    pro.title = itemView.context.getString(
                        profile.petsTitle()
                    )
                    pro.value = itemView.context.getString(profile.pets(profile.profilePets))
                }
                "profileProfession" -> {
                    pro.icon = R.drawable.ic_briefcase_24
                    pro.title =
                        itemView.context.getString(
                            profile.professionTitle()
                        )
                    // Profession is free text shown as stored. Only a null value falls back to the
                    // add_information placeholder.
                    if (profile.profileProfession != null) {
                        pro.value = profile.profileProfession
                    } else {
                        pro.value = itemView.context.getString(R.string.add_information)
                    }
                }
            }

            return pro
        }
    }
}
