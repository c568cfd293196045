package io.fabric.sdk.android;

import android.content.Context;
import android.util.Log;

/**
 * Plain stand-in for the crash-report service's starter: it takes the kits it is given and
 * reports nothing anywhere.
 */
public class Fabric {
    public static Fabric with(Context context, Object... kits) {
        Log.i("Fabric", "crash reports stay on this device (" + kits.length + " kit)");
        return new Fabric();
    }
}
