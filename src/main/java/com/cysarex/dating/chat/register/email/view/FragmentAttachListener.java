package com.cysarex.dating.chat.register.email.view;

public interface FragmentAttachListener {

    /**
     * The gender step: both gender codes (4 men, 2 women) with the name and birthday.
     */
    void onBirthdayEntered(int gender, int genderSearch, String name,String birthday);

    void onCredentialsEntered(String email, String reernter);

    void onEmailEntered(String email);

    void onBack();

    void onEmailChecked(String email);

    void onBirthdayChosen(String birthday);
}
