/*
 * Keeps one logged-in user's details in a private SharedPreferences file and rebuilds a User from
 * it. A single shared instance, created on the first getInstance call, holds the preferences and
 * one editor that every write reuses. createUserLoginSession stores the login flag together with
 * each field, getUserDetails reads them back with null or 0 defaults, and logoutUser empties the
 * file, which turns isUserLoggedIn back to false.
 */
package my.com.belrofen.util;

import android.content.Context;
import android.content.SharedPreferences;

import my.com.belrofen.bean.User;

public class UserSessionManager {

    /**
     * This is the name of the preferences file, and every key below lives only in this file.
     */
    private static final String PREFER_NAME = "BelroFenUserSession";
    private static final String IS_USER_LOGIN = "IsUserLoggedIn";
    private static final String KEY_ID = "id";
    private static final String KEY_PASSWORD = "password";
    private static final String KEY_EMAIL = "email";
    private static final String KEY_NAME = "name";
    private static final String KEY_DISPLAY_NAME = "displayName";
    private static final String KEY_USERNAME = "username";
    private static final String KEY_ACCOUNT_NUMBER = "accountNumber";
    private static final String KEY_BALANCE = "balance";
    private static final String KEY_OUTSTANDING_AMOUNT = "outstandingAmount";
    private static final String KEY_DATE_CREATED = "dateCreated";
    private static final String KEY_LAST_LOGIN_DATE = "lastLoginDate";

    /**
     * Set on the first getInstance call and never replaced afterwards.
     */
    private static UserSessionManager instance;

    SharedPreferences pref;
    /**
     * One editor is reused by all writes; each write method commits before it returns, so no edits
     * stay pending between calls.
     */
    SharedPreferences.Editor editor;
    Context context;
    int PRIVATE_MODE = Context.MODE_PRIVATE;


    /**
     * Private, so getInstance is the only way to get an instance.
     */
    private UserSessionManager(Context context) {
        this.context = context;
        pref = this.context.getSharedPreferences(PREFER_NAME, PRIVATE_MODE);
        editor = pref.edit();
    }

    /**
     * The context from the first call is the one kept; contexts passed in later calls are ignored.
     */
    public static UserSessionManager getInstance(Context context) {
        if (instance == null) {
            instance = new UserSessionManager(context);
        }
        return instance;
    }

    /**
     * Create login session
     **/
    public void createUserLoginSession(User user) {
        // Storing login value as TRUE
        editor.putBoolean(IS_USER_LOGIN, true);

        // Storing user details in pref
        editor.putString(KEY_ID, user.getId());
        editor.putString(KEY_PASSWORD, user.getPassword());
        editor.putString(KEY_EMAIL, user.getEmail());
        editor.putString(KEY_NAME, user.getName());
        editor.putString(KEY_DISPLAY_NAME, user.getDisplayName());
        editor.putString(KEY_USERNAME, user.getUsername());
        // These three values are written with putInt and must be read back with getInt, as
        // getUserDetails does; reading one under another type throws ClassCastException.
        editor.putInt(KEY_ACCOUNT_NUMBER, user.getAccountNumber());
        editor.putInt(KEY_BALANCE, user.getBalance());
        editor.putInt(KEY_OUTSTANDING_AMOUNT, user.getOutstandingAmount());
        editor.putString(KEY_DATE_CREATED, user.getDateCreated());
        editor.putString(KEY_LAST_LOGIN_DATE, user.getLastLoginDate());

        // commit changes
        editor.commit();
    }

    /**
     * Returns the stored login status, false if none was stored.
     **/
    public boolean isUserLoggedIn() {
        return pref.getBoolean(IS_USER_LOGIN, false);
    }


    /**
     * Get stored session data
     **/
    public User getUserDetails() {
        // Each absent field falls back to null or 0, so before any login or after logoutUser this
        // returns a User with empty fields rather than null.
        User user = new User();
        user.setId(pref.getString(KEY_ID, null));
        user.setPassword(pref.getString(KEY_PASSWORD, null));
        user.setEmail(pref.getString(KEY_EMAIL, null));
        user.setName(pref.getString(KEY_NAME, null));
        user.setDisplayName(pref.getString(KEY_DISPLAY_NAME, null));
        user.setUsername(pref.getString(KEY_USERNAME, null));
        // An account number that was never stored reads back as 0, which looks the same as a
        // stored 0.
        user.setAccountNumber(pref.getInt(KEY_ACCOUNT_NUMBER, 0));
        user.setBalance(pref.getInt(KEY_BALANCE, 0));
        user.setOutstandingAmount(pref.getInt(KEY_OUTSTANDING_AMOUNT, 0));
        user.setDateCreated(pref.getString(KEY_DATE_CREATED, null));
        user.setLastLoginDate(pref.getString(KEY_LAST_LOGIN_DATE, null));

        // return user
        return user;
    }


    /**
     * Clear session details
     */
    public void logoutUser() {

        // Clearing all data from Shared Preferences
        editor.clear();
        // commit writes synchronously, so a later isUserLoggedIn call on this instance already
        // returns false.
        editor.commit();
    }
}
