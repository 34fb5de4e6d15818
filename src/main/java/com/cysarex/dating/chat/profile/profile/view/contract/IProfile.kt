package com.cysarex.dating.chat.profile.profile.view.contract

/**
 * Interface for profile to be fit for showing in profile screen of the app
 *
 *
 */

interface IProfile {

    /** This 'getter' is used to retrieve a profile's ID.
     *
     * <p>You should return a unique id for each profile.</p>
     *
     */
    val id: String?

    /** This 'getter' is used to retrieve a profile's icon.
     *
     * <p>You may return a null value if the profile icon isn't descriptive of the contents.</p>
     *
     */
    val icon: Int?

    /** This 'getter' is used to retrieve a profile's title.
     *
     * <p>You may return a null value if the profile title isn't descriptive of the contents.</p>
     *
     */
    var title: String?

    /** This 'getter' is used to retrieve a profile's value.
     *
     * <p>You may return a null value if the profile value isn't descriptive of the contents.</p>
     *
     */
    var value: String?

    /** This 'setter' is used to set a profile's title.
     *
     */

    /** This 'setter' is used to set a profile's value.
     *
     */


    /**
     * These getters return boxed Integer, so each may be null.
     */
    val profileInterest: Int?


    val profileHeight: Int?


    val profileSmoker: Int?


    val profileDrink: Int?


    /**
     * Profession is the only String field, and below it has a title method but no lookup method.
     */
    val profileProfession: String?


    val profileMaritalStatus: Int?


    val profilePets: Int?


    val profileSons: Int?


    val profileEducation: Int?

    val profileReligion: Int?

    val profileLookingFor: Int?

    val profilePhysicalType: Int?

    // Drink
    fun drinkTitle(): Int
    /**
     * Lookups take a boxed Integer, so a null argument must be handled before unboxing.
     */
    fun drink(code: Int?): Int
    // Education
    fun educationTitle(): Int
    fun education(code: Int?): Int
    // Height
    fun heightTitle(): Int
    /**
     * Unlike the other lookups, height returns a boxed Integer and so may return null.
     */
    fun height(height: Int?): Int?
    // Pets
    fun petsTitle(): Int
    fun pets(code: Int?): Int
    // Profession
    fun professionTitle(): Int
    // Marital Status
    fun maritalStatusTitle(): Int
    fun maritalStatus(code: Int?): Int
    // Smoker
    fun smokerTitle(): Int
    fun smoker(code: Int?): Int
    // Sons
    fun sonsTitle(): Int
    fun sons(code: Int?): Int
    // interestedFor
    fun interestedTitle(): Int
    fun interestedFor(code: Int?): Int
    // Religion
    fun religionTitle(): Int
    fun religion(code: Int?): Int
    // imLookingFor
    fun imLookingForTitle(): Int
    fun imLookingFor(code: Int?): Int
    // physicalType
    fun physicalTypeTitle(): Int
    fun physicalType(code: Int?): Int
}
