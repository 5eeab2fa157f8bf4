/*
 * Pair of lifecycle callbacks with no arguments or results, so any state lives in the implementer.
 */
package app.core.presenter;

/** Something a screen attaches on create and detaches on destroy. */
public interface Presenter {
    void attach();

    void detach();
}
