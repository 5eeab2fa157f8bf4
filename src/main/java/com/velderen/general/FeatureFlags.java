package com.velderen.general;

/**
 * Names of the flavour switches in MinorConstants (read by reflection).
 */
public class FeatureFlags {
    public static final String BIC_CODE = "BIC_CODE";
    public static final String MASTER_CARD = "MASTER_CARD";
    public static final String giftsFlag = "giftsFlag";
    public static final String annualFlag = "annualFlag";
}
