/*
 * Static helpers that replace the enter and exit animations of an activity's next transition; each
 * must be called right after startActivity or finish to take effect.
 */
package com.velderen.helper;

import android.app.Activity;

import com.velderen.LadyCash.NL.R;

public class ActivityTransitions {

   public static void slideInFromRight(Activity activity) {
      activity.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
   }

   public static void slideInFromBottom(Activity activity) {
      activity.overridePendingTransition(R.anim.slide_in_bottom, R.anim.slide_out_top);
   }

   public static void slideInFromLeft(Activity activity) {
      // Uses the platform's built-in slide animations rather than app resources.
      activity.overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
   }
}
