package com.velderen.general;

/**
 * Toolbar titles of the cash-out cart screens.
 */
public class ScreenTitles {
    public static String cashoutCardTitle = "Cadeaukaarten bestellen";
    public static String cashoutGiftTitle = "Cadeaus bestellen";
}
