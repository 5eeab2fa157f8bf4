package com.velderen.general;

import android.graphics.Bitmap;

import com.squareup.picasso.Transformation;

/**
 * Crops a loaded image to a circle (ImageLoader.toCircle).
 */
public class CircleTransformation implements Transformation {

    @Override
    public Bitmap transform(Bitmap source) {
        Bitmap circle = ImageLoader.toCircle(source);
        source.recycle();
        return circle;
    }

    @Override
    public String key() {
        return "circle";
    }
}
