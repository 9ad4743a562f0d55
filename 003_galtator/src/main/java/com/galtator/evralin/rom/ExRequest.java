package com.galtator.evralin.rom;

import android.os.Parcel;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * A frame the rom sends to the engine: a request (type 0: code, serial, then its payload), or the
 * reply to an engine query (type 1: serial, error, then its payload), which is not tracked.
 */
public class ExRequest {
    private static final AtomicInteger sSerial = new AtomicInteger();

    public Parcel mParcel;
    public String mSerial;
    /** 1 means a reply: it is sent without waiting for an answer. */
    public int mType;
    public int mRequest;

    public ExRequest(int request) {
        mParcel = Parcel.obtain();
        mType = 0;
        mRequest = request;
        mSerial = "r" + sSerial.incrementAndGet();
        mParcel.writeInt(0);
        mParcel.writeInt(request);
        mParcel.writeString(mSerial);
    }

    public ExRequest(String serial, int err) {
        mParcel = Parcel.obtain();
        mType = 1;
        mRequest = -1;
        mSerial = serial;
        mParcel.writeInt(1);
        mParcel.writeString(serial);
        mParcel.writeInt(err);
    }

    @Override
    public String toString() {
        return "ExRequest{mSerial='" + mSerial + "', mType=" + mType + ", mRequest=" + mRequest + "}";
    }
}
