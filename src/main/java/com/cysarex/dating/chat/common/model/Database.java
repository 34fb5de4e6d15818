/*
 * Keeps process-wide state in static fields behind a singleton: one current User, set and read
 * through the instance, and a mutable list of User lists returned directly, so every caller shares
 * and edits that same list.
 */
package com.cysarex.dating.chat.common.model;

import java.util.ArrayList;
import java.util.List;

public final class Database {

    private static User user;

    public static final Database INSTANCE = new Database();

    private static final List<List<User>> userList = new ArrayList<>();

    private Database() {
    }

    public final User getUser() {
        return user;
    }

    public final List<List<User>> getUserList() {
        return userList;
    }

    public final void setUser(User user) {
        Database.user = user;
    }
}
