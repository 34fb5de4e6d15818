/*
 * Shows one row per editable profile field, turning each item's stored code into a localized title
 * and value through createDisplayProfile. onBindViewHolder then picks which text goes where: when
 * the value is the add_information placeholder, the title line shows the field title and the value
 * line turns colorPrimary. The displayed title and value are written back onto the item. A tap
 * stores the row position in positionClick before passing that item to itemClick, so a caller can
 * later pass that position to updateItem.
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
import com.cysarex.dating.chat.common.model.Profile
import com.cysarex.dating.chat.profile.profile.view.contract.IProfile

/**
 * PROFILE must implement IProfile so that createDisplayProfile can read its id and field values.
 */
class ProfileEditInfoAdapter<PROFILE : IProfile>(private val itemClick: (PROFILE) -> Unit) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    private val items: MutableList<PROFILE>
    /**
     * Position of the last tapped row: callers can read it, but only the click listener sets it.
     * It stays 0 until a tap.
     */
    var positionClick = 0
        private set

    class ProfileEditPhotoAdapterViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        companion object {
            const val DEFAULT_VIEW_TYPE = 0

            // Builds the icon, title and value shown for one profile field
            fun createDisplayProfile(
                item: IProfile,
                view: View
            ): Profile {
                val displayProfile = Profile()
                // Each branch sets icon, title and value from the field named by item.id. An id
                // matching no branch returns the Profile just as it was constructed.
                when (item.id) {
                    "profileInterest" -> {
                        displayProfile.icon = R.drawable.ic_heart
                        displayProfile.title =
                            view.context.getString(item.interestedTitle())
                        displayProfile.value =
                            view.context.getString(item.interestedFor(item.profileInterest))
                    }

                    "profileLookingFor" -> {
                        displayProfile.icon = R.drawable.ic_search_3
                        displayProfile.title =
                            view.context.getString(item.imLookingForTitle())
                        val value =
                            view.context.getString(item.imLookingFor(item.profileLookingFor))
                        displayProfile.value = value
                    }

                    "profileMaritalStatus" -> {
                        displayProfile.icon = R.drawable.ic_tag_loyalty
                        displayProfile.title =
                            view.context.getString(item.maritalStatusTitle())
                        displayProfile.value =
                            view.context.getString(item.maritalStatus(item.profileMaritalStatus))
                    }

                    "profileReligion" -> {
                        displayProfile.icon = R.drawable.ic_church
                        displayProfile.title =
                            view.context.getString(item.religionTitle())
                        displayProfile.value =
                            view.context.getString(item.religion(item.profileReligion))
                    }

                    "profileHeight" -> {
                        displayProfile.icon = R.drawable.ic_height
                        displayProfile.title =
                            view.context.getString(item.heightTitle())
                        // A height of 0 counts as unset and shows the add_information text. Any
                        // other value, null included, is shown as the result of height(...)
                        // converted with toString.
                        if (item.profileHeight != null && item.profileHeight == 0) displayProfile.value =
                            view.context.getString(
                                R.string.add_information
                            )
                        else displayProfile.value =
                            item.height(item.profileHeight).toString()
                    }

                    "profileEducation" -> {
                        displayProfile.icon = R.drawable.ic_book_bookmark
                        displayProfile.title =
                            view.context.getString(item.educationTitle())
                        displayProfile.value =
                            view.context.getString(item.education(item.profileEducation))
                    }

                    "profileSmoker" -> {
                        displayProfile.icon = R.drawable.ic_smoking
                        displayProfile.title =
                            view.context.getString(item.smokerTitle())
                        displayProfile.value =
                            view.context.getString(item.smoker(item.profileSmoker))
                    }

                    "profileSons" -> {
                        displayProfile.icon = R.drawable.ic_parent_son
                        displayProfile.title =
                            view.context.getString(item.sonsTitle())
                        displayProfile.value =
                            view.context.getString(item.sons(item.profileSons))
                    }

                    "profileDrink" -> {
                        displayProfile.icon = R.drawable.ic_cocktail
                        displayProfile.title =
                            view.context.getString(item.drinkTitle())
                        displayProfile.value =
                            view.context.getString(item.drink(item.profileDrink))
                    }

                    "profilePhysicalType" -> {
                        displayProfile.icon = R.drawable.ic_personal_trainer
                        displayProfile.title =
                            view.context.getString(item.physicalTypeTitle())
                        displayProfile.value =
                            view.context.getString(item.physicalType(item.profilePhysicalType))
                    }

                    "profilePets" -> {
                        displayProfile.icon = R.drawable.ic_sloth
                        displayProfile.title =
                            view.context.getString(item.petsTitle())
                        displayProfile.value =
                            view.context.getString(item.pets(item.profilePets))
                    }

                    "profileProfession" -> {
                        displayProfile.icon = R.drawable.ic_briefcase_24
                        displayProfile.title =
                            view.context.getString(item.professionTitle())
                        // Profession is free text shown as stored, so unlike the other fields it
                        // is not resolved through getString. A null profession shows the
                        // add_information text.
                        if (item.profileProfession != null) displayProfile.value =
                            item.profileProfession
                        else displayProfile.value = view.context.getString(R.string.add_information)
                    }
                }
                return displayProfile
            }
        }
    }

    override fun getItemCount(): Int {
        return items.size
    }

    fun addItems(items: List<PROFILE>) {
        val previousDataSize = this.items.size
        for (item in items) {
            this.items += item
        }
        // Only the appended range is announced, starting at the old size.
        notifyItemRangeInserted(previousDataSize, this.items.size - previousDataSize)
    }

    fun updateItem(position: Int, item: PROFILE) {
        // Replaces the item at position and rebinds only that row; position must be within the
        // list.
        items[position] = item
        notifyItemChanged(position)
    }


    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val privateHolder = holder as ProfileEditPhotoAdapterViewHolder
        val item = items[position]
        var profile = ProfileEditPhotoAdapterViewHolder.createDisplayProfile(
            item,
            holder.itemView
        )

        val icon: ImageView =
            holder.itemView.findViewById(R.id.item_profile_edit_img_icon)
        // The icon is set only when the Profile has one, so a field id with no branch keeps
        // whatever icon the recycled view last showed.
        profile.icon?.toInt()?.let { icon.setImageResource(it) }

        val title: TextView =
            holder.itemView.findViewById(R.id.item_profile_edit_txt_title)
        // Compares against the placeholder text to detect an unset field. For an unset religion,
        // the line reads the religion title; otherwise it reads the chosen value.
        title.text =
            if (profile.value == holder.itemView.context.getString(R.string.add_information)) profile.title
            else profile.value


        val info: TextView =
            holder.itemView.findViewById(R.id.item_profile_edit_txt_value)

        info.text = profile.value

        // Both colors are set on every bind because views are recycled. Without the else branch, a
        // row reused from an unset field would stay colorPrimary.
        if (profile.value == holder.itemView.context.getString(R.string.add_information)) {
            info.setTextColor(
                ContextCompat.getColor(
                    holder.itemView.context, R.color.colorPrimary
                )
            )
        } else {
            info.setTextColor(ContextCompat.getColor(holder.itemView.context, R.color.black))
        }

        // Copies the resolved strings onto the item, so the object handed to itemClick carries
        // what the row shows.
        item.title = profile.title
        item.value = profile.value


        holder.itemView.setOnClickListener {
            // Holds the position captured when this row was last bound.
            positionClick = position
            itemClick(item)
        }
    }

    /**
     * Every row uses one layout, so viewType is not consulted.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return ProfileEditPhotoAdapterViewHolder(
            LayoutInflater.from(parent.context)
                .inflate(R.layout.item_profile_edit_info_list, parent, false)
        )
    }

    init {
        items = mutableListOf()
    }
}
