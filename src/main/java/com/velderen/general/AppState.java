/*
 * Session values live in public static fields that any class reads and writes directly, with no
 * synchronization or reset here.
 */
package com.velderen.general;

import app.database.model.UserAccount;
import app.core.data.settings.LanguageSettings;

/**
 * Maintains state level information of the current app session.
 */

public class AppState {
   public static String publicIp;
   /**
    * Starts at -1, a value no real screen density takes.
    */
   public static float density = -1;
   public static float offsetX = 0;
   public static float offsetY = 0;
   public static LanguageSettings languageSettings;
   public static UserAccount session;
   public static int userId;
   public static String authHeader = "";
}
