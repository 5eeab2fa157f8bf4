package com.velderen.general;

/**
 * Names of the flavour switches in MinorConstants (read by reflection), and the cash-out pay types.
 */
public class FeatureFlags {
    public static final String BIC_CODE = "BIC_CODE";
    public static final String MASTER_CARD = "MASTER_CARD";
    public static final String giftsFlag = "giftsFlag";
    public static final String annualFlag = "annualFlag";
    public static final String payTypeGifts = "gifts";
    public static final String payTypeGiftCardsOb = "giftcards";
}
