// Stand-in for the Facebook SDK (not the real SDK): only the members this app calls.
package com.facebook.share.model;

import android.net.Uri;

/** The stand-in shares nothing, so the content keeps none of its values. */
public final class ShareLinkContent {
    public static final class Builder {
        public Builder setContentUrl(Uri contentUrl) {
            return this;
        }

        public Builder setContentTitle(String contentTitle) {
            return this;
        }

        public Builder setContentDescription(String contentDescription) {
            return this;
        }

        public Builder setImageUrl(Uri imageUrl) {
            return this;
        }

        public ShareLinkContent build() {
            return new ShareLinkContent();
        }
    }
}
