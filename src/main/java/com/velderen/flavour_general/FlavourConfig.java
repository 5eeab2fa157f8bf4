package com.velderen.flavour_general;

/** The flavour settings under the name the MasterCard order form uses. */
public class FlavourConfig extends FlavourSettings {
}
