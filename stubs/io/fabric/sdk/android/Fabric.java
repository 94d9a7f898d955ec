// Stand-in for Fabric (io.fabric.sdk.android, not served): starts the given kits; nothing is sent
// anywhere, the kits only record what they are given through util.log.Logger.
package io.fabric.sdk.android;

import android.content.Context;

import util.log.Logger;

public class Fabric {
    /**
     * Returns nothing here; Fabric.with returns the Fabric instance.
     */
    public static void with(Context context, Kit... kits) {
        for (Kit kit : kits) {
            Logger.debug("Fabric kit %s %s started for %s", kit.getIdentifier(), kit.getVersion(), context.getPackageName());
        }
    }
}
