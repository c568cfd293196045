package io.fabric.sdk.android;

import android.content.Context;
import android.util.Log;

/**
 * Plain stand-in for the crash-report service's starter: it keeps the kits it is given and
 * reports nothing anywhere.
 */
public class Fabric {
    private final Object[] kits;

    private Fabric(Object[] kits) {
        this.kits = kits;
    }

    public static Fabric with(Context context, Object... kits) {
        Log.i("Fabric", "crash reports stay on this device (" + kits.length + " kit)");
        return new Fabric(kits);
    }
}
