package io.fabric.sdk.android;

import android.content.Context;

/**
 * Stand-in for Fabric's kit loader, which no registry serves. {@code with} keeps the kits of the
 * first call, as the real one does; nothing is sent anywhere.
 */
public class Fabric {

    private static Fabric singleton;

    private final Object[] kits;

    private Fabric(Object[] kits) {
        this.kits = kits;
    }

    public static Fabric with(Context context, Object... kits) {
        if (singleton == null) {
            singleton = new Fabric(kits);
        }
        return singleton;
    }
}
