// Stand-in for Fabric (absent here).
package io.fabric.sdk.android;

public abstract class Kit {
}
