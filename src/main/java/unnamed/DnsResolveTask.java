/*
 * Runnable that resolves one host name and passes the address to Service.engineAdapter as an int
 * packed by CommonUtils.ip2Long. It does nothing when the adapter is null, and it logs any lookup
 * or parse failure instead of throwing it.
 */
package unnamed;

import com.torlazo.hpe.Service;

import java.net.InetAddress;

public final class DnsResolveTask implements Runnable {
    private String host;
    public DnsResolveTask(String host){
        this.host = host;
    }

    @Override
    public final void run() {
        try {
            if (Service.engineAdapter == null) {
                Logger.info("HpnsPlatformAdapter", "getIpViaDNS | Service.mEngineAdapter is null");
            } else {
                InetAddress inetAddress = InetAddress.getByName(host);

                if (inetAddress == null) {
                    return;
                }

                long ip = CommonUtils.ip2Long(inetAddress.getHostAddress());

                if (ip != 0) {
                    Service.engineAdapter.nmsProcessDnsResult((int) ip);
                }
            }
        } catch (Exception ex) {
            Logger.debug(ex);
        }
    }
}
