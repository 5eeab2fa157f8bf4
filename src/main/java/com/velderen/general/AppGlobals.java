package com.velderen.general;

/**
 * The signed-in user's id under the cart screens' name; 0 means "use AppState.userId".
 */
public class AppGlobals {
    public static int selectedId;
}
