package app.callbacks;

/**
 * Marks a fragment that reports back to its host; it declares nothing.
 */
public interface FragmentCallback {
}
