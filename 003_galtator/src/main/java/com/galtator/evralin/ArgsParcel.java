/*
 * Carries an event code, a number, an id and two strings between Android components as a
 * Parcelable. writeToParcel flattens the fields, and CREATOR rebuilds them through the Parcel
 * constructor, so both must use the same fields in the same order.
 */
package com.galtator.evralin;

import android.os.Parcel;
import android.os.Parcelable;

public class ArgsParcel implements Parcelable {

    public int mEvent;
    public int mNum;

    /**
     * No constructor sets this; it stays 0 unless assigned directly, yet it is still written and
     * read.
     */
    public int romId;

    public String mDesc;
    public String mKrnDesc;

    @Override
    public String toString() {
        return "ArgsParcel{" +
                "mEvent=" + mEvent +
                ", mNum=" + mNum +
                ", romId=" + romId +
                ", mDesc='" + mDesc + '\'' +
                ", mKrnDesc='" + mKrnDesc + '\'' +
                '}';
    }

    /**
     * Fields a constructor omits keep their defaults: mEvent and romId are 0, strings null.
     */
    public ArgsParcel(int number, String desc) {
        mNum = number;
        mDesc = desc;
    }

    public ArgsParcel(int number, String desc, String krnDesc) {
        mNum = number;
        mDesc = desc;
        this.mKrnDesc = krnDesc;
    }

    public ArgsParcel(int event, int number, String desc) {
        mNum = number;
        mDesc = desc;
        this.mEvent = event;
    }

    /**
     * Reads mirror writeToParcel's order; reordering either side shifts every later value.
     */
    public ArgsParcel(Parcel in) {
        mNum = in.readInt();
        mDesc = in.readString();
        this.mKrnDesc = in.readString();
        this.mEvent = in.readInt();
        this.romId = in.readInt();
    }

    public static final Creator<ArgsParcel> CREATOR = new Creator<ArgsParcel>() {
        @Override
        public ArgsParcel createFromParcel(Parcel in) {
            return new ArgsParcel(in);
        }

        @Override
        public ArgsParcel[] newArray(int size) {
            return new ArgsParcel[size];
        }
    };

    @Override
    public int describeContents() {
        // Zero declares no file descriptors in the parcel.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(mNum);
        dest.writeString(mDesc);
        dest.writeString(this.mKrnDesc);
        dest.writeInt(this.mEvent);
        dest.writeInt(this.romId);
    }
}
