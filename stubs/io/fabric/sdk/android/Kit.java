// Stand-in for Fabric (not the real SDK): only the members this app calls.
package io.fabric.sdk.android;

public abstract class Kit {
}
