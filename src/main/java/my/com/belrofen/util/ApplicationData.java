package my.com.belrofen.util;

import my.com.belrofen.bean.User;

/**
 * In-memory login state for the whole app. A null user means nobody is signed in.
 */
public class ApplicationData {

    private static ApplicationData instance;

    private User user;

    private ApplicationData() {
    }

    public static ApplicationData getInstance() {
        if (instance == null) {
            instance = new ApplicationData();
        }
        return instance;
    }

    public User getUser() {
        return user;
    }

    public void setUser(User user) {
        this.user = user;
    }
}
