/*
 * Holds global analytics settings, an API key and a pending avatar URL as mutable statics, plus
 * the event name strings sent for home screen and balance events.
 */
package com.velderen.general;

public class AnalyticsEvents {
   public static boolean loggingEnabled = false;
   public static String apiKey ="YOUR_STAGING_KEY";
   public static String pendingAvatarUrl = null;

   //add new events types here.
   public static String eventHomeCreated = "home screen created";
   public static String eventHomeDestroyed = "home screen destroyed";
   public static String eventUpdateBalance = "update balance";
}
