package com.velderen.general;

/**
 * The "payType" values of the gift and gift-card cash-out.
 */
public class Constants {
    public static final String PAY_TYPE_GIFT = "gifts";
    public static final String PAY_TYPE_CARD = "giftcards";
}
