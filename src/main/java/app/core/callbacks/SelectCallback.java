/*
 * A callback for a list to report that its load produced no items.
 */
package app.core.callbacks;

/**
 * Told by a selection list that it loaded nothing to pick from.
 */
public interface SelectCallback {
    void onEmpty();
}
