/*
 * Holds one VM's record as read from a cursor over the vm table and passes it between processes as
 * a Parcelable. newInstance fills only the columns the cursor holds and turns each JSON column
 * into RomInfo, VMOSEnvInfo or VMOSPropertyInfo through GsonUtils. The parcel form writes the ids
 * and uuid as plain values and each nested object as one JSON string. There are no setters, so the
 * fields are set only by newInstance or the parcel constructor; the public no-argument constructor
 * leaves them at their defaults.
 */
package com.galtator.model;

import android.database.Cursor;
import android.os.Parcel;
import android.os.Parcelable;

import com.galtator.utils.GsonUtils;

/**
 * A VM's row of the vm table: its ids, and its rom, env and property info (kept as JSON).
 */
public class VMOSInfo implements Parcelable {
    private int id;
    private int vmId;
    private String uuid;
    private RomInfo romInfo;
    private VMOSEnvInfo envInfo;
    private VMOSEnvInfo defaultEnvInfo;
    private VMOSPropertyInfo propertyInfo;

    public VMOSInfo() {
    }

    /** Reads the columns the cursor holds; a projection may leave some out. */
    public static VMOSInfo newInstance(Cursor cursor) {
        VMOSInfo info = new VMOSInfo();
        // A column missing from the cursor leaves its field at the Java default of 0 or null. For
        // example, a cursor projected to just vm_id gives id 0, a null uuid and null nested
        // objects.
        int index;
        if ((index = cursor.getColumnIndex("id")) >= 0) info.id = cursor.getInt(index);
        if ((index = cursor.getColumnIndex("vm_id")) >= 0) info.vmId = cursor.getInt(index);
        if ((index = cursor.getColumnIndex("uuid")) >= 0) info.uuid = cursor.getString(index);
        if ((index = cursor.getColumnIndex("rom_info")) >= 0) info.romInfo = GsonUtils.toObject(cursor.getString(index), RomInfo.class);
        if ((index = cursor.getColumnIndex("env_info")) >= 0) info.envInfo = GsonUtils.toObject(cursor.getString(index), VMOSEnvInfo.class);
        if ((index = cursor.getColumnIndex("default_env_info")) >= 0) info.defaultEnvInfo = GsonUtils.toObject(cursor.getString(index), VMOSEnvInfo.class);
        if ((index = cursor.getColumnIndex("property_info")) >= 0) info.propertyInfo = GsonUtils.toObject(cursor.getString(index), VMOSPropertyInfo.class);
        return info;
    }

    protected VMOSInfo(Parcel in) {
        // Must read in exactly the order writeToParcel writes: two ints, the uuid, then the JSON
        // strings for rom, env, default env and property info. Changing one side without the other
        // shifts every later field.
        id = in.readInt();
        vmId = in.readInt();
        uuid = in.readString();
        romInfo = GsonUtils.toObject(in.readString(), RomInfo.class);
        envInfo = GsonUtils.toObject(in.readString(), VMOSEnvInfo.class);
        defaultEnvInfo = GsonUtils.toObject(in.readString(), VMOSEnvInfo.class);
        propertyInfo = GsonUtils.toObject(in.readString(), VMOSPropertyInfo.class);
    }

    public static final Creator<VMOSInfo> CREATOR = new Creator<VMOSInfo>() {
        @Override
        public VMOSInfo createFromParcel(Parcel in) {
            return new VMOSInfo(in);
        }

        @Override
        public VMOSInfo[] newArray(int size) {
            return new VMOSInfo[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeInt(vmId);
        dest.writeString(uuid);
        dest.writeString(GsonUtils.toJson(romInfo));
        dest.writeString(GsonUtils.toJson(envInfo));
        dest.writeString(GsonUtils.toJson(defaultEnvInfo));
        dest.writeString(GsonUtils.toJson(propertyInfo));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public int getId() {
        return id;
    }

    public int getVmId() {
        return vmId;
    }

    public String getUuid() {
        return uuid;
    }

    public RomInfo getRomInfo() {
        return romInfo;
    }

    public VMOSEnvInfo getEnvInfo() {
        return envInfo;
    }

    public VMOSEnvInfo getDefaultEnvInfo() {
        return defaultEnvInfo;
    }

    public VMOSPropertyInfo getPropertyInfo() {
        return propertyInfo;
    }

    @Override
    public String toString() {
        // Leaves out the nested rom, env and property info, so log lines show only the ids and
        // uuid.
        return "VMOSInfo{id=" + id + ", vmId=" + vmId + ", uuid='" + uuid + "'}";
    }
}
