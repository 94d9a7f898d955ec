// Stand-in for Fabric's Kit (io.fabric.sdk.android, not served): a component Fabric starts.
package io.fabric.sdk.android;

public abstract class Kit {
    public abstract String getIdentifier();

    public abstract String getVersion();
}
