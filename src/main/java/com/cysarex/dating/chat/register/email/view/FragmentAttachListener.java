package com.cysarex.dating.chat.register.email.view;

public interface FragmentAttachListener {

    /**
     * Birth year and month arrive as ints, and no day is passed.
     */
    void onBirthdayEntered(int mYear, int mMonth, String gender,String temp);

    void onCredentialsEntered(String email, String reernter);

    void onEmailEntered(String email);

    void onBack();
}
