/*
 * Two no-argument callbacks to the hosting component, one for each change in the screen's
 * visibility.
 */
package app.core.ui;

/** The host of a screen that brings its own header: told when the screen is shown and when it goes. */
public interface FragmentListener {
    void onFragmentShown();

    void onFragmentDetached();
}
