/*
 * Tracks the engines of virtual machines by vmId and fans their events out to registered
 * listeners, while keeping the database and leftover processes in step with each machine's
 * lifecycle. Engines arrive through connectEngine. getEngineCallback gives each vmId one cached
 * bridge, and its events go through dispatchEvent. dispatchEvent first lets handleInternalEvent
 * act on target 2002: it records statuses and pids, notes creation and kills processes. Only code
 * 1005 on that target is kept from listeners. disconnectEngine drops the per-vm state and,
 * depending on the stored status, sends synthetic events down the same path.
 */
package com.galtator.server;

import android.content.ContentValues;
import android.os.Bundle;
import android.os.RemoteException;
import android.util.SparseArray;

import com.galtator.core.BootTimer;
import com.galtator.core.EngineEventBridge;
import com.galtator.core.VmosEngine;
import com.galtator.core.utils.NativeUtil;
import com.galtator.env.VMOSEnvironment;
import com.galtator.logger.VMOSLogger;
import com.galtator.model.VMOSInfo;
import com.galtator.model.VMOSStateInfo;
import com.galtator.utils.FileUtils;
import com.galtator.utils.ParcelableUtils;
import com.galtator.utils.ProcessUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

class VMOSEngineManager {
    // 使用稀疏数组
    private final SparseArray<VmosEngine> engines = new SparseArray<>();
    // vm进程ID
    private final SparseArray<Integer> vmPids = new SparseArray<>();
    // 各端回调
    private final Map<String, IVMOSEventCallback> listeners = new LinkedHashMap<>();

    /**
     * One bridge per vmId, reused by getEngineCallback. disconnectEngine removes it, so a
     * reconnect creates a new one.
     */
    private final SparseArray<EngineEventBridge.Callback> engineCallbacks = new SparseArray<>();

    /**
     * 连接虚拟机引擎
     */
    public void connectEngine(int vmId, VmosEngine engine) {
        VMOSLogger.d("connectVMOSEngine %d -> %s", vmId, engine);
        engines.put(vmId, engine);
    }

    /**
     * An engine counts as alive only when isRunning returns true. If that call throws, the engine
     * is treated as not alive and null is returned.
     */
    public VmosEngine getAliveEngine(int vmId) {
        VmosEngine vmosEngine = engines.get(vmId);
        if (vmosEngine != null) {
            try {
                if (vmosEngine.isRunning()) {
                    return vmosEngine;
                }
            } catch (Exception ignored) {
            }
        }
        return null;
    }

    public EngineEventBridge.Callback getEngineCallback(int vmId) {
        EngineEventBridge.Callback bridge = engineCallbacks.get(vmId);
        if (bridge == null) {
            // The bridge captures vmId, so every event it receives is tagged with this machine.
            // isAlive always reports true.
            bridge = new EngineEventBridge.Callback() {
                @Override
                public void onEvent(int code, int target, Bundle bundle) throws RemoteException {
                    dispatchEvent(vmId, code, target, bundle);
                }

                @Override
                public boolean isAlive() throws RemoteException {
                    return true;
                }
            };
            engineCallbacks.put(vmId, bridge);
        }
        return bridge;
    }

    /**
     * 断开虚拟机引擎
     */
    public void disconnectEngine(int vmId) {
        VMOSLogger.d("disconnectVMOSEngine " + vmId);
        // The pid is read before the maps are cleared so that it can go into the 1003 event below.
        Integer pid = vmPids.get(vmId);
        engines.remove(vmId);
        vmPids.remove(vmId);
        engineCallbacks.remove(vmId);
        // 如果是运行状态的，需要通知进行清理
        Integer status = DatabaseManager.getInstance().queryStatus(vmId);
        if (status != null) {
            if (2 == status) {
                Bundle bundle = new Bundle();
                bundle.putInt("status", 1);
                dispatchEvent(vmId, 1100, 2002, bundle);
            } else if (3 == status || 4 == status || 5 == status) {
                Bundle bundle = new Bundle();
                bundle.putInt("status", 8);
                dispatchEvent(vmId, 1100, 2002, bundle);

                Bundle extras = new Bundle();
                if (pid != null) {
                    extras.putInt("vm_pid", pid);
                }
                dispatchEvent(vmId, 1003, 2002, extras);
            }
        }
    }

