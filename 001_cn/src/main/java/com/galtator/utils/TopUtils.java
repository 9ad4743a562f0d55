/*
 * Runs the shell top command once for the user that owns a package and turns each output row into
 * a PidInfo holding the process id, shared memory in bytes, CPU percentage and name. listPids
 * builds the command from ProcessUtils.getUsername and splits the text from
 * ShellUtils.execForResult into tokens. parseSize converts size strings such as "1.5M" into bytes.
 * PidInfo implements Parcelable so its rows can be written to a Parcel.
 */
package com.galtator.utils;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.galtator.logger.VMOSLogger;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

@Deprecated
class TopUtils {

    /**
     * Builds one PidInfo per line with a token, reading tokens as PID, SHR, %CPU and index 3 as
     * name. Any exception, such as a header line whose first token is not a number, stops parsing
     * and returns the entries built so far.
     */
    public static List<PidInfo> listPids(String pkg) {

        List<PidInfo> pidInfoList = new ArrayList<>();

        try {
            String usernameCmd = ProcessUtils.getUsername(pkg);
            // -n 1 takes a single sample, and -o fixes the column order PID, SHR, %CPU, CMDLINE
            // that the token indexes below rely on.
            String cmd = "top -m 10000 -n 1 -q -u " + usernameCmd + " -o PID,SHR,%CPU,CMDLINE";
            VMOSLogger.d("get pid info list command > " + cmd);

            String res = ShellUtils.execForResult(cmd);
            VMOSLogger.d("get pid info list result > \n" + res);
            String[] tmp = res.split("\n");

            for (int i = 0; i < tmp.length; i++) {
                List<String> li = new ArrayList<>();

                // Columns are padded with several spaces, so splitting on one space leaves empty
                // strings, which are dropped. Only the first word of a CMDLINE containing spaces
                // reaches index 3.
                String[] t = tmp[i].split(" ");

                for (int i1 = 0; i1 < t.length; i1++) {
                    String s = t[i1].trim();
                    if (!TextUtils.isEmpty(s)) {
                        li.add(s);
                    }
                }

                if (!li.isEmpty()) {
                    PidInfo pidInfo = new PidInfo();

                    // A non-numeric first token throws here and ends the whole loop through the
                    // outer catch.
                    pidInfo.setPid(Integer.parseInt(li.get(0)));

                    if (li.size() > 1) {
                        // memory stays 0 when the column is missing and becomes -1 when parseSize
                        // cannot read it.
                        pidInfo.setMemory(parseSize(li.get(1)));
                    }

                    if (li.size() > 2) {
                        pidInfo.setCpu(Float.parseFloat(li.get(2)));
                    }

                    if (li.size() > 3) {
                        pidInfo.setName(li.get(3));
                    }

                    pidInfoList.add(pidInfo);
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        return pidInfoList;
    }

    /**
     * The first number in the text is scaled by 1024 raised to the index of its unit suffix, so
     * "1.5M" gives 1.5 × 1024² = 1572864 and "12K" gives 12288. With no K, M, G or T suffix, the
     * whole text must parse as a long, so "512" gives 512. Any failure returns -1.
     */
    private static long parseSize(String text) {
        try {

            Matcher matcher = Pattern.compile("(\\d+\\.\\d+)|(\\d+)").matcher(text);
            if (matcher.find()) {
                String digit = matcher.group(0);

                if (digit != null) {

                    float val = Float.parseFloat(digit);

                    String[] units = {"B", "K", "M", "G", "T"};

                    int unitIndex = 0;
                    for (int i = 0; i < units.length; i++) {
                        if (text.endsWith(units[i])) {
                            unitIndex = i;
                        }
                    }

                    if (unitIndex > 0) {
                        return (long) (val * Math.pow(1024, unitIndex));
                    }
                    return Long.parseLong(text);
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        return -1;
    }

    private static long parseTime(String text) {
        return 0;
    }

    /**
     * writeToParcel writes pid, memory, cpu, time and name in that order. Both readFromParcel and
     * the Parcel constructor read them back in the same order, so all three must change together.
     */
    public static class PidInfo implements Parcelable {

        private int pid;
        private long memory;
        private float cpu;
        private long time;
        private String name;

        public PidInfo(int pid) {
            this.pid = pid;
        }

        public PidInfo() {
        }

        public int getPid() {
            return pid;
        }

        public void setPid(int pid) {
            this.pid = pid;
        }

        public long getMemory() {
            return memory;
        }

        public void setMemory(long memory) {
            this.memory = memory;
        }

        public float getCpu() {
            return cpu;
        }

        public void setCpu(float cpu) {
            this.cpu = cpu;
        }

        public long getTime() {
            return time;
        }

        public void setTime(long time) {
            this.time = time;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(this.pid);
            dest.writeLong(this.memory);
            dest.writeFloat(this.cpu);
            dest.writeLong(this.time);
            dest.writeString(this.name);
        }

        /**
         * Refills an existing instance from a Parcel produced by writeToParcel, in the same field
         * order as the constructor below.
         */
        public void readFromParcel(Parcel source) {
            this.pid = source.readInt();
            this.memory = source.readLong();
            this.cpu = source.readFloat();
            this.time = source.readLong();
            this.name = source.readString();
        }

        protected PidInfo(Parcel in) {
            this.pid = in.readInt();
            this.memory = in.readLong();
            this.cpu = in.readFloat();
            this.time = in.readLong();
            this.name = in.readString();
        }

        /**
         * Parcel uses this creator to rebuild instances through the protected Parcel constructor
         * and to size PidInfo arrays.
         */
        public static final Parcelable.Creator<PidInfo> CREATOR = new Parcelable.Creator<PidInfo>() {
            @Override
            public PidInfo createFromParcel(Parcel source) {
                return new PidInfo(source);
            }

            @Override
            public PidInfo[] newArray(int size) {
                return new PidInfo[size];
            }
        };
    }
}
