package com.velderen.flavour_general;

/**
 * This flavour's switches, named as FeatureFlags names them: send the BIC, show the MasterCard
 * tab, show the gift payouts tab, hide the yearly payouts tab.
 */
public class MinorConstants {
    public static boolean BIC_CODE = false;
    public static boolean MASTER_CARD = true;
    public static boolean giftsFlag = true;
    public static boolean annualFlag = false;
}