    /**
     * 注册引擎监听器
     */
    public void registerListener(String name, IVMOSEventCallback listener) {
        // Registering a name that already exists replaces the earlier listener. LinkedHashMap
        // keeps the registration order for dispatch.
        this.listeners.put(name, listener);
    }

    /**
     * 分发事件
     */
    private void dispatchEvent(int vmId, int code, int target, Bundle extras) {
        // 进程刷新数据库事件
        if (handleInternalEvent(vmId, code, target, extras)) {
            // 不需要分发内部生命周期相关事件
            return;
        }

        for (Map.Entry<String, IVMOSEventCallback> entry : listeners.entrySet()) {
            // A RemoteException from one listener is printed and the loop continues with the rest.
            // Other exceptions propagate.
            try {
                // 分发到各组件中
                IVMOSEventCallback callback = entry.getValue();
                callback.onEvent(vmId, code, target, extras);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * 处理与生命周期有关的事件
     */
    private boolean handleInternalEvent(int vmId, int code, int target, Bundle extras) {
        // 内部事件
        if (2002 == target) {
            // Only this branch returns true. Every other internal event also reaches the
            // listeners.
            if (1005 == code) {
                // 引擎主动关闭
                DatabaseManager.getInstance().onEngineDisconnected(vmId);
                return true;
            } else if (1100 == code) {
                // A missing status reads as 0 and, like any non-positive value, is not written.
                int status = extras.getInt("status");
                if (status > 0) {
                    // 更新数据库
                    DatabaseManager.getInstance().updateStatus(vmId, status);
                }
            } else if (1001 == code) {
                // 创建虚拟机
                DatabaseManager.getInstance().onVmCreated(vmId);
            } else if (1002 == code) {
                // 停止应用检查和清理孤儿进程
                killLeftoverProcesses();
            } else if (1003 == code) {
                killVmProcesses(extras);
            } else if (1007 == code) {
                // 初始化进程启动记录
                if (extras.containsKey("vm_pid")) {
                    // The pid recorded here is the one disconnectEngine later sends with code
                    // 1003.
                    vmPids.put(vmId, extras.getInt("vm_pid"));
                }
            }
        }
        return false;
    }

    /**
     * 杀具体进程
     */
    private void killVmProcesses(Bundle extras) {
        // 启动时记录的 pid 这里杀掉，及其所有的子进程
        if (extras.containsKey("vm_pid")) {
            int pid = extras.getInt("vm_pid");
            // A pid of 0 or less skips the tree kill, but the init-children sweep below still
            // runs.
            if (pid > 0) {
                // Children are collected before the parent is killed. Once the parent dies they
                // are reparented and would no longer be listed under pid.
                List<ProcessUtils.ProcessStatus> all = ProcessUtils.getChildProcessesByPid(pid);

                List<Integer> pids = new ArrayList<>();

                // 应该先杀死父进程再杀children进程
                NativeUtil.killPid(pid);
                pids.add(pid);

                // 找到 pid 之下的子进程杀一遍
                for (int i = 0; i < all.size(); i++) {
                    ProcessUtils.ProcessStatus status = all.get(i);
                    NativeUtil.killPid(status.pid);
                    pids.add(status.pid);
                }

                VMOSLogger.d("清理异常关机进程 " + pids);

                // 休眠一会儿
                try {
                    Thread.sleep(100L);
                } catch (Exception ignore) {
                }
            }
        }

        // init创建的进程一并清理
        killLeftoverProcesses();
    }

    /**
     * 清理异常残留的进程 (init创建的进程泄露没人清了)
     */
    private void killLeftoverProcesses() {
        // allShutdown is true when there are no engines or when each engine's getCount passes
        // VMOSStateInfo.isShutdown. An engine whose call throws is skipped, which counts as shut
        // down. Only then is every child of pid 1 killed.
        try {
            // 先查询是否当前没有vm在启动中
            boolean allShutdown;
            if (this.engines.size() > 0) {
                allShutdown = true;
                for (int i = 0; i < engines.size(); i++) {
                    try {
                        VmosEngine vmos = this.engines.valueAt(i);
                        int state = vmos.getCount();
                        if (!VMOSStateInfo.isShutdown(state)) {
                            allShutdown = false;
                            break;
                        }
                    } catch (Exception ignored) {
                    }
                }
            } else {
                allShutdown = true;
            }


            if (allShutdown) {
                List<Integer> pids = new ArrayList<>();

                // init 进程的子进程
                List<ProcessUtils.ProcessStatus> initChildrenPid = ProcessUtils.getChildProcessesByPid(1);
                for (int i = 0; i < initChildrenPid.size(); i++) {
                    ProcessUtils.ProcessStatus status = initChildrenPid.get(i);
                    NativeUtil.killPid(status.pid);
                    pids.add(status.pid);
                }

                if (!pids.isEmpty()) {
                    VMOSLogger.d("清理残留进程 " + pids);
                }
            }
        } catch (Exception e) {
            VMOSLogger.w(e);
        }

    }

    /**
     * 查询默认虚拟机ID
     */
    public int findVmId() {
        // A null selection is passed to queryId, and a missing result becomes -1.
        Integer vmosId = DatabaseManager.getInstance().queryId(null);
        return vmosId == null ? -1 : vmosId;
    }

    /**
     * 根据VMID查询内部VM_ID
     */
    private int findInternalId(int vmId) {
        ContentValues selectArgs = new ContentValues();
        selectArgs.put("vm_id", vmId);
        Integer id = DatabaseManager.getInstance().queryId(selectArgs);
        return id == null ? -1 : id;
    }

    /**
     * 查询虚拟机详情
     */
    public VMOSInfo queryVmInfo(int vmId, String[] projections) {
        return DatabaseManager.getInstance().queryInfo(vmId, projections);
    }

    /**
     * 查询虚拟机实体信息
     */
    public VMOSInfo getVmInfo(int vmId) {
        // vmId is first tried as the record key. On a miss, the id of the row whose vm_id column
        // equals vmId is looked up and queried instead.
        VMOSInfo match = DatabaseManager.getInstance().queryInfo(vmId, null);
        if (match == null) {
            // 根据 vmid 先查一下 id
            int queryId = findInternalId(vmId);
            if (queryId >= 0) {
                // 再调用一次查询
                match = DatabaseManager.getInstance().queryInfo(queryId, null);
            }
        }

        return match;
    }

    /**
     * 获取虚拟机ID
     */
    public int getVmId(int vmId) {
        VMOSInfo vmosInfo = getVmInfo(vmId);
        if (vmosInfo != null) {
            // The record is marshalled only to log its byte size while logging is enabled. The
            // result is the record's vmId, or -1.
            if (VMOSLogger.isEnabled()) {
                byte[] marshall = ParcelableUtils.marshall(vmosInfo);
                VMOSLogger.d("VMOSInfo.length: " + marshall.length);
            }
        }
        return vmosInfo == null ? -1 : vmosInfo.getVmId();
    }

    /**
     * 查询虚拟机列表
     */
    public List<VMOSInfo> listVmInfos(int count, String[] projections) {
        // A count of 0 or less is passed as null instead of a number.
        return DatabaseManager.getInstance().queryInfos(count > 0 ? Integer.valueOf(count) : null, projections);
    }

    /**
     * 删除虚拟机
     */
    public boolean deleteVm(int vmId) {
        // 清理 BootTimer 记录
        try {
            // A BootTimer failure is logged and deletion continues.
            BootTimer.remove(vmId);
        } catch (Exception e) {
            VMOSLogger.e(e);
        }

        boolean result = false;
        try {
            boolean deleted = DatabaseManager.getInstance().removeVmRecord(vmId);
            result = deleted;
            // If the record was not removed, no files are touched and false is returned.
            if (deleted) {
                // 清理文件
                File[] files = new File[]{
                        // 虚拟机目录
                        VMOSEnvironment.getVmRootDir(vmId),
                        // 配置文件
                        VMOSEnvironment.getConfigFile(vmId),
                        // 设置文件
                        VMOSEnvironment.getSettingsFile(vmId),
                        // 环境信息
                        VMOSEnvironment.getEnvInfoFile(vmId),
                        // 阶段信息
                        VMOSEnvironment.getStageFile(vmId),
                        // socket目录
                        VMOSEnvironment.getVmSocketDir(vmId),
                        // romInfo
                        VMOSEnvironment.getRomInfoFile(vmId)
                };
                // Once the record is gone, the result turns false only when a path still exists after deletion. Exceptions
                // are logged without changing it.
                for (File file : files) {
                    FileUtils.deleteQuietly(file);
                    if (file.exists()) {
                        result = false;
                    }
                }
            }
        } catch (Exception e) {
            VMOSLogger.e(e);
        }
        return result;
    }
}
