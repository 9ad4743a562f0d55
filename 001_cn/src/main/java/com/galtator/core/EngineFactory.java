/*
 * Picks the engine implementation for one VM from the ROM's solution tag: KERNEL ROMs get a
 * KernelEngineInstance and every other tag gets a VmInitializer, both built from the same context,
 * VM id, ROM, environment, property info and init flag.
 */
package com.galtator.core;

import android.content.Context;

import com.galtator.model.RomInfo;
import com.galtator.model.VMOSEnvInfo;
import com.galtator.model.VMOSPropertyInfo;

class EngineFactory {
    /**
     * 创建VmEngine实例
     */
    public static VmEngine createEngine(Context context,
                                             int vmId,
                                             RomInfo romInfo,
                                             VMOSEnvInfo envInfo,
                                             VMOSPropertyInfo propertyInfo,
                                             boolean init
    ) {
        // equals is called on the tag the ROM info returns, so that tag must be non-null here.
        if (romInfo.getVMOSSolutionTag().equals(RomInfo.VMOSSolutionTag.KERNEL)) {
            return new KernelEngineInstance(
                    context,
                    vmId,
                    romInfo,
                    envInfo,
                    propertyInfo,
                    init
            );
        } else {
            return new VmInitializer(
                    context,
                    vmId,
                    romInfo,
                    envInfo,
                    propertyInfo,
                    init
            );
        }
    }
}
