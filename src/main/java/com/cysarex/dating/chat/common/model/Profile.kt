/*
 * Holds one user's profile as read from JSON under the SerializedName keys, and turns its numeric
 * codes into Android string resource ids for display through the IProfile contract. Each category
 * has a title method that returns a fixed label id, and a mapping method that takes a code and
 * returns the id of its label. A caller pairs them, for example religionTitle() with
 * religion(profileReligion). The mapping methods read only their argument, never the instance's
 * fields, so the caller chooses which value to pass. equals, hashCode and toString cover the
 * sixteen constructor properties only.
 */
package com.cysarex.dating.chat.common.model

import com.google.gson.annotations.SerializedName
import com.cysarex.dating.chat.R
import com.cysarex.dating.chat.profile.profile.view.contract.IProfile
import java.io.Serializable

/**
 * Numeric fields default to 0, and every code mapping below answers 0 with add_information, so a
 * freshly built Profile shows add_information in each coded category; string fields default to
 * null.
 */
data class Profile(

    @SerializedName("profile_id")
    var profileId: String? = null,

    @SerializedName("profile_user_id")
    var profileUserId: String? = null,

    @SerializedName("profile_interest")
    override var profileInterest: Int? = 0,

    @SerializedName("profile_looking_for")
    override var profileLookingFor: Int? = 0,

    @SerializedName("profile_marital_status")
    override var profileMaritalStatus: Int? = 0,

    @SerializedName("profile_religion")
    override var profileReligion: Int? = 0,

    @SerializedName("profile_height")
    override var profileHeight: Int? = 0,

    @SerializedName("profile_education")
    override var profileEducation: Int? = 0,

    @SerializedName("profile_smoker")
    override var profileSmoker: Int? = 0,

    @SerializedName("profile_sons")
    override var profileSons: Int? = 0,

    @SerializedName("profile_drink")
    override var profileDrink: Int? = 0,

    @SerializedName("profile_physical_type")
    override var profilePhysicalType: Int? = 0,

    @SerializedName("profile_pets")
    override var profilePets: Int? = 0,

    @SerializedName("profile_profession")
    override var profileProfession: String? = null,

    @SerializedName("profile_about_me")
    var profileAboutMe: String? = null,

    @SerializedName("created_at")
    var createdAt: String? = null

) : IProfile, Serializable {

    private val TAG: String = "Profile"
    /**
     * icon, id, title and value are declared in the body rather than the constructor, so they are
     * left out of equals, hashCode and toString and start as null on each new instance.
     */
    override var icon: Int? = null
    override var id: String? = null
    override var title: String? = null
    override var value: String? = null

    /**
     * Compares the constructor fields in declaration order and returns false at the first
     * difference; an Int? holding 0 and one holding null count as different here, even though both
     * add 0 in hashCode.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) {
            return true
        }

        // The type check also smart-casts other to Profile, so its fields can be read directly in
        // the comparisons below.
        if (other !is Profile) {
            return false
        }

        if (profileId != other.profileId) {
            return false
        }

        if (profileUserId != other.profileUserId) {
            return false
        }

        if (profileInterest != other.profileInterest) {
            return false
        }

        if (profileLookingFor != other.profileLookingFor) {
            return false
        }

        if (profileMaritalStatus != other.profileMaritalStatus) {
            return false
        }

        if (profileReligion != other.profileReligion) {
            return false
        }

        if (profileHeight != other.profileHeight) {
            return false
        }

        if (profileEducation != other.profileEducation) {
            return false
        }

        if (profileSmoker != other.profileSmoker) {
            return false
        }

        if (profileSons != other.profileSons) {
            return false
        }

        if (profileDrink != other.profileDrink) {
            return false
        }

        // profilePhysicalType is the name declared as an override, so renaming it here means
        // renaming it in IProfile too.
        if (profilePhysicalType != other.profilePhysicalType) {
            return false
        }

        if (profilePets != other.profilePets) {
            return false
        }

        if (profileProfession != other.profileProfession) {
            return false
        }

        if (profileAboutMe != other.profileAboutMe) {
            return false
        }

        if (createdAt != other.createdAt) {
            return false
        }

        return true
    }

    /**
     * Folds each constructor field in with the multiplier 31, using 0 for null, so Profiles that
     * are equal under equals always hash alike. A default-built Profile hashes to 0, since every
     * Int field is 0 and every String is null; larger results may overflow and wrap, which still
     * gives a usable hash.
     */
    override fun hashCode(): Int {
        var result = profileId?.hashCode() ?: 0
        result = 31 * result + (profileUserId?.hashCode() ?: 0)
        result = 31 * result + (profileInterest?.hashCode() ?: 0)
        result = 31 * result + (profileLookingFor?.hashCode() ?: 0)
        result = 31 * result + (profileMaritalStatus?.hashCode() ?: 0)
        result = 31 * result + (profileReligion?.hashCode() ?: 0)
        result = 31 * result + (profileHeight?.hashCode() ?: 0)
        result = 31 * result + (profileEducation?.hashCode() ?: 0)
        result = 31 * result + (profileSmoker?.hashCode() ?: 0)
        result = 31 * result + (profileSons?.hashCode() ?: 0)
        result = 31 * result + (profileDrink?.hashCode() ?: 0)
        result = 31 * result + (profilePhysicalType?.hashCode() ?: 0)
        result = 31 * result + (profilePets?.hashCode() ?: 0)
        result = 31 * result + (profileProfession?.hashCode() ?: 0)
        result = 31 * result + (profileAboutMe?.hashCode() ?: 0)
        result = 31 * result + (createdAt?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {

        // Lists only the constructor fields, so two instances that differ only in icon, id, title
        // or value print the same text.
        return ("Profile(profileId=$profileId, "
                + "profileUserId=$profileUserId, "
                + "profileInterest=$profileInterest, "
                + "profileLookingFor=$profileLookingFor, "
                + "profileMaritalStatus=$profileMaritalStatus, "
                + "profileReligion=$profileReligion, "
                + "profileHeight=$profileHeight, "
                + "profileEducation=$profileEducation, "
                + "profileSmoker=$profileSmoker, "
                + "profileSons=$profileSons, "
                + "profileDrink=$profileDrink, "
                + "profilePhysicalType=$profilePhysicalType, "
                + "profilePets=$profilePets, "
                + "profileProfession=$profileProfession, "
                + "profileAboutMe=$profileAboutMe, "
                + "createdAt=$createdAt)")
    }


    fun aboutMeTitle(): Int = R.string.about_me

    /**
     * Returns its argument unchanged and ignores profileAboutMe; the caller supplies the text to
     * show, and profession below works the same way.
     */
    fun aboutMe(aboutMe: String?): String? = aboutMe

    override fun professionTitle(): Int = R.string.profession

    fun profession(profession: String?): String? = profession

    override fun interestedTitle(): Int = R.string.interested

    /**
     * Each mapping matches the raw code with when; null, 0 or any value not listed gives
     * add_information. For example, interestedFor(5) gives serious_relationship and
     * interestedFor(9) gives add_information.
     */
    override fun interestedFor(code: Int?): Int = when (code) {
        1 -> R.string.chat
        2 -> R.string.dating
        3 -> R.string.friendship
        4 -> R.string.stay
        5 -> R.string.serious_relationship
        6 -> R.string.to_marry
        7 -> R.string.prefer_not_to_say
        else -> R.string.add_information
    }

    override fun imLookingForTitle(): Int = R.string.i_m_looking_for

    /**
     * Only codes 2, 4 and 5 are mapped here, so 1 and 3 also yield add_information.
     */
    override fun imLookingFor(code: Int?): Int = when (code) {
        2 -> R.string.a_woman
        4 -> R.string.a_man
        5 -> R.string.all_genres
        else -> R.string.add_information
    }

    override fun maritalStatusTitle(): Int = R.string.marital_status

    /**
     * The code for prefer_not_to_say differs by category: 7 here and in interestedFor and
     * physicalType, 8 in religion and pets, 10 in education, 5 in smoker and 4 in sons and drink.
     * A code's meaning therefore depends on which mapping receives it.
     */
    override fun maritalStatus(code: Int?): Int = when (code) {
        1 -> R.string.single
        2 -> R.string.in_an_open_relationship
        3 -> R.string.it_s_complicated
        4 -> R.string.divorced
        5 -> R.string.widower
        6 -> R.string.separated
        7 -> R.string.prefer_not_to_say
        else -> R.string.add_information
    }

    override fun religionTitle(): Int = R.string.religion

    override fun religion(code: Int?): Int = when (code) {
        1 -> R.string.christian
        2 -> R.string.catholic
        3 -> R.string.baptist
        4 -> R.string.jewish
        5 -> R.string.new_age
        6 -> R.string.without_religion
        7 -> R.string.others
        8 -> R.string.prefer_not_to_say
        else -> R.string.add_information
    }

    override fun heightTitle(): Int = R.string.height

    /**
     * Height is not a code: the number passed in is returned as is, including null, and the caller
     * decides how to show it.
     */
    override fun height(height: Int?): Int? = height

    override fun educationTitle(): Int = R.string.education

    /**
     * Education uses the widest range, 1 through 10, with prefer_not_to_say at 10; the default 0
     * still maps to add_information.
     */
    override fun education(code: Int?): Int = when (code) {
        1 -> R.string.elementary_school
        2 -> R.string.high_school
        3 -> R.string.incomplete_technician
        4 -> R.string.professional_technician
        5 -> R.string.graduate
        6 -> R.string.postgraduate
        7 -> R.string.masters_doctorate
        8 -> R.string.post_doctoral
        9 -> R.string.bachelor_degree
        10 -> R.string.prefer_not_to_say
        else -> R.string.add_information
    }

    override fun smokerTitle(): Int = R.string.smoker

    override fun smoker(code: Int?): Int = when (code) {
        1 -> R.string.no
        2 -> R.string.i_smoke_occasionally
        3 -> R.string.i_smoke_regularly
        4 -> R.string.i_smoke_from_time_to_time
        5 -> R.string.prefer_not_to_say
        else -> R.string.add_information
    }

    override fun sonsTitle(): Int = R.string.sons

    override fun sons(code: Int?): Int = when (code) {
        1 -> R.string.i_have_no_children
        2 -> R.string.yes_i_have_children
        3 -> R.string.yes_i_have_adult_children
        4 -> R.string.prefer_not_to_say
        else -> R.string.add_information
    }

    override fun drinkTitle(): Int = R.string.drink

    override fun drink(code: Int?): Int = when (code) {
        1 -> R.string.i_do_not_drink
        2 -> R.string.i_drink_yes_socially
        3 -> R.string.yes_i_drink_often
        4 -> R.string.prefer_not_to_say
        else -> R.string.add_information
    }

    override fun physicalTypeTitle(): Int = R.string.physical_type

    override fun physicalType(code: Int?): Int = when (code) {
        1 -> R.string.in_shape
        2 -> R.string.athletic
        3 -> R.string.a_few_extra_pounds
        4 -> R.string.lean
        5 -> R.string.cute_and_charming
        6 -> R.string.muscular
        7 -> R.string.prefer_not_to_say
        else -> R.string.add_information
    }

    override fun petsTitle(): Int = R.string.pets

    /**
     * For example, pets(3) returns i_have_a_cat, while pets(0), the default value of profilePets,
     * returns add_information.
     */
    override fun pets(code: Int?): Int = when (code) {
        1 -> R.string.i_dont_have
        2 -> R.string.i_have_many
        3 -> R.string.i_have_a_cat
        4 -> R.string.i_have_a_dog
        5 -> R.string.i_have_cat_and_dog
        6 -> R.string.i_have_a_bird
        7 -> R.string.i_dont_want
        8 -> R.string.prefer_not_to_say
        else -> R.string.add_information
    }
}
