/*
 * Carries one engine result across a Parcel as five ints, an optional list and two strings.
 * writeToParcel and the Parcel constructor must keep the same field order, and a 1 or 0 flag
 * written before the list tells a null list apart from an empty one. getFuncName turns a request
 * and state into a short label for logs.
 */
package com.galtator.evralin;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

/**
 * One engine result for a rom, handed to every IEngineDataCallback registered for that rom.
 */
public class ResultParcel implements Parcelable {
    public int romId;
    public int response;
    public int err;
    public int mediaType;
    public int installState;
    /**
     * Raw list; its items must be types Parcel.writeList can write, and they are read back with
     * this class's class loader.
     */
    public List list;
    public String data;
    public String requestId;

    public ResultParcel(int romId, int response, int err, int mediaType, int installState,
                        List list, String data, String requestId) {
        this.romId = romId;
        this.response = response;
        this.err = err;
        this.mediaType = mediaType;
        this.installState = installState;
        this.list = list;
        this.data = data;
        this.requestId = requestId;
    }

    protected ResultParcel(Parcel in) {
        romId = in.readInt();
        response = in.readInt();
        err = in.readInt();
        mediaType = in.readInt();
        installState = in.readInt();
        // The flag from writeToParcel: 0 leaves list null, anything else reads the items into a
        // new ArrayList.
        if (in.readInt() != 0) {
            list = new ArrayList();
            in.readList(list, ResultParcel.class.getClassLoader());
        }
        // Read after the list, as written; reading out of order would misplace every later field.
        data = in.readString();
        requestId = in.readString();
    }

    public static final Creator<ResultParcel> CREATOR = new Creator<ResultParcel>() {
        @Override
        public ResultParcel createFromParcel(Parcel in) {
            return new ResultParcel(in);
        }

        @Override
        public ResultParcel[] newArray(int size) {
            return new ResultParcel[size];
        }
    };

    /**
     * A readable name of an install (7), uninstall (14) or transfer (40) state, or "" for any
     * other request or state.
     */
    public static String getFuncName(int request, int state, int err) {
        // Each request has its own start state (-1000, -1001, -1002), while 1 and -1 mean ok and
        // fail for all three. For example, request 7 with state 1 gives "install ok", but request
        // 14 with state -1000 gives "" because -1000 is install's start state.
        switch (request) {
            case 7:
                return state == -1000 ? "install start" : state == 1 ? "install ok" : state == -1 ? "install fail" : "";
            case 14:
                return state == -1001 ? "uninstall start" : state == 1 ? "uninstall ok" : state == -1 ? "uninstall fail" : "";
            case 40:
                return state == -1002 ? "transfer start" : state == 1 ? "transfer ok" : state == -1 ? "transfer fail" : "";
            default:
                return "";
        }
    }

    @Override
    public int describeContents() {
        // No file descriptors are written into the parcel, so no special contents are reported.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(romId);
        dest.writeInt(response);
        dest.writeInt(err);
        dest.writeInt(mediaType);
        dest.writeInt(installState);
        dest.writeInt(list != null ? 1 : 0);
        if (list != null) {
            dest.writeList(list);
        }
        dest.writeString(data);
        dest.writeString(requestId);
    }

    @Override
    public String toString() {
        return "ResultParcel{romId=" + romId + ", response=" + response + ", err=" + err
                + ", mediaType=" + mediaType + ", installState=" + installState + ", list=" + list
                + ", data='" + data + "', requestId='" + requestId + "'}";
    }
}
