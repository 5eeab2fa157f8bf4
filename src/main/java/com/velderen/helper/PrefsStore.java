/*
 * Reads and writes JSON strings for navigation, exit page, user review and language settings in
 * SharedPreferences, and parses them through each type's fromJson. Navigation, exit page and
 * review data go to the activity's own preferences file from getPreferences, so only the same
 * activity class sees them. Language data uses the named "lang" file, shared across the app.
 */
package com.velderen.helper;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import app.core.data.settings.ExitPageSettings;
import app.core.data.settings.LanguageSettings;
import app.deal.model.LabelStrings;

public class PrefsStore {
   Context context;
   Activity activity;

   public PrefsStore(Context context) {
      this.context = context;
      // The cast throws ClassCastException for a non-Activity context; a null context leaves
      // activity null, and the getters then return null.
      activity = (Activity) this.context;
   }

   public String getNavigationDrawerJson() {
      if (activity != null) {
         SharedPreferences preferences = activity.getPreferences(Context.MODE_PRIVATE);
         // The key spelling must match saveNavigationDrawerJson exactly; renaming it would orphan
         // values already stored.
         return preferences.getString("navigation_drawwer_json", null);      }
      return null;
   }

   public void saveNavigationDrawerJson(String json) {
      SharedPreferences preferences = activity.getPreferences(Context.MODE_PRIVATE);
      SharedPreferences.Editor editor = preferences.edit();
      editor.putString("navigation_drawwer_json", json);
      // commit writes synchronously and blocks the calling thread until the file is written.
      editor.commit();
   }

   public void saveExitPageJson(String json) {
      SharedPreferences preferences = activity.getPreferences(Context.MODE_PRIVATE);
      SharedPreferences.Editor editor = preferences.edit();
      editor.putString("exit_page_json", json);
      editor.commit();
   }

   public void saveUserReviewJson(String json) {
      SharedPreferences preferences = activity.getPreferences(Context.MODE_PRIVATE);
      SharedPreferences.Editor editor = preferences.edit();
      editor.putString("user_review_json", json);
      editor.commit();
   }

   public void saveGeneralLanguageJson(String json) {
      SharedPreferences preferences = activity.getSharedPreferences("lang", Context.MODE_PRIVATE);
      SharedPreferences.Editor editor = preferences.edit();
      editor.putString("general_language_json", json);
      // apply updates memory at once and writes to disk in the background, so a read right after
      // still sees the new value.
      editor.apply();
   }

   public ExitPageSettings getExitPageSettings() {
      if (activity != null) {
         SharedPreferences preferences = activity.getPreferences(Context.MODE_PRIVATE);
         // When the key was never saved, fromJson receives null.
         return ExitPageSettings.fromJson(preferences.getString("exit_page_json", null));
      }
      return null;
   }

    public LanguageSettings getLanguageSettings() {
        if (activity != null) {
            SharedPreferences preferences = activity.getSharedPreferences("lang", Context.MODE_PRIVATE);
            return LanguageSettings.fromJson(preferences.getString("general_language_json", null));
        }
        return null;
    }

   public LabelStrings getUserReviewSettings() {
      if (activity != null) {
         SharedPreferences preferences = activity.getPreferences(Context.MODE_PRIVATE);
         return LabelStrings.fromJson(preferences.getString("user_review_json", null));
      }
      return null;
   }
}
