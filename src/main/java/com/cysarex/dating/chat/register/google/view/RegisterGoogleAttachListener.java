package com.cysarex.dating.chat.register.google.view;

public interface RegisterGoogleAttachListener {

    /**
     * The Google registration steps in order: name, birthday, gender; each hands on the Google
     * account's details with what it collected.
     */
    void onRegisterGoogleGender(String tokenId, String userIdGoogle,String userName, String userLastName, String userEmail, String userThumb, String birthday, int gender, int genderSearch);

    void onRegisterGoogleName(String tokenId, String userIdGoogle,String userName, String userLastName, String userEmail, String userThumb);

    void onRegisterGoogleBirthday(String tokenId, String userIdGoogle,String userName, String userLastName, String userEmail, String userThumb, String birthday);

    void onBack();

}
