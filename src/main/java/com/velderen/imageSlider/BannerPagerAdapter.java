package com.velderen.imageSlider;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.URLUtil;
import android.widget.ImageView;

import app.data.model.BannerItem;

import com.velderen.LadyCash.NL.R;
import com.velderen.customComponents.ItemList;
import com.velderen.general.ImageLoader;

/** The home banner slider: one image page per banner; a tap opens the banner's web link. */
public class BannerPagerAdapter extends PagerAdapter {

    private final Context context;
    private final ItemList<BannerItem> banners;

    public BannerPagerAdapter(Context context, ItemList<BannerItem> banners) {
        this.context = context;
        this.banners = banners;
    }

    @Override
    public int getCount() {
        return banners.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        final BannerItem banner = banners.get(position);
        ImageView image = new ImageView(context);
        image.setScaleType(ImageView.ScaleType.CENTER_CROP);
        image.setImageResource(R.drawable.empty_frame);
        new ImageLoader().loadImageWithPlaceholder(R.drawable.empty_frame, banner.imageUrl, image, context);
        image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (URLUtil.isValidUrl(banner.linkUrl)) {
                    context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(banner.linkUrl)));
                }
            }
        });
        container.addView(image);
        return image;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
