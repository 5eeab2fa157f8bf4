// Stand-in for the PayPal SDK (not the real SDK): only the members this app calls.
package com.paypal.android.sdk.payments;

import android.os.Parcel;
import android.os.Parcelable;

/** Nothing authorises a payment here; only a test constructs one. */
public class PayPalAuthorization implements Parcelable {
    private final String authorizationCode;

    public PayPalAuthorization(String authorizationCode) {
        this.authorizationCode = authorizationCode;
    }

    public String getAuthorizationCode() {
        return authorizationCode;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        // Only the code goes into the parcel; the real authorization also carries the environment
        // it was made in.
        out.writeString(authorizationCode);
    }

    public static final Parcelable.Creator<PayPalAuthorization> CREATOR = new Parcelable.Creator<PayPalAuthorization>() {
        @Override
        public PayPalAuthorization createFromParcel(Parcel in) {
            return new PayPalAuthorization(in.readString());
        }

        @Override
        public PayPalAuthorization[] newArray(int size) {
            return new PayPalAuthorization[size];
        }
    };
}
