package com.velderen.customComponents;

import android.content.Context;
import android.graphics.Bitmap;

/** The profile header background made from the profile photo. */
public class ImageUtils {
    public static Bitmap createBackgroundBitmap(Context context, Bitmap photo) {
        return BlurUtils.blur(context, photo);
    }
}
