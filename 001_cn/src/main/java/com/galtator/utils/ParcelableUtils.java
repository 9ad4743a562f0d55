/*
 * Flattens a Parcelable into raw bytes through a pooled Parcel, which is recycled even when
 * writing throws.
 */
package com.galtator.utils;

import android.os.Parcel;
import android.os.Parcelable;

public class ParcelableUtils {

    public static byte[] marshall(Parcelable parcelable) {
        Parcel parcel = Parcel.obtain();
        try {
            parcelable.writeToParcel(parcel, 0);
            return parcel.marshall();
        } finally {
            parcel.recycle();
        }
    }
}
