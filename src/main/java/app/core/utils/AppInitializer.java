package app.core.utils;

import app.endpoints.ApiEndpoints;

/**
 * What every service does first: pick the server addresses.
 */
public class AppInitializer {
    public static void initialize() {
        ApiEndpoints.useProductionUrls();
    }
}
