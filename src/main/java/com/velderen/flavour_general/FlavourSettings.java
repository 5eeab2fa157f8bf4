package com.velderen.flavour_general;

/**
 * Settings of this flavour of the app.
 */
public class FlavourSettings {
    /** The flavour's country codes; the first one sets the currency and number format. */
    public static String[] countryCodes = {"NL"};
}
