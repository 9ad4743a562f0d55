package com.galtator.core.utils;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.location.GnssStatus;
import android.location.GpsSatellite;
import android.location.GpsStatus;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.text.TextUtils;
import android.widget.ExpandableListView;

import androidx.annotation.RequiresApi;
import androidx.core.app.ActivityCompat;

import com.cipher.core.CipherState;
import com.galtator.logger.VMOSLogger;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class LocationManagerUtil implements GpsStatus.Listener, LocationListener {
    private static final String TAG = LocationManagerUtil.class.getSimpleName();
    private Context context;
    private LocationManager locationManager;
    private LocaCallback gnssCallback = null;
    private int gpsState = 0, nmeaState = 0, svInfoState = 0;
    private int satelliteCount;
    private static final String cmdgpsStart = "SetGpsStart";
    private static final String cmdgpsStop = "SetGpsStop";
    private static final String cmdgpsnmeaStart = "";
    private static final String cmdgpsnmeaStop = "";
    private static final String cmdgpssvinfoStart = "SetGpssvinfoStart";
    private static final String cmdgpssvinfoStop = "SetGpssvinfoStop";
    private boolean gpsEnabled;
    private GpsSatellite currentSatellite = null;
    private List<GpsSatellite> satellites = new ArrayList<>();

    public static LocationManagerUtil getInstance() {
        return InstanceHolder.instance;
    }

    LocationManagerUtil() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            gnssCallback = new LocaCallback();
        }
    }

    static class InstanceHolder {
        private static final LocationManagerUtil instance = new LocationManagerUtil();

        private InstanceHolder() {
        }
    }

    public static class SvInfos {
        public int msatelliteCount;
        public int msvid;
        public int mConstellationType;
        public float mCn0DbHz;
        public float mElevationDegrees;
        public float mAzimuthDegrees;
        public boolean musedInFix;

        public SvInfos(int satelliteCount, int svid, int constellationType, float cn0DbHz, float elevationDegrees, float azimuthDegrees, boolean usedInFix) {
            msatelliteCount = satelliteCount;
            msvid = svid;
            mConstellationType = constellationType;
            mCn0DbHz = cn0DbHz;
            mElevationDegrees = elevationDegrees;
            mAzimuthDegrees = azimuthDegrees;
            musedInFix = usedInFix;
        }

        public SvInfos() {
        }

        public float getAzimuthDegrees() {
            return mAzimuthDegrees;
        }

        public boolean isUsedInFix() {
            return musedInFix;
        }

        public float getCn0DbHz() {
            return mCn0DbHz;
        }

        public float getElevationDegrees() {
            return mElevationDegrees;
        }

        public int getConstellationType() {
            return mConstellationType;
        }

        public int getSatelliteCount() {
            return msatelliteCount;
        }

        public int getSvid() {
            return msvid;
        }
    }

    public class LocaCallback extends GnssStatus.Callback {

        @Override
        public void onStarted() {
            super.onStarted();
        }

        @Override
        public void onStopped() {
            super.onStopped();
        }

        @RequiresApi(api = Build.VERSION_CODES.N)
        @Override
        public void onSatelliteStatusChanged(GnssStatus status) {
            super.onSatelliteStatusChanged(status);
            VMOSLogger.d("onSatelliteStatusChanged "+ status);
            satelliteCount = status.getSatelliteCount();
            if (satelliteCount > 0) {
                reportSvInfos(status, satelliteCount);
            }
        }
    }

    static Handler gpsHandler = null;

    @SuppressLint("MissingPermission")
    public void initializeLocationManager(final Context context) {
        if (gpsHandler != null) return;
        byte shift = (byte) (50 - android.os.Process.getGidForName(""));
        long packedPosition = ExpandableListView.getPackedPositionForChild(0, 0);
        Object objgps = context.getSystemService(decode(shift, Long.signum(packedPosition) + 9, "")
                .intern());
        if (objgps == null) return;
        if (objgps instanceof LocationManager) {
            locationManager = (LocationManager) objgps;
        }
        this.context = context;
        if (ActivityCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) != 0 || ActivityCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) != 0)
            return;
        gpsEnabled = true;
        HandlerThread mLooperThread = new HandlerThread("gps_thread");
        mLooperThread.start();
        gpsHandler = new Handler(mLooperThread.getLooper(), new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                onGpsCmd((String) msg.obj);
                return false;
            }
        });
    }

    public void sendGpsCmd(String cmd) {
        Message message = new Message();
        message.what = 0x02;
        message.obj = cmd;
        if (gpsHandler != null)
            gpsHandler.sendMessage(message);
    }

    public void SetGpsStart(int enable, int timeoutMs) {
        if (context == null) return;
        gpsState = 0x01;
        sendGpsCmd(cmdgpsStart);
    }

    public void SetGpsStop(int enable, int timeoutMs) {
        if (context == null) return;
        gpsState = 0x02;
        sendGpsCmd(cmdgpsStop);
    }

    public void SetGpsnmeaStart(int enable, int timeoutMs) {
        if (context == null) return;
        nmeaState = 0x01;
        sendGpsCmd(cmdgpsnmeaStart);
    }

    public void SetGpsnmeaStop(int enable, int timeoutMs) {
        if (context == null) return;
        nmeaState = 0x02;
        sendGpsCmd(cmdgpsnmeaStop);
    }

    public void SetGpssvinfoStart(int enable, int timeoutMs) {
        if (context == null) return;
        svInfoState = 0x01;
        sendGpsCmd(cmdgpssvinfoStart);
    }

    public void SetGpssvinfoStop(int enable, int timeoutMs) {
        if (context == null) return;
        svInfoState = 0x02;
        sendGpsCmd(cmdgpssvinfoStop);
    }


    @SuppressLint("MissingPermission")
    @RequiresApi(api = Build.VERSION_CODES.N)
    public void onGpsCmd(String cmd) {
        if (TextUtils.isEmpty(cmd)) return;
        if (!gpsEnabled) return;
        if (locationManager == null) return;
        if (ActivityCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) != 0)
            return;
        try {
            switch (cmd) {
                case cmdgpsStart:
                    locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 500, 0, this);
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        locationManager.registerGnssStatusCallback(gnssCallback);
                    }
                    break;
                case cmdgpsStop:
                    locationManager.removeUpdates(this);
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        locationManager.unregisterGnssStatusCallback(gnssCallback);
                    }
                    break;
                case cmdgpssvinfoStart:
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
                        locationManager.addGpsStatusListener(this);
                    }
                    break;
                case cmdgpssvinfoStop:
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
                        locationManager.removeGpsStatusListener(this);
                    }
                    break;
            }
        } catch (Exception e) {
            // ignored
        }
    }

    private void reportSvInfos(GnssStatus status, int satelliteCount) {
        SvInfos svInfos[] = new SvInfos[satelliteCount];
        if (satelliteCount > 0) {
            for (int i = 0; i < satelliteCount; i++) {
                svInfos[i] = new SvInfos(
                        satelliteCount,
                        status.getSvid(i),
                        status.getConstellationType(i),
                        status.getCn0DbHz(i),
                        status.getElevationDegrees(i),
                        status.getAzimuthDegrees(i),
                        status.usedInFix(i)
                );
            }
            NativeUtil.GnsSVInfoList(svInfos);
        }
    }

    @SuppressLint("MissingPermission")
    @Override
    public void onGpsStatusChanged(int event) {
        if (ActivityCompat.checkSelfPermission(this.context, Manifest.permission.ACCESS_FINE_LOCATION) != 0)
            return;
        GpsStatus gpsStatus = locationManager.getGpsStatus(null);
        collectSatellites(event, gpsStatus);
    }

    @Override
    public void onLocationChanged(Location location) {
        if (gpsState == 0x01) {
            requestLocationChanged(location);
        }
    }

    public void requestLocationChanged(Location location) {
        NativeUtil.GpsChanged(
                0x38,
                0x1F,
                location.getLatitude(),
                location.getLongitude(),
                location.getAltitude(),
                location.getSpeed(),
                location.getBearing(),
                location.getAccuracy(),
                location.getTime()
        );
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
    }

    @Override
    public void onProviderEnabled(String provider) {
        if (context == null) return;
        if (ActivityCompat.checkSelfPermission(this.context, Manifest.permission.ACCESS_FINE_LOCATION) != 0 && ActivityCompat.checkSelfPermission(this.context, Manifest.permission.ACCESS_COARSE_LOCATION) != 0) {
            gpsEnabled = false;
        }
    }

    @Override
    public void onProviderDisabled(String provider) {
    }

    @SuppressLint({"MissingPermission"})
    private void collectSatellites(int event, GpsStatus gpsStatus) {
        GpsStatus status = null;
        Iterator<GpsSatellite> iterator;
        int maxSatellites;
        int count;
        if (event == GpsStatus.GPS_EVENT_SATELLITE_STATUS) {
            status = gpsStatus;
            maxSatellites = status.getMaxSatellites();
            iterator = status.getSatellites().iterator();
            satellites.clear();
            count = 0;
            while (iterator.hasNext() && count <= maxSatellites) {
                currentSatellite = iterator.next();
                satellites.add(currentSatellite);
                count++;
                if (currentSatellite.usedInFix()) {
                }
            }
            if (satellites.size() > 1) {
                NativeUtil.GpsSVInfoList(satellites, satellites.size());
            }
        }
    }

    private static char[] decodeTable;
    private static char decodeKey;

    // Decodes an obfuscated string constant by pairwise table substitution followed by an XOR mask.
    private static String decode(byte shift, int length, String str) {
        char[] input = str != null ? str.toCharArray() : null;
        String result;
        synchronized (CipherState.lock) {
            char[] table = decodeTable;
            char key = decodeKey;
            char[] output = new char[length];
            int pairedLength;
            if (length % 2 != 0) {
                pairedLength = length - 1;
                output[pairedLength] = (char) (input[pairedLength] - shift);
            } else {
                pairedLength = length;
            }
            if (pairedLength > 1) {
                CipherState.index = 0;
                while (CipherState.index < pairedLength) {
                    CipherState.first = input[CipherState.index];
                    CipherState.second = input[CipherState.index + 1];
                    if (CipherState.first == CipherState.second) {
                        output[CipherState.index] = (char) (CipherState.first - shift);
                        output[CipherState.index + 1] = (char) (CipherState.second - shift);
                    } else {
                        CipherState.firstRow = CipherState.first / key;
                        CipherState.firstColumn = CipherState.first % key;
                        CipherState.secondRow = CipherState.second / key;
                        CipherState.secondColumn = CipherState.second % key;
                        if (CipherState.firstColumn == CipherState.secondColumn) {
                            CipherState.firstRow = (CipherState.firstRow + key - 1) % key;
                            CipherState.secondRow = (CipherState.secondRow + key - 1) % key;
                            int firstIndex = CipherState.firstRow * key + CipherState.firstColumn;
                            int secondIndex = CipherState.secondRow * key + CipherState.secondColumn;
                            output[CipherState.index] = table[firstIndex];
                            output[CipherState.index + 1] = table[secondIndex];
                        } else if (CipherState.firstRow == CipherState.secondRow) {
                            CipherState.firstColumn = (CipherState.firstColumn + key - 1) % key;
                            CipherState.secondColumn = (CipherState.secondColumn + key - 1) % key;
                            int firstIndex = CipherState.firstRow * key + CipherState.firstColumn;
                            int secondIndex = CipherState.secondRow * key + CipherState.secondColumn;
                            output[CipherState.index] = table[firstIndex];
                            output[CipherState.index + 1] = table[secondIndex];
                        } else {
                            int firstIndex = CipherState.firstRow * key + CipherState.secondColumn;
                            int secondIndex = CipherState.secondRow * key + CipherState.firstColumn;
                            output[CipherState.index] = table[firstIndex];
                            output[CipherState.index + 1] = table[secondIndex];
                        }
                    }
                    CipherState.index += 2;
                }
            }
            for (int i = 0; i < length; i++) {
                output[i] ^= 0x359a;
            }
            result = new String(output);
        }
        return result;
    }

    static void initDecodeTable() {
        decodeKey = '\u0003';
        decodeTable = new char[]{};
    }

    static {
        initDecodeTable();
    }
}
