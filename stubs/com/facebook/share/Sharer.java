// Stand-in for the Facebook SDK (not the real SDK): only the members this app calls.
package com.facebook.share;

public interface Sharer {
    final class Result {
    }
}
