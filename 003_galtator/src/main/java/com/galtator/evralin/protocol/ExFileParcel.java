package com.galtator.evralin.protocol;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A path in a rom: one entry of the file, package and install-queue lists that cross the socket.
 */
public class ExFileParcel implements Parcelable {
    public String path;

    public ExFileParcel(String path) {
        this.path = path;
    }

    protected ExFileParcel(Parcel in) {
        path = in.readString();
    }

    public static final Creator<ExFileParcel> CREATOR = new Creator<ExFileParcel>() {
        @Override
        public ExFileParcel createFromParcel(Parcel in) {
            return new ExFileParcel(in);
        }

        @Override
        public ExFileParcel[] newArray(int size) {
            return new ExFileParcel[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(path);
    }

    @Override
    public String toString() {
        return path;
    }
}
