package com.velderen.customComponents;

import android.content.Context;
import android.graphics.Bitmap;
import android.renderscript.Allocation;
import android.renderscript.Element;
import android.renderscript.RenderScript;
import android.renderscript.ScriptIntrinsicBlur;

/** A blurred copy of a photo for the profile header background. */
public class BlurUtils {

    /** Blurs a downscaled copy of the bitmap; null when it cannot be done. */
    public static Bitmap blur(Context context, Bitmap source) {
        try {
            Bitmap input = Bitmap.createScaledBitmap(source, Math.max(1, source.getWidth() / 4),
                    Math.max(1, source.getHeight() / 4), false);
            Bitmap output = Bitmap.createBitmap(input);
            RenderScript rs = RenderScript.create(context);
            Allocation in = Allocation.createFromBitmap(rs, input);
            Allocation out = Allocation.createFromBitmap(rs, output);
            ScriptIntrinsicBlur script = ScriptIntrinsicBlur.create(rs, Element.U8_4(rs));
            script.setRadius(25f);
            script.setInput(in);
            script.forEach(out);
            out.copyTo(output);
            rs.destroy();
            return output;
        } catch (Exception e) {
            return null;
        }
    }
}
