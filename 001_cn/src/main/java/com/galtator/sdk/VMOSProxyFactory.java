/*
 * Base factory that a host subclasses to supply audio input, audio output and engine-starter
 * proxies for one VM. Each getter here returns null, and the VM id and external context given to
 * the constructor stay in protected fields for subclasses to read.
 */
package com.galtator.sdk;

import com.galtator.sdk.interfaces.AudioRecorderProxy;
import com.galtator.sdk.interfaces.AudioStreamProxy;
import com.galtator.sdk.interfaces.EngineStarterProxy;

/**
 * VMOS接口工厂，可以扩展该对象提供各类代理实例
 *
 */
public class VMOSProxyFactory {
    protected int vmId;
    protected VMOSExternalContext externalContext;

    public int getVmId() {
        return vmId;
    }

    public VMOSExternalContext getExternalContext() {
        return externalContext;
    }

    public VMOSProxyFactory(int vmId, VMOSExternalContext externalContext) {
        this.vmId = vmId;
        this.externalContext = externalContext;
    }

    /**
     * 返回音频输入设备实例
     *
     * @return 音频输入实体
     */
    public AudioRecorderProxy getAudioRecorderProxy() {
        return null;
    }

    /**
     * 返回音频输出设备实例
     *
     * @return 音频输出实体
     */
    public AudioStreamProxy getAudioStreamProxy() {
        return null;
    }

    /**
     * 返回引擎启动器服务代理实例
     */
    public EngineStarterProxy getEngineStarterProxy() {
        return null;
    }
}
