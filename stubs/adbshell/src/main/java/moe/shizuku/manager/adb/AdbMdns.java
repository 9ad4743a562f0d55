package moe.shizuku.manager.adb;

import android.content.Context;
import android.net.nsd.NsdManager;
import android.net.nsd.NsdServiceInfo;

import androidx.lifecycle.MutableLiveData;

/**
 * Stand-in for Shizuku's adb mDNS finder (not served), over NsdManager: the port of a service of
 * the type goes to the live data when it is resolved, and -1 when it is lost.
 */
public class AdbMdns {
    private final NsdManager nsdManager;
    private final String serviceType;
    private final MutableLiveData<Integer> port;
    private boolean running;

    private final NsdManager.DiscoveryListener discoveryListener = new NsdManager.DiscoveryListener() {
        @Override
        public void onStartDiscoveryFailed(String serviceType, int errorCode) {
            running = false;
        }

        @Override
        public void onStopDiscoveryFailed(String serviceType, int errorCode) {
        }

        @Override
        public void onDiscoveryStarted(String serviceType) {
        }

        @Override
        public void onDiscoveryStopped(String serviceType) {
        }

        @Override
        public void onServiceFound(NsdServiceInfo info) {
            nsdManager.resolveService(info, new NsdManager.ResolveListener() {
                @Override
                public void onResolveFailed(NsdServiceInfo info, int errorCode) {
                }

                @Override
                public void onServiceResolved(NsdServiceInfo info) {
                    // Any resolved service's port is posted here, but Shizuku's finder posts only
                    // one whose host is an address of this device.
                    if (running) port.postValue(info.getPort());
                }
            });
        }

        @Override
        public void onServiceLost(NsdServiceInfo info) {
            // Here any lost service resets the port to -1, but Shizuku's finder does this only for
            // the service it last resolved.
            if (running) port.postValue(-1);
        }
    };

    public AdbMdns(Context context, String serviceType, MutableLiveData<Integer> port) {
        this.nsdManager = (NsdManager) context.getSystemService(Context.NSD_SERVICE);
        this.serviceType = serviceType;
        this.port = port;
    }

    public void start() {
        if (running) return;
        running = true;
        nsdManager.discoverServices(serviceType, NsdManager.PROTOCOL_DNS_SD, discoveryListener);
    }

    public void stop() {
        if (!running) return;
        running = false;
        nsdManager.stopServiceDiscovery(discoveryListener);
    }
}
