/*
 * Unpacks archives with SevenZUtils into the VM's root directory. When rom_info.json is found
 * there, it is copied to the VM's rom info file and the parsed RomInfo is saved in VmInfoStore.
 */
package com.galtator.core;

import com.galtator.env.VMOSEnvironment;
import com.galtator.exception.VMOSEngineException;
import com.galtator.model.RomInfo;
import com.galtator.sdk.VMOSAppContext;
import com.galtator.utils.FileUtils;
import com.galtator.utils.GsonUtils;
import com.galtator.utils.SevenZUtils;

import java.io.File;

/**
 * Puts a ROM archive into a VM's root. The archive holds the ROM's files and, at its top,
 * rom_info.json (a RomInfo); that description is kept as the VM's rom info.
 */
class VmInstaller {
    static final String ROM_INFO_FILE = "rom_info.json";

    private final int vmId;

    VmInstaller(int vmId) {
        this.vmId = vmId;
    }

    /** Extracts the ROM and returns its description; 10003 when it has none. */
    RomInfo extractRom(String path, SevenZUtils.OnSevenZProgressListener listener) throws Exception {
        File root = VMOSEnvironment.getVmRootDir(vmId);
        // The root is created when missing, and nothing in it is removed first.
        FileUtils.forceMkdir(root);
        SevenZUtils.unzipArchiveWithProgressOrThrow(VMOSAppContext.getContext(), path, root.getAbsolutePath(), listener);
        RomInfo romInfo = readRomInfo(root);
        // readRomInfo gives null both when the file is absent and when it parses to nothing;
        // either case fails with 10003.
        if (romInfo == null) {
            throw new VMOSEngineException(10003, "ROM archive has no " + ROM_INFO_FILE);
        }
        return romInfo;
    }

    /**
     * Puts an upgrade or a backup over the VM's root: everything is replaced when overwrite is
     * set, else files already there are kept. A ROM description that comes with it is kept.
     */
    void restore(String path, int mode, boolean overwrite, SevenZUtils.OnSevenZProgressListener listener) throws Exception {
        File root = VMOSEnvironment.getVmRootDir(vmId);
        // Deleting first means a failed unpack leaves the root holding only what was extracted
        // before the failure.
        if (overwrite) {
            FileUtils.deleteQuietly(root);
        }
        FileUtils.forceMkdir(root);
        SevenZUtils.unzipArchiveWithProgressOrThrow(VMOSAppContext.getContext(), path, root.getAbsolutePath(), listener);
        // The result is not checked: an archive without a description still succeeds, and the
        // stored description stays.
        readRomInfo(root);
    }

    private RomInfo readRomInfo(File root) throws Exception {
        File file = new File(root, ROM_INFO_FILE);
        if (!file.isFile()) {
            return null;
        }
        String json = FileUtils.readFileToString(file);
        RomInfo romInfo = GsonUtils.toObject(json, RomInfo.class);
        // The raw JSON is copied rather than the parsed object, so fields that RomInfo lacks still
        // reach the rom info file.
        if (romInfo != null) {
            FileUtils.writeStringToFile(VMOSEnvironment.getRomInfoFile(vmId), json);
            VmInfoStore.saveRomInfo(vmId, romInfo);
        }
        return romInfo;
    }
}
