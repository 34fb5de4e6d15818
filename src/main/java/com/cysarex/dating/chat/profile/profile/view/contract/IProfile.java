package com.cysarex.dating.chat.profile.profile.view.contract;

/**
 * Interface for profile to be fit for showing in profile screen of the app
 *
 *
 */

public interface IProfile {

    /** This 'getter' is used to retrieve a profile's ID.
     *
     * <p>You should return a unique id for each profile.</p>
     *
     */
    String getId();

    /** This 'getter' is used to retrieve a profile's icon.
     *
     * <p>You may return a null value if the profile icon isn't descriptive of the contents.</p>
     *
     */
    Integer getIcon();

    /** This 'getter' is used to retrieve a profile's title.
     *
     * <p>You may return a null value if the profile title isn't descriptive of the contents.</p>
     *
     */
    String getTitle();

    /** This 'getter' is used to retrieve a profile's value.
     *
     * <p>You may return a null value if the profile value isn't descriptive of the contents.</p>
     *
     */
    String getValue();

    /** This 'setter' is used to set a profile's title.
     *
     */
    void setTitle(String character);

    /** This 'setter' is used to set a profile's value.
     *
     */
    void setValue(String value);


    /**
     * These getters return boxed Integer, so each may be null.
     */
    Integer getProfileInterest();


    Integer getProfileHeight();


    Integer getProfileSmoker();


    Integer getProfileDrink();


    /**
     * Profession is the only String field, and below it has a title method but no lookup method.
     */
    String getProfileProfession();


    Integer getProfileMaritalStatus();


    Integer getProfilePets();


    Integer getProfileSons();


    Integer getProfileEducation();

    Integer getProfileReligion();

    Integer getProfileLookingFor();

    Integer getProfilePhysicalYype();

    // Drink
    int drinkTitle();
    /**
     * Lookups take a boxed Integer, so a null argument must be handled before unboxing.
     */
    int drink(Integer integer);
    // Education
    int educationTitle();
    int education(Integer integer);
    // Height
    int heightTitle();
    /**
     * Unlike the other lookups, height returns a boxed Integer and so may return null.
     */
    Integer height(Integer integer);
    // Pets
    int petsTitle();
    int pets(Integer integer);
    // Profession
    int professionTitle();
    // Marital Status
    int maritalStatusTitle();
    int maritalStatus(Integer integer);
    // Smoker
    int smokerTitle();
    int smoker(Integer integer);
    // Sons
    int sonsTitle();
    int sons(Integer integer);
    // interestedFor
    int interestedTitle();
    int interestedFor(Integer integer);
    // Religion
    int religionTitle();
    int religion(Integer integer);
    // imLookingFor
    int imLookingForTitle();
    int imLookingFor(Integer integer);
    // physicalType
    int physicalTypeTitle();
    int physicalType(Integer integer);

    /**
     * Empty nested class with no members.
     */
    final class DefaultImpls {
    }
}
