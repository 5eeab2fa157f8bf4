// Stand-in for Fabric (not the real SDK): only the members this app calls. Nothing here has
// an effect.
package io.fabric.sdk.android;

import android.content.Context;

public class Fabric {
    private Fabric() {
    }

    /**
     * Ignores the kits and starts nothing, and returns a new object on every call; the real method
     * sets up the kits once and returns the same Fabric instance.
     */
    public static Fabric with(Context context, Kit... kits) {
        return new Fabric();
    }

    public static class Builder {
        public Builder(Context context) {
        }

        public Builder kits(Kit... kits) {
            return this;
        }

        public Builder debuggable(boolean debuggable) {
            return this;
        }

        public Fabric build() {
            return new Fabric();
        }
    }
}
