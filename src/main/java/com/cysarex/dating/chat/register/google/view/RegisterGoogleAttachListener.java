package com.cysarex.dating.chat.register.google.view;

public interface RegisterGoogleAttachListener {

    /**
     * Only onRegisterFull passes gender as an int. onRegisterDetailed passes it as a String, and
     * onRegisterBasic omits it.
     */
    void onRegisterFull(String name, String surname,String birthday, String reEnterPassword, String height, String weight, String email, int gender, int genderSearch);

    void onRegisterBasic(String name, String surname,String birthday, String reEnterPassword, String email, String login);

    void onRegisterDetailed(String name, String surname,String birthday, String reEnterPassword, String gender, String email, String login);

    void onBack();

}
