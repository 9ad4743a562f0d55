/*
 * Holds the settings a VM start uses and carries them across processes as a Parcelable. Instances
 * come only from Builder or from a parcel, because the no-argument constructor is private. Env and
 * property info travel as JSON strings, the timeout and storage as longs, and the arch flag as an
 * int.
 */
package com.galtator.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.galtator.utils.GsonUtils;

/** How to start a VM: its env and property info, a start timeout and the storage it needs. */
public class VmConfig implements Parcelable {
    private VMOSEnvInfo envInfo;
    /** The defaults unless a builder sets others. */
    private VMOSPropertyInfo propertyInfo = new VMOSPropertyInfo();
    private long startTimeout;
    private long minRequiredStorage;
    private boolean ignoreArchCheck;

    private VmConfig() {
    }

    public Builder newBuilder() {
        // Copies the field values into a fresh Builder, but the env and property objects are the
        // same references. Editing them through the new config therefore changes this one too.
        return new Builder().setEnvInfo(envInfo).setPropertyInfo(propertyInfo).setStartTimeout(startTimeout)
                .setMinRequiredStorage(minRequiredStorage).setIgnoreArchCheck(ignoreArchCheck);
    }

    public VMOSEnvInfo getEnvInfo() {
        return envInfo;
    }

    public VMOSPropertyInfo getPropertyInfo() {
        return propertyInfo;
    }

    public long getStartTimeout() {
        return startTimeout;
    }

    public long getMinRequiredStorage() {
        return minRequiredStorage;
    }

    public boolean isIgnoreArchCheck() {
        return ignoreArchCheck;
    }

    public static class Builder {
        /**
         * Every setter writes straight into this one instance, and build returns it without
         * copying. Setters called after build therefore still change the config that was already
         * handed out.
         */
        private final VmConfig config = new VmConfig();

        public Builder setEnvInfo(VMOSEnvInfo envInfo) {
            config.envInfo = envInfo;
            return this;
        }

        public Builder setPropertyInfo(VMOSPropertyInfo propertyInfo) {
            config.propertyInfo = propertyInfo;
            return this;
        }

        public Builder setStartTimeout(long startTimeout) {
            config.startTimeout = startTimeout;
            return this;
        }

        public Builder setMinRequiredStorage(long minRequiredStorage) {
            config.minRequiredStorage = minRequiredStorage;
            return this;
        }

        public Builder setIgnoreArchCheck(boolean ignoreArchCheck) {
            config.ignoreArchCheck = ignoreArchCheck;
            return this;
        }

        public VmConfig build() {
            return config;
        }
    }

    protected VmConfig(Parcel in) {
        // Reads in the order writeToParcel writes. The arch flag comes back true for any nonzero
        // int.
        envInfo = GsonUtils.toObject(in.readString(), VMOSEnvInfo.class);
        propertyInfo = GsonUtils.toObject(in.readString(), VMOSPropertyInfo.class);
        startTimeout = in.readLong();
        minRequiredStorage = in.readLong();
        ignoreArchCheck = in.readInt() != 0;
    }

    public static final Creator<VmConfig> CREATOR = new Creator<VmConfig>() {
        @Override
        public VmConfig createFromParcel(Parcel in) {
            return new VmConfig(in);
        }

        @Override
        public VmConfig[] newArray(int size) {
            return new VmConfig[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(GsonUtils.toJson(envInfo));
        dest.writeString(GsonUtils.toJson(propertyInfo));
        dest.writeLong(startTimeout);
        dest.writeLong(minRequiredStorage);
        // The boolean is written as 1 or 0 so the parcel constructor can read it back with
        // readInt.
        dest.writeInt(ignoreArchCheck ? 1 : 0);
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
