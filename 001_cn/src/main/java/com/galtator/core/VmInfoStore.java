package com.galtator.core;

import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.os.IBinder;

import com.textcodec.runtime.DecoderState;
import com.galtator.model.RomInfo;
import com.galtator.model.VMOSEnvInfo;
import com.galtator.model.VMOSPropertyInfo;
import com.galtator.sdk.VMOSAppContext;
import com.galtator.utils.GsonUtils;

/**
 * VMOS实例信息存储类，负责VMOS实例相关信息的持久化存储和查询
 * 包括虚拟机状态、ROM信息、环境信息、属性信息等的存储与读取操作
 */
class VmInfoStore {

    /** 内部字符串解码所用的字符表 */
    private static char[] charTable = {';', 'q'};

    /**
     * 查询虚拟机状态
     *
     * @param vmId 虚拟机ID
     * @return 虚拟机状态码
     */
    static int queryVmState(int vmId) {
        return com.galtator.provider.InstanceInfoReader.queryState(vmId);
    }

    /**
     * 读取ROM信息
     *
     * @param vmId 虚拟机ID
     * @return ROM信息对象
     */
    static RomInfo loadRomInfo(int vmId) {
        return com.galtator.provider.InstanceInfoReader.queryRomInfo(vmId);
    }

    /**
     * 保存ROM信息
     *
     * @param vmId    虚拟机ID
     * @param romInfo ROM信息对象
     * @return 保存是否成功
     */
    static boolean saveRomInfo(int vmId, RomInfo romInfo) {
        if (romInfo == null) {
            return false;
        }

        Context context = VMOSAppContext.getContext();
        Uri providerUri = com.galtator.provider.ProviderTables.getTableUri(context,
                decode("\0\u0001", new int[]{0, 2, 0, 2}, false).intern());

        ContentValues contentValues = new ContentValues();
        contentValues.put("rom_info", GsonUtils.toJson(romInfo));

        // 更新数据库
        int rowsAffected = context.getContentResolver().update(
                providerUri,
                contentValues,
                "vm_id = ?",
                new String[]{String.valueOf(vmId)}
        );

        return rowsAffected > 0;
    }

    /**
     * 保存环境信息
     *
     * @param vmId    虚拟机ID
     * @param envInfo 环境信息对象
     * @return 保存是否成功
     */
    static boolean saveEnvInfo(int vmId, VMOSEnvInfo envInfo) {
        if (envInfo == null) {
            return false;
        }

        Context context = VMOSAppContext.getContext();
        Uri providerUri = com.galtator.provider.ProviderTables.getTableUri(context,
                decode("\0\u0001", new int[]{0, 2, 0, 2}, false).intern());

        ContentValues contentValues = new ContentValues();

        String envInfoJson = GsonUtils.toJson(envInfo);

        contentValues.put("default_env_info", envInfoJson);
        contentValues.put("env_info", envInfoJson);

        // 更新数据库
        int rowsAffected = context.getContentResolver().update(
                providerUri,
                contentValues,
                "vm_id = ?",
                new String[]{String.valueOf(vmId)}
        );

        return rowsAffected > 0;
    }

    /**
     * 保存环境和属性信息
     *
     * @param vmId         虚拟机ID
     * @param envInfo      环境信息对象
     * @param propertyInfo 属性信息对象
     * @return 保存是否成功
     */
    static boolean saveEnvAndProperty(int vmId, VMOSEnvInfo envInfo, VMOSPropertyInfo propertyInfo) {
        if (envInfo == null && propertyInfo ==null) {
            return false;
        }

        Context context = VMOSAppContext.getContext();
        Uri providerUri = com.galtator.provider.ProviderTables.getTableUri(context,
                decode("\0\u0001", new int[]{0, 2, 0, 2}, false).intern());

        ContentValues contentValues = new ContentValues();

        if (envInfo!=null) {
            String envInfoJson = GsonUtils.toJson(envInfo);
            contentValues.put("env_info", envInfoJson);
        }

        if (propertyInfo!=null){
            String propertyInfoStr = GsonUtils.toJson(propertyInfo);
            contentValues.put("property_info", propertyInfoStr);

        }

        // 更新数据库
        int rowsAffected = context.getContentResolver().update(
                providerUri,
                contentValues,
                "vm_id = ?",
                new String[]{String.valueOf(vmId)}
        );

        return rowsAffected > 0;
    }

    /**
     * 读取默认环境信息
     *
     * @param vmId 虚拟机ID
     */
    static VMOSEnvInfo loadDefaultEnvInfo(int vmId) {
        return com.galtator.provider.InstanceInfoReader.queryColumn(vmId, "default_env_info", VMOSEnvInfo.class);
    }

    /**
     * 获取引擎回调Binder接口
     *
     * @param vmId 虚拟机ID
     * @return 引擎回调Binder对象
     */
    static IBinder getEngineBinder(Context context, int vmId) {
        Bundle bundle = new Bundle();
        bundle.putInt("vm_id", vmId);
        Uri providerUri = com.galtator.provider.ProviderTables.getProviderUri(VMOSAppContext.getContext());
        Bundle result = context.getContentResolver().call(providerUri, "getEngineCallback", null, bundle);
        return result.getBinder("engine_callback_binder");
    }

    /**
     * 解码内部字符串
     *
     * @param encoded 编码后的字符串
     * @param params  偏移、长度、位移、旋转参数
     * @param reverse 是否反转字符顺序
     * @return 解码结果
     */
    private static String decode(String encoded, int[] params, boolean reverse) {
        try {
            byte[] bits = encoded != null ? encoded.getBytes("ISO-8859-1") : null;
            String result;
            synchronized (DecoderState.lock) {
                int offset = params[0];
                int length = params[1];
                int shift = params[2];
                int rotation = params[3];
                char[] chars = new char[length];
                System.arraycopy(charTable, offset, chars, 0, length);
                if (bits != null) {
                    char[] decoded = new char[length];
                    DecoderState.index = 0;
                    char previous = '\0';
                    while (DecoderState.index < length) {
                        if (bits[DecoderState.index] == 1) {
                            decoded[DecoderState.index] = (char) ((chars[DecoderState.index] << 1) + 1 - previous);
                        } else {
                            decoded[DecoderState.index] = (char) ((chars[DecoderState.index] << 1) - previous);
                        }
                        previous = decoded[DecoderState.index];
                        DecoderState.index++;
                    }
                    chars = decoded;
                }
                if (rotation > 0) {
                    char[] copy = new char[length];
                    System.arraycopy(chars, 0, copy, 0, length);
                    int rest = length - rotation;
                    System.arraycopy(copy, 0, chars, rest, rotation);
                    System.arraycopy(copy, rotation, chars, 0, rest);
                }
                if (reverse) {
                    char[] reversed = new char[length];
                    DecoderState.index = 0;
                    while (DecoderState.index < length) {
                        reversed[DecoderState.index] = chars[length - DecoderState.index - 1];
                        DecoderState.index++;
                    }
                    chars = reversed;
                }
                if (shift > 0) {
                    DecoderState.index = 0;
                    while (DecoderState.index < length) {
                        chars[DecoderState.index] = (char) (chars[DecoderState.index] - params[2]);
                        DecoderState.index++;
                    }
                }
                result = new String(chars);
            }
            return result;
        } catch (Throwable t) {
            throw sneakyThrow(t);
        }
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

}
