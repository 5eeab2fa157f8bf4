// Stand-in for the Facebook SDK (not the real SDK): only the members this app calls.
package com.facebook;

public enum HttpMethod {
    /**
     * Only GET and DELETE here; the real enum also has POST.
     */
    GET, DELETE
}
