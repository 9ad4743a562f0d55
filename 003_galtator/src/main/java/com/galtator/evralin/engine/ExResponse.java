package com.galtator.evralin.engine;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * A frame the engine sends to a rom: the reply to a rom's request (type 0: serial, error), an
 * event that wants no reply (type 1: event, args), or a query whose reply is awaited under its
 * serial (type 3: event, serial, args).
 */
public class ExResponse {
    private static final AtomicInteger sSerial = new AtomicInteger();

    public Parcel mParcel;
    public String mSerial;
    /** 3 means a reply is expected under mSerial. */
    public int mtype;
    /** The event code; the reply is parsed by it. */
    public int mresponse;
    /** Path of an APK or directory whose descriptors travel with the frame. */
    public String fileDscr;

    /** The reply to the rom's request with this serial. */
    public ExResponse(String serial, int error) {
        mParcel = Parcel.obtain();
        mtype = 0;
        mSerial = serial;
        mParcel.writeInt(0);
        mParcel.writeString(serial);
        mParcel.writeInt(error);
    }

    /** A query: the rom answers under the new serial. */
    public ExResponse(int event, Parcelable args) {
        mParcel = Parcel.obtain();
        mtype = 3;
        mresponse = event;
        mSerial = String.valueOf(sSerial.incrementAndGet());
        mParcel.writeInt(3);
        mParcel.writeInt(event);
        mParcel.writeString(mSerial);
        mParcel.writeParcelable(args, 0);
    }

    /** A frame that starts with this type only; the caller writes the rest. */
    public ExResponse(int type) {
        mParcel = Parcel.obtain();
        mtype = type;
        mParcel.writeInt(type);
    }

    @Override
    public String toString() {
        return "ExResponse{mSerial='" + mSerial + "', mtype=" + mtype + ", mresponse=" + mresponse + "}";
    }
}
