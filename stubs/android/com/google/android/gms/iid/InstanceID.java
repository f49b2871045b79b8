package com.google.android.gms.iid;

import android.content.Context;
import android.content.SharedPreferences;

import java.io.IOException;
import java.util.UUID;

/**
 * Stand-in for Google Play services' InstanceID (the push token of an install), which no registry
 * serves. The token for a sender is made once per install and kept in this install's preferences.
 */
public class InstanceID {

    private final SharedPreferences pref;

    private InstanceID(Context context) {
        pref = context.getSharedPreferences("com.google.android.gms.iid", Context.MODE_PRIVATE);
    }

    public static InstanceID getInstance(Context context) {
        return new InstanceID(context.getApplicationContext());
    }

    public synchronized String getToken(String authorizedEntity, String scope) throws IOException {
        String token = pref.getString(authorizedEntity, null);
        if (token == null) {
            token = UUID.randomUUID().toString();
            pref.edit().putString(authorizedEntity, token).commit();
        }
        return token;
    }
}
