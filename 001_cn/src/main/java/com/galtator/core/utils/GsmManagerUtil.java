/*
 * Takes one snapshot of the host's LTE cells and hands it to a listener as SimulationCellInfo
 * entries. initializeGsmManager must run first to obtain the TelephonyManager, or startListener
 * does nothing.
 */
package com.galtator.core.utils;

import android.content.Context;
import android.telephony.CellIdentityLte;
import android.telephony.CellInfo;
import android.telephony.CellInfoLte;
import android.telephony.TelephonyManager;

import com.galtator.model.RomInfo;
import com.galtator.model.SimulationCellInfo;
import com.galtator.model.VMOSEnvInfo;
import com.galtator.model.VMOSPropertyInfo;

import java.util.ArrayList;
import java.util.List;

/** The host's cells, passed to a VM whose ROM and settings take GSM passthrough. */
public class GsmManagerUtil {
    /**
     * One shared instance, so the TelephonyManager set by initializeGsmManager is seen by every
     * caller.
     */
    private static final GsmManagerUtil sInstance = new GsmManagerUtil();
    private TelephonyManager telephonyManager;

    public interface OnCellInfoChangeListener {
        void onCellInfoChange(List<SimulationCellInfo> data);
    }

    public static GsmManagerUtil getInstance() {
        return sInstance;
    }

    public void initializeGsmManager(Context context, VMOSEnvInfo envInfo) {
        telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
    }

    /** Reports the cells the host sees now; without passthrough or permission nothing. */
    public void startListener(OnCellInfoChangeListener listener, VMOSEnvInfo envInfo, VMOSPropertyInfo propertyInfo, RomInfo romInfo) {
        // All of these must hold: an initialized manager, property and ROM info present, and
        // passthrough enabled in both.
        if (telephonyManager == null || propertyInfo == null || !propertyInfo.isEnableGSMPenetrate()
                || romInfo == null || !romInfo.isSupportGsmPenetrate()) {
            return;
        }
        // A SecurityException, as when location permission is missing, means the listener is never
        // called.
        try {
            // Nothing is registered for later changes; each call reports once.
            List<CellInfo> cells = telephonyManager.getAllCellInfo();
            List<SimulationCellInfo> data = new ArrayList<>();
            if (cells != null) {
                for (CellInfo cell : cells) {
                    // Only LTE cells are kept and other kinds are skipped; a null cell list still
                    // delivers an empty list.
                    if (cell instanceof CellInfoLte) {
                        CellIdentityLte id = ((CellInfoLte) cell).getCellIdentity();
                        data.add(new SimulationCellInfo(id.getMcc(), id.getMnc(), id.getCi(), id.getTac(), id.getPci()));
                    }
                }
            }
            listener.onCellInfoChange(data);
        } catch (SecurityException ignored) {
        }
    }
}
