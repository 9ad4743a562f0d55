/*
 * Public entry point of the SDK, exposed as a lazily created per-process singleton whose instance
 * methods mostly forward to EngineManager, PluginManager, VmDataCleaner and the backup manager.
 * The static initialize must run first in each process. It records process identity in
 * VMOSAppContext, sets up logging, and arranges a one-time GPU probe on the main process's first
 * activity. It then prepares and warms the engine on a background thread in the main process and
 * in any listed process. VM query and create wrappers turn failures into -1, null, false or an
 * empty list instead of throwing, and the device-path helpers act on files under a VM's root
 * directory.
 */
package com.galtator.sdk;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.os.SystemClock;

import com.galtator.core.utils.NativeUtil;
import com.galtator.env.VMOSEnvironment;
import com.galtator.logger.VMOSLogger;
import com.galtator.model.VMOSInfo;
import com.galtator.model.VMOSStateInfo;
import com.galtator.sdk.context.SDKSession;
import com.galtator.sdk.gradleplugin.PluginManager;
import com.galtator.sdk.interfaces.ForegroundServiceProxy;
import com.galtator.sdk.listeners.OnFilenameProgressListener;
import com.galtator.sdk.listeners.OnVMOSEngineSurfacePreparedListener;
import com.galtator.sdk.listeners.OnVMOSEventCallback;
import com.galtator.sdk.listeners.OnVMOSProgressListener;
import com.galtator.sdk.listeners.SimpleActivityLifecycleCallbacks;
import com.galtator.utils.FileUtils;
import com.galtator.utils.ProcessUtils;
import com.galtator.utils.SevenZUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;

/**
 * VMOS管理类
 *
 */
public final class VMOS {
    /**
     * VMOS is a singleton, so there is one BranoNix per process. All backup, restore and cancel
     * calls go through it.
     */
    private final BranoNix backupManager = new BranoNix();


    /**
     * Private so that the only instance is the one built by SingletonHolder.
     */
    private VMOS() {
    }

    /**
     * The holder class is loaded on the first call, so the instance is built lazily and the JVM
     * makes that construction thread-safe.
     */
    public static VMOS get() {
        return SingletonHolder.INSTANCE;
    }

    /**
     * Initialize VMOS SDK.
     * Should be initialized in the Application onCreate.
     *
     * @param application
     * @param debuggable  是否是debug模式，这将会在日志将会输出更详细的内容。
     */
    public static void initialize(Application application, boolean debuggable) {
        // Passes null for the process list, so among this app's processes only the main one
        // prepares the engine.
        initialize(
                application,
                new VMOSLogger.Config(debuggable),
                null
        );
    }

    /**
     * Initialize VMOS SDK.
     * Should be initialized in the Application onCreate.
     *
     * @param application
     * @param loggerConfig
     * @param initializedSerProcessesName 需要初始化的服务器进程名
     */
    public static void initialize(Application application, VMOSLogger.Config loggerConfig, List<String> initializedSerProcessesName) {
        try {
            long begin = SystemClock.uptimeMillis();
            // Must come before the rest: isMainProcess, the logger setup and initializeEngine all
            // depend on the process type and short name that setup stores.
            VMOSAppContext.setup(application); // 取进程名需要使用
            boolean isMainProcess = VMOSAppContext.isMainProcess();
            configureLogging(application, isMainProcess, loggerConfig);
            // 装载引擎
            initializeEngine(application, isMainProcess, initializedSerProcessesName);
            VMOSLogger.d("VMOS initialize %s cost %dms", VMOSAppContext.getProcessName(), SystemClock.uptimeMillis() - begin);
        } catch (Exception ex) {
            // Any failure is printed and swallowed, so a failed initialize can leave the SDK
            // partly set up without telling the caller.
            ex.printStackTrace();
        }
    }

