/*
 * A callback that lets a page ask its host screen to hide the tab bar.
 */
package app.core.callbacks;

/**
 * A tabbed screen that drops its tabs when only one page is left.
 */
public interface TabCallback {
    void hideTabs();
}
