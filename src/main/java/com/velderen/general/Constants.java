package com.velderen.general;

/**
 * The "payType" values of the gift and gift-card cash-out.
 */
public class Constants {
    public static final String PAY_TYPE_GIFT = FeatureFlags.payTypeGifts;
    public static final String PAY_TYPE_CARD = FeatureFlags.payTypeGiftCardsOb;
}