    /**
     * Besides setting up the logger, this arranges the GPU probe, and only in the main process;
     * other processes only set up the logger.
     */
    private static void configureLogging(Application application, boolean isMainProcess, VMOSLogger.Config loggerConfig) {
        if (isMainProcess) {
            // 监听activity启动，嗅探GPU参数之后就取消监听
            application.registerActivityLifecycleCallbacks(new SimpleActivityLifecycleCallbacks() {
                // Together with the unregister below, this flag makes the probe run for the first
                // created activity only.
                private boolean gpuProbed = false;

                @Override
                public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                    if (!gpuProbed) {
                        gpuProbed = true;
                        GpuArg.probeGpuArgs(activity);
                        // Removing the callback from inside itself means later activities in the
                        // main process trigger no further work here.
                        application.unregisterActivityLifecycleCallbacks(this);
                    }
                }
            });
        }
        VMOSLogger.setup(loggerConfig);
    }

    private static void initializeEngine(Application application, boolean isMainProcess, List<String> initializedSerProcessesName) {
        // Creates a new single-thread executor for this one task and names its thread for logs.
        Executors.newSingleThreadExecutor().execute(() -> {
            Thread.currentThread().setName("vmos-initialize-thread");
            // Names are matched against the short process name. For example, a list holding
            // ":server" makes the process pkg:server prepare the engine; the main process's short
            // name is "main" and is covered by isMainProcess anyway.
            boolean isPreInitProcess = initializedSerProcessesName != null
                    && initializedSerProcessesName.contains(VMOSAppContext.getProcessShortName());
            if (isMainProcess || isPreInitProcess) {
                // prepare always runs before warmUp, both on this background thread.
                EngineManager.getInstance().prepare();
                EngineManager.getInstance().warmUp();
            }
        });
    }


    /**
     * 指定自定义的7z文件
     */
    public static void setCustom7zFile(File custom7zFile) {
        // Stores the file in a static field of SevenZUtils, shared by the whole process; null is
        // stored as given.
        SevenZUtils.custom7zFile = custom7zFile;
    }


    /**
     * 获取SDK渠道标识符
     *
     * @return 返回标识符字符串
     */
    public String getSDKIdentifier() {
        return SDKSession.getIdentifier();
    }

    /**
     * 注册虚拟机事件回调
     *
     * @param callback 虚拟机回调
     */
    public void registerEventCallback(final OnVMOSEventCallback callback) {
        EngineManager.getInstance().registerCallback(callback);
    }

    /**
     * 注销callback
     *
     * @param callback
     */
    public void unregisterEventCallback(OnVMOSEventCallback callback) {
        EngineManager.getInstance().unregisterCallback(callback);
    }

    /**
     * 注销callback集合
     */
    public void unregisterAllEventCallback() {
        EngineManager.getInstance().unregisterAllCallbacks();
    }

    /**
     * 已经抛弃的方法，已经改成{@linkplain VMOS#unregisterAllEventCallback}
     *
     */
    @Deprecated
    public void clearEventCallback() {
        unregisterAllEventCallback();
    }

    /**
     * 创建虚拟机
     *
     * @return 返回虚拟机ID
     */
    public int createVMOS() {
        // Returns -1 when the VM cannot be created. A NullPointerException is dropped without
        // logging, while other exceptions are printed.
        try {
            return EngineManager.getInstance().getVmManager().createVm();
        } catch(NullPointerException ex) {
            // ignored
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return -1;
    }

    /**
     * 查询指定虚拟机
     *
     * @param vmId 虚拟机id
     * @return 返回指定的虚拟机
     * @deprecated 已经改成{@linkplain VMOS#findVMOS(int, String[])}
     */
    @Deprecated
    public VMOSInfo findVMOS(int vmId) {
        // Null columns are passed through unchanged to the VM manager.
        return findVMOS(
                vmId,
                null
        );
    }

    /**
     * 查询指定虚拟机
     *
     * @param vmId    虚拟机id
     * @param columns 要不要查询虚拟机参数
     * @return 返回指定的虚拟机
     */
    public VMOSInfo findVMOS(int vmId, String[] columns) {
        try {
            return EngineManager.getInstance().getVmManager().findVm(vmId, columns);
        } catch(NullPointerException ex) {
            // ignored
        } catch (Exception ex) {
            VMOSLogger.e(ex);
        }
        return null;
    }

    /**
     * 查询所有虚拟机
     *
     * @return 返回虚拟机列表
     * @deprecated 以抛弃
     */
    @Deprecated
    public List<VMOSInfo> listVMOS() {
        // -1 is the limit that every all-VMs overload passes down.
        return listVMOS(-1);
    }

    /**
     * @param limit 查询条数
     * @return 返回虚拟机列表
     * @deprecated 以抛弃
     */
    @Deprecated
    public List<VMOSInfo> listVMOS(int limit) {
        return listVMOS(
                limit,
                null
        );
    }

    /**
     * 获取第一台虚拟机
     *
     * @return 第一台虚拟机
     * @deprecated 已经改成{@linkplain VMOS#firstVMOS(String[])}
     */
    @Deprecated
    public VMOSInfo firstVMOS() {
        // Asks for at most one VM and returns null when the list is null or empty.
        List<VMOSInfo> infoList = listVMOS(1);
        if (infoList != null && !infoList.isEmpty()) {
            return infoList.get(0);
        }
        return null;
    }

    /**
     * 查询所有虚拟机
     *
     * @param columns 要不要查询虚拟机参数
     * @return 返回虚拟机列表
     */
    public List<VMOSInfo> listVMOS(String[] columns) {
        return listVMOS(
                -1,
                columns
        );
    }

    /**
     * @param limit   查询条数
     * @param columns 要不要查询虚拟机参数
     * @return 返回虚拟机列表
     */
    public List<VMOSInfo> listVMOS(int limit, String[] columns) {
        try {
            // On any failure a new empty list is returned, never null, so callers can iterate
            // without a null check.
            return EngineManager.getInstance().getVmManager().listVms(limit, columns);
        } catch(NullPointerException ex) {
            // ignored
        } catch (Exception ex) {
            VMOSLogger.e(ex);
        }
        return new ArrayList<>();
    }

    /**
     * 获取第一台虚拟机
     *
     * @param columns 要不要查询虚拟机参数
     * @return 第一台虚拟机
     */
    public VMOSInfo firstVMOS(String[] columns) {
        List<VMOSInfo> list = listVMOS(
                1,
                columns
        );
        if (list != null && !list.isEmpty()) {
            return list.get(0);
        }
        return null;
    }

    /**
     * 查询或创建指定虚拟机
     *
     * @param vmId 虚拟机Id
     * @return 虚拟机
     */
    public VMOSInfo findOrCreateVMOS(int vmId) {
        try {
            // Unlike the lookups above, every exception, NullPointerException included, is
            // printed. Null is returned on failure or when the VM manager itself returns null.
            return EngineManager.getInstance().getVmManager().findOrCreateVm(vmId);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return null;
    }

    public int findOrCreateVMOSForId(int vmId) {
        try {
            // Returns the id the VM manager settles on, or -1 after any exception.
            return EngineManager.getInstance().getVmManager().findOrCreateVmId(vmId);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return -1;
    }

    /**
     * 删除指定的虚拟机
     *
     * @param vmId 虚拟机id
     */
    public boolean deleteVMOS(int vmId) {
        try {
            // A running engine client is shut down before its VM is deleted; the lookup skips the
            // vmio check, so any known client is shut down.
            VMOSEngineClient client = findEngineClient(vmId);
            if (client != null) {
                client.shutdown();
            }
            // Returns the VM manager's result, or false after any exception.
            return EngineManager.getInstance().getVmManager().deleteVm(vmId);
        } catch(NullPointerException ex) {
            // ignored
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return false;
    }


    /**
     * 获取虚拟机占用APP设备的存储空间
     *
     * @param vmId 虚拟机id
     * @return 空间大小
     */
    public long getUseDeviceStorageSize(int vmId) {
        // The result is 0 when the VM root directory does not exist and -1 when measuring throws;
        // otherwise it is FileUtils.sizeOf of the whole directory tree.
        long size = 0;
        try {
            File root = VMOSEnvironment.getVmRootDir(vmId);
            if (root.exists()) {
                size = FileUtils.sizeOf(root);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            size = -1;
        }
        return size;
    }

    /**
     * 设置前台服务代理类
     *
     * @param foregroundServiceProxyCls 前台服务代理, 可扩展
     */
    public void setForegroundServiceProxyClass(Class<? extends ForegroundServiceProxy> foregroundServiceProxyCls) {
        EngineManager.getInstance().setForegroundServiceProxyClass(foregroundServiceProxyCls);
    }

    /**
     * 查询或创建引擎客户端
     *
     * @param vmId 虚拟机ID
     * @return 引擎客户端实例
     */
    public VMOSEngineClient findOrCreateEngineClient(int vmId) {
        // The id returned by find-or-create replaces the requested one. Any result of 0 or below,
        // e.g. -1 after an exception, gives null instead of a connection attempt.
        vmId = findOrCreateVMOSForId(vmId);
        return vmId > 0 ? findOrConnectEngineClient(vmId) : null;
    }

    /**
     * 获取或连接引擎客户端
     *
     * @param vmId 虚拟机ID
     * @return 客户端
     * @deprecated
     */
    @Deprecated
    public VMOSEngineClient findOrConnectEngineClient(int vmId) {
        return EngineManager.getInstance().getOrConnectEngineClient(vmId);
    }

    /**
     * 获取或连接引擎客户端
     *
     * @param vmId 虚拟机ID
     * @return 客户端
     */
    public VMOSEngineClient findOrConnectEngineClientOnCheck(int vmId) {
        return EngineManager.getInstance().getOrConnectEngineClientOnCheck(vmId);
    }

    /**
     * 查询引擎客户端
     *
     * @return 引擎客户端
     */
    public VMOSEngineClient findEngineClient(int vmId) {
        return findEngineClient(vmId, false);
    }

    /**
     * 查询引擎客户端
     *
     * @param checkVmioLoaded 客户端引擎是否已加载
     * @return 客户端
     */
    public VMOSEngineClient findEngineClient(int vmId, boolean checkVmioLoaded) {
        // checkVmioLoaded is passed through unchanged; the one-argument overload uses false.
        return EngineManager.getInstance().findEngineClient(vmId, checkVmioLoaded);
    }

    /**
     * 设置surface已准备好的监听器
     *
     * @param vmId                              虚拟机ID
     * @param windowIndex                       窗口索引
     * @param onVMOSEngineSurfacePreparedListener 监听器
     */
    public void setSurfacePreparedListener(int vmId, int windowIndex, OnVMOSEngineSurfacePreparedListener onVMOSEngineSurfacePreparedListener) {
        EngineManager.getInstance().setSurfacePreparedListener(vmId, windowIndex, onVMOSEngineSurfacePreparedListener);
    }

    /**
     * 关闭虚拟机实例
     *
     * @param vmId 虚拟机ID
     */
    void closeVm(int vmId) {
        // Package-private, so only SDK classes in this package can close a VM through the facade.
        EngineManager.getInstance().closeVm(vmId);
    }

    /**
     * 获取引擎的运行状态
     *
     * @param vmId 虚拟机ID
     * @return 指定虚拟机的状态信息
     */
    public VMOSStateInfo getStateInfo(int vmId) {
        return EngineManager.getInstance().getStateInfo(vmId);
    }


    public int getVmStatus(int vmId) {
        return EngineManager.getInstance().getVmStatus(vmId);
    }


    /**
     * 安装插件
     *
     * @param vmId               虚拟机Id
     * @param type               插件类型
     * @param fileOrDir          插件文件或目录
     * @param onVMOSProgressListener 安装进度监听器
     * @return true:安装成功
     */
    public boolean installPlugin(int vmId, PluginType type, File fileOrDir, OnVMOSProgressListener onVMOSProgressListener) {
        return PluginManager.getInstance().installPlugin(vmId, type, fileOrDir, onVMOSProgressListener);
    }

    /**
     * 查询插件是否已安装
     *
     * @param vmId 虚拟机Id
     * @param type 插件类型
     * @return true:已安装
     */
    public boolean isPluginInstalled(int vmId, PluginType type) {
        return PluginManager.getInstance().isPluginInstalled(vmId, type);
    }

    public boolean uninstallPlugin(int vmId, PluginType type) {
        // Passes a null plugins directory, leaving PluginManager to choose the directory.
        return uninstallPlugin(
                vmId,
                type,
                null
        );
    }

    public boolean uninstallPlugin(int vmId, PluginType type, File pluginsDir) {
        return PluginManager.getInstance().uninstallPlugin(vmId, type, pluginsDir);
    }

    public boolean isLinkDevicePath(int vmId, String relativePath) {
        // relativePath is resolved against the VM root. The result is true only when that path
        // exists and is a symbolic link, not a regular file or directory.
        File root = VMOSEnvironment.getVmRootDir(vmId);
        File file = new File(root, relativePath);
        return file.exists() && FileUtils.isSymlink(file);
    }

    public void linkDevicePath(int vmId, String existPath, String relativePath) {
        try {
            File root = VMOSEnvironment.getVmRootDir(vmId);
            File link = new File(root, relativePath);
            // Creates a symbolic link at root/relativePath pointing at existPath; failures are
            // printed and not reported to the caller.
            NativeUtil.symlink(existPath, link.getAbsolutePath());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void unlinkDevicePath(int vmId, String relativePath) {
        try {
            File root = VMOSEnvironment.getVmRootDir(vmId);
            File link = new File(root, relativePath);
            // Only symbolic links are removed, so a real file or directory at the same path is
            // left in place.
            if (link.exists() && FileUtils.isSymlink(link)) {
                link.delete();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 删除指定虚拟机的应用数据
     *
     * @param vmId        虚拟机Id
     * @param packageName 包名
     */
    public void deletePackageInVm(int vmId, String packageName) {
        VmDataCleaner.cleanPackage(vmId, packageName);
    }

    /**
     * 杀死残留的子进程，直到没有子进程为止
     */
    public void clearResidualProcess() {
        try {
            List<Integer> ids;
            do {
                // Queries this app's child processes again after each round of kills and stops
                // only when a query returns none; there is no limit on the number of rounds.
                ids = ProcessUtils.getAllChildPidByParent(VMOSAppContext.getContext(), 1);
                if (!ids.isEmpty()) {
                    for (Integer id : ids) {
                        android.os.Process.killProcess(id);
                    }
                }
            } while (!ids.isEmpty());
        } catch (Exception ignored) {
            ignored.printStackTrace();
        }
    }

    /**
     * 备份虚拟机文件到指定路径
     *
     * @param vmId                                虚拟机id
     * @param dir                                 要备份到的目录
     * @param onFilenameProgressListener 信息回调
     * @return true:成功 false:失败
     */
    public boolean backupVm(int vmId, File dir, OnFilenameProgressListener onFilenameProgressListener) {
        // All backup, restore and cancel calls share the one backupManager of this singleton.
        return backupManager.backup(vmId, dir, onFilenameProgressListener);
    }

    /**
     * 从指定路径中恢复虚拟机文件
     *
     * @param vmId                                虚拟机id
     * @param dir                                 要恢复的目录
     * @param onFilenameProgressListener 信息回调
     * @return true:成功 false:失败
     */
    public boolean restoreVm(int vmId, File dir, OnFilenameProgressListener onFilenameProgressListener) {
        // Same as the four-argument overload with force set to false.
        return backupManager.restore(vmId, dir, false, onFilenameProgressListener);
    }

    /**
     * 从指定路径中恢复虚拟机文件
     *
     * @param vmId                                虚拟机id
     * @param dir                                 要恢复的目录
     * @param force                               是否强制覆盖
     * @param onFilenameProgressListener 信息回调
     * @return true:成功 false:失败
     */
    public boolean restoreVm(int vmId, File dir, boolean force, OnFilenameProgressListener onFilenameProgressListener) {
        return backupManager.restore(vmId, dir, force, onFilenameProgressListener);
    }

    public void restoreBranoNixInfo(int vmId, String prop) throws Exception {
        // Exceptions from applying the info reach the caller, unlike most methods of this class,
        // which swallow them.
        backupManager.applyBackupInfo(vmId, prop);
    }

    /**
     * 取消备份
     *
     * @param vmId 虚拟机id
     */
    public void cancelBackingUpVm(int vmId) {
        backupManager.cancelBackup(vmId);
    }

    /**
     * 取消恢复
     *
     * @param vmId 虚拟机id
     */
    public void cancelRestoringVm(int vmId) {
        // Cancels by VM id, so it affects only the restore running for that VM.
        backupManager.cancelRestore(vmId);
    }

    /**
     * 中断还原虚拟机
     *
     * @param vmId 虚拟机id
     * @deprecated 已经改成{@linkplain VMOS#cancelRestoringVm(int)}
     */
    @Deprecated
    public void terminateRestoringVm(int vmId) {
        cancelRestoringVm(vmId);
    }

    /**
     * 返回当前SDK版本号
     *
     * @return 整数SDK版本
     */
    public int getSDKVersionCode() {
        // Literal version code; it and the name in getSDKVersionName are kept by hand and must
        // change together.
        return 22001;
    }

    /**
     * 返回当前SDK版本名
     *
     * @return 字符串版本名
     */
    public String getSDKVersionName() {
        return "2.2.1";
    }

    /**
     * Holder idiom: INSTANCE is created when this class is first used from get(), not when VMOS is
     * loaded.
     */
    private static class SingletonHolder {
        private static final VMOS INSTANCE = new VMOS();
    }
}
