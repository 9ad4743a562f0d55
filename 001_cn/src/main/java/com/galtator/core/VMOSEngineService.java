/*
 * Android service that hands out the engine binder for one VM. onBind registers the VM id and
 * wraps a VmController in an EngineBinder, then returns that binder to the client. It also
 * registers a receiver that, when the provider reports it was created, passes the same binder to
 * the provider through its connectEngine call. Bind, unbind, rebind, start and destroy are
 * forwarded to an optional ForegroundServiceProxy whose class is named in the intent.
 */
package com.galtator.core;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.IBinder;
import android.text.TextUtils;

import com.galtator.logger.VMOSLogger;
import com.galtator.sdk.VMOSAppContext;
import com.galtator.sdk.interfaces.ForegroundServiceProxy;
import com.galtator.utils.HideApiUtils;

/**
 * VMOS引擎服务
 * 绑定时创建引擎Binder并在Provider就绪后将其注册到Provider，同时转发生命周期给前台服务代理
 */
class VMOSEngineService extends Service {

    /** Provider创建广播接收器 */
    private VMOSProviderCreatedReceiver providerReceiver;
    /**
     * Created at most once per service instance, from the first intent that names a proxy class;
     * later intents reuse it even if they name another class.
     */
    private ForegroundServiceProxy foregroundProxy;

    private ForegroundServiceProxy resolveForegroundProxy(Intent intent) {
        try {
            if (foregroundProxy == null && intent != null) {
                String proxyClassName = intent.getStringExtra("foreground_service_proxy_class");
                if (!TextUtils.isEmpty(proxyClassName)) {
                    // The class needs an accessible no-arg constructor and must implement
                    // ForegroundServiceProxy. Loading or cast failures are logged and leave the
                    // field null, so a later intent can try again.
                    foregroundProxy = (ForegroundServiceProxy) Class.forName(proxyClassName).newInstance();
                }
            }
        } catch (Exception e) {
            VMOSLogger.w(e);
        }
        return foregroundProxy;
    }

    // ==================== Service生命周期回调 ====================

    /**
     * 服务创建时调用，初始化环境设置
     */
    @Override
    public void onCreate() {
        super.onCreate();

        // 解除系统API限制，允许使用隐藏的系统API
        HideApiUtils.bypassHiddenAPI();

        // 记录服务创建日志
        VMOSLogger.d("VMOSEngineService %s onCreate", getClass().getSimpleName());
    }

    /**
     * 客户端连接时调用，返回Engine的Binder实例
     *
     * @param intent 启动服务的Intent，包含虚拟机ID等参数
     * @return IBinder 返回Engine的Binder实例，供客户端进行IPC调用
     */
    @Override
    public IBinder onBind(Intent intent) {
        VMOSLogger.d("VMOSEngineService %s onBind", getClass().getSimpleName());

        // 从Intent中获取虚拟机ID参数
        final int vmId = intent.getExtras().getInt("vm_id");

        EngineRegistry.register(vmId);

        final EngineBinder engine = new EngineBinder(new VmController(vmId));

        // The lambda captures vmId and this binder, so the provider receives the same engine
        // object the client got. This is the receiver that onDestroy removes.
        providerReceiver = VMOSProviderCreatedReceiver.register(this, (context, providerIntent) -> {
            Uri providerUri = com.galtator.provider.ProviderTables.getProviderUri(VMOSAppContext.getContext());
            Bundle bundle = new Bundle();
            bundle.putInt("vm_id", vmId);
            bundle.putBinder("vmos_engine_binder", engine);
            context.getContentResolver().call(providerUri, "connectEngine", null, bundle);
        });

        ForegroundServiceProxy current = resolveForegroundProxy(intent);
        if (current != null) {
            current.onBind(this, intent);
        }
        return engine;
    }

    @Override
    public boolean onUnbind(Intent intent) {
        VMOSLogger.d("VMOSEngineService %s onUnbind", getClass().getSimpleName());
        // The base Service result decides whether onRebind is later called for new clients; the
        // proxy cannot change it.
        boolean unbind = super.onUnbind(intent);
        ForegroundServiceProxy current = resolveForegroundProxy(intent);
        if (current != null) {
            current.onUnbind(this, intent);
        }
        return unbind;
    }

    @Override
    public void onRebind(Intent intent) {
        VMOSLogger.d("VMOSEngineService %s onRebind", getClass().getSimpleName());
        super.onRebind(intent);
        ForegroundServiceProxy current = resolveForegroundProxy(intent);
        if (current != null) {
            current.onRebind(this, intent);
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        VMOSLogger.d("VMOSEngineService %s onStartCommand", getClass().getSimpleName());
        ForegroundServiceProxy current = resolveForegroundProxy(intent);
        if (current != null) {
            current.onStartCommand(this, intent, flags, startId);
        }
        // With START_NOT_STICKY, the system does not recreate the service for this start if the
        // process is killed.
        return START_NOT_STICKY;
    }

    /**
     * 服务销毁时调用，清理相关资源
     */
    @Override
    public void onDestroy() {
        super.onDestroy();

        // 记录服务销毁日志
        VMOSLogger.d("VMOSEngineService %s onDestroy", getClass().getSimpleName());

        // 注销Provider创建广播接收器
        VMOSProviderCreatedReceiver.unregister(this, providerReceiver);
        // The proxy gets onDestroy only if one was resolved during this service's life.
        if (foregroundProxy != null) {
            foregroundProxy.onDestroy(this);
        }
    }
}
