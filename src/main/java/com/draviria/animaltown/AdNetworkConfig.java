package com.draviria.animaltown;

/**
 * Codes the game reports to its ad and analytics networks.
 */
public class AdNetworkConfig {
    /** The page view logged when the game activity starts. */
    public static final String GOOGLE_ANALYTICS_ACTIVITY_PAGE_CODE = "/AndroidGame";
}
