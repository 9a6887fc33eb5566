// Stand-in for Fabric's io.fabric.sdk.android.Fabric (the Fabric SDK, served by no registry reached
// here): a no-op; it keeps the kits it is started with and reports nothing.
package io.fabric.sdk.android;

import android.content.Context;

public class Fabric {
    private static Fabric instance;

    private final Object[] kits;

    private Fabric(Object[] kits) {
        this.kits = kits;
    }

    /**
     * The kits are only kept here; Fabric.with in the SDK also initialises each of them.
     */
    public static synchronized Fabric with(Context context, Object... kits) {
        if (instance == null) {
            instance = new Fabric(kits);
        }
        return instance;
    }
}
