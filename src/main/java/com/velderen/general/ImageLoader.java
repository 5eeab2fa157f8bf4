/*
 * Loads remote images into ImageViews through Picasso, either with a caller-chosen placeholder or
 * as a circular user avatar, and separately crops a bitmap to a circle without Picasso.
 */
package com.velderen.general;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Shader;
import android.widget.ImageView;

import com.velderen.LadyCash.NL.R;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

public class ImageLoader {

    public void loadImageWithPlaceholder(int placeholder, String url, ImageView imageView,
                                         Context context) {
        // A null or empty URL, or a null context, skips the request, so the view keeps whatever it
        // showed before.
        if (url != null && !url.equalsIgnoreCase("") && context != null) {
            RequestCreator request = Picasso.with(context).load(url);
            request.placeholder(placeholder);
            request.into(imageView);
        }
    }

    public void loadUserImage(String url, ImageView imageView, final Context context) {
        if (url == null || url.equalsIgnoreCase(""))
            return;
        RequestCreator request = Picasso.with(context).load(url);
        request.placeholder(R.drawable.user);
        request.transform(new CircleTransformation());
        request.into(imageView);
    }

    /**
     * Returns a new ARGB_8888 bitmap of the same size with everything outside the inscribed circle
     * transparent, or null for a null or recycled input.
     */
    public static Bitmap toCircle(Bitmap bitmap) {
        if (bitmap != null && !bitmap.isRecycled()) {
            int w = bitmap.getWidth();
            int h = bitmap.getHeight();
            Bitmap output = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
            BitmapShader shader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
            Paint paint = new Paint();
            paint.setAntiAlias(true);
            paint.setShader(shader);
            Canvas canvas = new Canvas(output);
            // The radius is half the shorter side: a 200x100 bitmap gives radius 50 centred at
            // (100, 50), and because cx uses integer division a width of 101 also centres at 50.
            float radius = w > h ? (float) h / 2.0F : (float) w / 2.0F;
            float cx = (float) (w / 2);
            float cy = (float) (h / 2);
            canvas.drawCircle(cx, cy, radius, paint);
            // With the shader cleared, the second circle is an outline drawn in the paint's
            // default color over the edge of the crop.
            paint.setShader(null);
            paint.setStyle(Paint.Style.STROKE);
            canvas.drawCircle(cx, cy, radius - 0.0F, paint);
            return output;
        } else {
            return null;
        }
    }
}
